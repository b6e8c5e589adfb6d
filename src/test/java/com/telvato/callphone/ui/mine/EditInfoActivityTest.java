/*
 * Exercises the profile screen against the backend. Picking or returning an avatar image must end
 * with a non-empty headimg for the logged-in uid on the server. Saving a nickname in
 * EditNickActivity must change the nickname the server stores. Images come from FakeMediaStore,
 * either listed with addImage or written to storage with writeImage, and Picker delivers them to
 * the screen as an activity result. Server state is read back with getUser and polled with
 * Async.until until the change shows.
 */
package com.telvato.callphone.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.view.EditInfoActivity;
import com.telvato.callphone.ui.mine.view.EditNickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import support.Async;
import support.Backend;
import support.FakeMediaStore;
import support.Picker;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Test
    public void newNicknameAndPickedAvatarReachTheServer() throws Exception {
        int uid = Backend.loggedInUser();
        FakeMediaStore.install().addImage("face.png", Color.RED);
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)).setup().get();

        // avatar: pick an image; it is saved, uploaded and set with editUser
        info.findViewById(R.id.ll_edithead).performClick();
        Picker.pickNewestImage(info);
        // The avatar view is shown as soon as the image is picked, before the upload has finished.
        assertEquals(View.VISIBLE, info.findViewById(R.id.circle_head).getVisibility());
        AtomicReference<JsonObject> user = new AtomicReference<>();
        Async.until(() -> {
            user.set(Backend.post("/api/user/getUser", "uid", String.valueOf(uid)).getAsJsonObject("data"));
            return !user.get().get("headimg").getAsString().isEmpty();
        });
        // The stored avatar is a URL on the same server, under its /uploads/ path.
        assertTrue(user.get().get("headimg").getAsString().startsWith(Backend.server().baseUrl() + "/uploads/"));

        // nickname: profile -> EditNick -> 保存
        info.findViewById(R.id.ll_editnick).performClick();
        Intent toNick = shadowOf(info).getNextStartedActivity();
        // Built from the intent the profile screen started, so the nickname screen gets the extras
        // it would get in the app.
        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class, toNick).setup().get();
        ((EditText) nick.findViewById(R.id.et_nick)).setText("小明");
        nick.findViewById(R.id.tv_title_bar_right).performClick();

        // The screen finishing marks the save as done, so a single read of the user afterwards is
        // enough.
        Async.until(nick::isFinishing);
        user.set(Backend.post("/api/user/getUser", "uid", String.valueOf(uid)).getAsJsonObject("data"));
        assertEquals("小明", user.get().get("nickname").getAsString());
    }

    @Test
    public void photoTheMediaStoreDoesNotListBecomesTheAvatar() throws Exception {
        int uid = Backend.loggedInUser();
        FakeMediaStore.install();
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)).setup().get();

        info.findViewById(R.id.ll_edithead).performClick();
        // The photo exists only as a written file, with no media store row, and the screen must
        // still upload it and set it as the avatar.
        Picker.returnPhoto(info, FakeMediaStore.writeImage("photo.png", Color.GREEN));
        Async.until(() -> !Backend.post("/api/user/getUser", "uid", String.valueOf(uid))
                .getAsJsonObject("data").get("headimg").getAsString().isEmpty());
    }
}
