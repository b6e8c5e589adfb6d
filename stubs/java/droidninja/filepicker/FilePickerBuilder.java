// Stand-in for droidninja FilePicker 2.1.x (droidninja.filepicker.FilePickerBuilder), which is not
// served: only the members this project calls (ui.main.fragment.CallPhoneFragment). pickFile starts
// FilePickerActivity (also a stand-in) for the fragment's result; the chosen paths come back as the
// ArrayList<String> extra "SELECTED_DOCS".
package droidninja.filepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FilePickerBuilder {

    private int maxCount = 9;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private boolean docSupport = true;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String[]> extensions = new ArrayList<>();
    private final ArrayList<Integer> icons = new ArrayList<>();
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** How many files make the choice; reaching it returns them. */
    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Paths already chosen; they start the selection. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles == null ? new ArrayList<String>() : selectedFiles;
        return this;
    }

    /** Whether the common document types (pdf, doc, ppt, xls, txt) are offered besides the added ones. */
    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        this.docSupport = docSupport;
        return this;
    }

    /** Offers the files with these extensions, shown with this icon. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        titles.add(title);
        this.extensions.add(extensions);
        icons.add(drawable);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickFile(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, new ArrayList<>(selectedFiles));
        ArrayList<String> allTitles = new ArrayList<>(titles);
        ArrayList<String> allExtensions = new ArrayList<>();
        ArrayList<Integer> allIcons = new ArrayList<>(icons);
        for (String[] types : extensions) {
            allExtensions.add(join(types));
        }
        if (docSupport) {
            allTitles.add("DOC");
            allExtensions.add("pdf,doc,docx,ppt,pptx,xls,xlsx,txt");
            allIcons.add(0);
        }
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_TITLES, allTitles);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_EXTENSIONS, allExtensions);
        intent.putIntegerArrayListExtra(FilePickerActivity.EXTRA_ICONS, allIcons);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        fragment.startActivityForResult(intent, requestCode);
    }

    private static String join(String[] types) {
        StringBuilder sb = new StringBuilder();
        for (String type : types) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(type);
        }
        return sb.toString();
    }
}
