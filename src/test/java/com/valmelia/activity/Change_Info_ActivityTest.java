/*
 * Edits the logged-in user's profile on Change_Info_Activity. An empty name is ignored without any
 * dialog, and the unchanged seeded name gets a no-change message. A picked image file is then
 * returned to the screen, and saving uploads it together with a new name, which updates the stored
 * name and an avatar path containing upload/. A fresh screen finally saves the seeded name xinfu
 * again, so other tests log in with it unchanged.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.UserPrefs;

/** Change the nickname and the avatar (picked, uploaded, then saved); the seeded name is put back after. */
@RunWith(RobolectricTestRunner.class)
public class Change_Info_ActivityTest {

    /**
     * Types the name, taps save, waits for a dialog containing the message, then taps its confirm
     * button.
     */
    private static void save(Change_Info_Activity a, String name, String message) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(name);
        a.findViewById(R.id.ok).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains(message));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void changesNameAndAvatar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Jobs.login(app);
        Change_Info_Activity a = Robolectric.buildActivity(Change_Info_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_name)).setText("");
        a.findViewById(R.id.ok).performClick();
        // An empty name is dropped before any request or dialog, so the latest dialog stays null.
        assertEquals(null, ShadowDialog.getLatestDialog());
        save(a, "xinfu", "你还没有任何信息进行更改！");

        // Storage and camera permissions are granted first, so the avatar tap goes on to start an
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a.findViewById(R.id.cover_user_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File photo = new File(app.getCacheDir(), "me.png");
        // A 40 by 30 PNG is written to the cache directory, so the screen gets a real, decodable
        // image file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The started Intent is answered with RESULT_OK and the file's Uri, as a picker would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        save(a, "新昵称", "修改成功");
        assertTrue(a.isFinishing());
        assertEquals("新昵称", UserPrefs.getUserName(app));
        // After the upload, the stored avatar is the server's path, which contains upload/.
        assertTrue(UserPrefs.getAvatar(app), UserPrefs.getAvatar(app).contains("upload/"));

        // A new screen is built, so it starts from the current profile before xinfu is saved back.
        save(Robolectric.buildActivity(Change_Info_Activity.class).setup().get(), "xinfu", "修改成功");
        assertEquals("xinfu", UserPrefs.getUserName(app));
    }
}
