package support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds views in a window's tree, as a person finds what it shows. */
public final class Views {

    private Views() {
    }

    /** Every view of that type in the tree, the root included, in drawing order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /** Taps the first text in the tree that reads exactly so (a dialog's 确定, say). */
    public static void tap(View root, String text) {
        all(root, TextView.class).stream().filter(t -> text.contentEquals(t.getText())).findFirst().get().performClick();
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
