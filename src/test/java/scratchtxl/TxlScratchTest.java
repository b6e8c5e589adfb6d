package scratchtxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.main.LxrDetailActivity;
import com.telvato.callphone.ui.main.fragment.TxlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Async;
import support.Contacts;

@RunWith(RobolectricTestRunner.class)
public class TxlScratchTest {
    @Test
    public void lists() {
        Contacts.install();
        Contacts.add("Bob", "+8613900000002", "B");
        Contacts.add("Ann", "13900000001", "A");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TxlFragment f = new TxlFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView list = a.findViewById(R.id.recycle_phone);
        Async.until(() -> list.getChildCount() == 2);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900000002", ((TextView) list.getChildAt(1).findViewById(R.id.tv_phone)).getText().toString());
        list.getChildAt(1).findViewById(R.id.img_sendmsg).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LxrDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Bob", i.getStringExtra("username"));
        assertEquals(R.id.tv_msg, i.getIntExtra("click", 0));
        list.getChildAt(0).findViewById(R.id.img_gotophone).performClick();
        assertEquals(R.id.tv_callphone, shadowOf(a).getNextStartedActivity().getIntExtra("click", 0));
        list.getChildAt(0).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("13900000001", i.getStringExtra("phone"));
        assertEquals(0, i.getIntExtra("click", 0));
    }
}
