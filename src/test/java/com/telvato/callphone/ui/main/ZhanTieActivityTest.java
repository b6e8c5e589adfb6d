/*
 * Checks the confirm action of ZhanTieActivity. Pasted text containing a letter is refused with a
 * toast, keeps the screen open and stores nothing under callphone_ztdata. Text with digit lines
 * only is stored as typed, newline included, and the screen closes.
 */
package com.telvato.callphone.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhanTieActivityTest {

    @Test
    public void pastedNumbersAreStoredAndLettersAreRefused() {
        ZhanTieActivity letters = Robolectric.buildActivity(ZhanTieActivity.class).setup().get();
        ((EditText) letters.findViewById(R.id.et_zhant)).setText("13800000001\n1380000abcd");
        letters.getTitleBar().rightText.performClick();

        assertEquals("您粘贴的数据中含有字母", ShadowToast.getTextOfLatestToast());
        assertFalse(letters.isFinishing());
        // The "" default comes back only when no value was written, so this proves the refused
        // paste left nothing behind.
        assertEquals("", SharedPreferencesUtils.getParam("spnameuser", "callphone_ztdata", ""));

        // A fresh activity instance, so the accepted paste does not depend on state left by the
        // refused one.
        ZhanTieActivity numbers = Robolectric.buildActivity(ZhanTieActivity.class).setup().get();
        ((EditText) numbers.findViewById(R.id.et_zhant)).setText("13800000001\n13800000002");
        numbers.getTitleBar().rightText.performClick();

        assertEquals("13800000001\n13800000002", SharedPreferencesUtils.getParam("spnameuser", "callphone_ztdata", ""));
        assertTrue(numbers.isFinishing());
    }
}
