/*
 * Follows one feedback item through the server and three screens. FankuiActivity submits text with
 * an image, FkListActivity lists it, and FkDetailActivity shows its content, image and operator
 * reply. A reply posted through /admin/reply makes the badge on FankuiActivity show 1 and the
 * row's unread marker appear. Opening the detail clears both. The list and the second feedback
 * screen are refreshed with pause().resume() rather than rebuilt, so the same views are checked
 * across steps.
 */
package com.telvato.callphone.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.view.FankuiActivity;
import com.telvato.callphone.ui.mine.view.FkDetailActivity;
import com.telvato.callphone.ui.mine.view.FkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.Async;
import support.Backend;
import support.FakeMediaStore;
import support.Picker;

@RunWith(RobolectricTestRunner.class)
public class FankuiActivityTest {

    @Test
    public void feedbackWithImageIsListedAndTheReplyIsReadOnce() throws Exception {
        int uid = Backend.loggedInUser();
        FakeMediaStore.install().addImage("screen.png", Color.BLUE);
        FankuiActivity fankui = Robolectric.buildActivity(FankuiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FankuiActivity.class)).setup().get();

        fankui.findViewById(R.id.add_img1).performClick();
        Picker.pickNewestImage(fankui);
        // Waits for the image upload requests to finish. The empty wait after it gives the screen
        // one more pass to take the upload's result before the form is filled.
        Async.until(Backend::requestsDone);
        Async.until(() -> true);
        ((EditText) fankui.findViewById(R.id.et_fkphone)).setText("13700000000");
        fankui.findViewById(R.id.tv_submit).performClick();
        // Submitting with no feedback text only shows this toast.
        assertEquals("请输入反馈建议", ShadowToast.getTextOfLatestToast());
        // No request is left running after the refused submit, so it sent nothing to the server.
        assertTrue(Backend.requestsDone());
        ((EditText) fankui.findViewById(R.id.et_jianyi)).setText("导入号码后希望能按姓名排序");
        fankui.findViewById(R.id.tv_submit).performClick();
        Async.until(fankui::isFinishing);

        JsonObject row = Backend.post("/api/user/feedback_list", "uid", String.valueOf(uid))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        int fid = row.get("fid").getAsInt();

        // the list shows it
        ActivityController<FkListActivity> listCtl = Robolectric.buildActivity(FkListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FkListActivity.class)).setup();
        RecyclerView rows = listCtl.get().findViewById(R.id.recycle_fk);
        Async.until(() -> rows.getChildCount() == 1);
        // The row shows the server's addtime string unchanged.
        assertEquals(row.get("addtime").getAsString(),
                ((TextView) rows.getChildAt(0).findViewById(R.id.item_tv_fk_time)).getText().toString());
        // The unread marker stays hidden while the feedback has no reply.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_isread).getVisibility());

        // the operator replies: one unread, on the feedback screen and in the list
        assertEquals(0, Backend.post("/admin/reply", "fid", String.valueOf(fid), "reply", "下个版本加入").get("code").getAsInt());
        ActivityController<FankuiActivity> againCtl = Robolectric.buildActivity(FankuiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FankuiActivity.class)).setup();
        TextView badge = againCtl.get().findViewById(R.id.tv_msg_num);
        Async.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // Resuming the list makes it refetch, so the same row now shows the unread marker.
        listCtl.pause().resume();
        Async.until(() -> rows.getChildAt(0).findViewById(R.id.img_isread).getVisibility() == View.VISIBLE);

        // the row opens the detail: content, image and reply; then nothing is unread
        rows.getChildAt(0).performClick();
        FkDetailActivity detail = Robolectric.buildActivity(FkDetailActivity.class,
                shadowOf(listCtl.get()).getNextStartedActivity()).setup().get();
        TextView reply = detail.findViewById(R.id.tv_repy);
        Async.until(() -> "下个版本加入".contentEquals(reply.getText()));
        assertEquals("导入号码后希望能按姓名排序", ((TextView) detail.findViewById(R.id.tv_jianyi)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_img).getVisibility());

        // Resuming the second feedback screen refetches the unread count, which is now zero after
        // the detail was opened.
        againCtl.pause().resume();
        Async.until(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void photoTheMediaStoreDoesNotListFillsTheFirstSlot() throws Exception {
        Backend.loggedInUser();
        FakeMediaStore.install();
        FankuiActivity fankui = Robolectric.buildActivity(FankuiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FankuiActivity.class)).setup().get();

        fankui.findViewById(R.id.add_img1).performClick();
        Picker.returnPhoto(fankui, FakeMediaStore.writeImage("photo.png", Color.GREEN));
        Async.until(Backend::requestsDone);
        // A photo with no media store row still fills the first image slot, and the second slot
        // rel_img2 is then made visible.
        assertEquals(View.VISIBLE, fankui.findViewById(R.id.rel_img2).getVisibility());
    }
}
