package com.valmelia.xinfu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valmelia.Jobs;
import com.valmelia.activity.GuidePagerActivity;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MainActivityTest;
import com.valmelia.activity.WelcomeActivity;
import com.valmelia.activity.WelcomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): the host's part of starting the app under Robolectric. Starts the backend stand-in
 * and the Application from the manifest, opens the launcher (guide and consent), goes on to the splash as the app
 * does (it stops at the signing-certificate check's message: the package here is unsigned), then behind that check
 * starts the splash's configuration services, has the splash fetch the module list and opens MainActivity with the
 * Intent it builds, printing each screen's visible text and saving a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private int shot;

    @Test
    public void start() throws Exception {
        Jobs.backend();

        Activity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        show("guide and consent", guide.getWindow().getDecorView());
        View agree = Jobs.find(guide.getWindow().getDecorView(), "同意");
        if (agree != null) {
            agree.performClick();
            settle();
            show("guide after consent", guide.getWindow().getDecorView());
        }

        Intent next = shadowOf(guide).getNextStartedActivity();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                next != null ? next : new Intent(guide, WelcomeActivity.class)).setup().get();
        settle();
        show("splash", welcome.getWindow().getDecorView());
        Dialog check = ShadowDialog.getLatestDialog();
        if (check != null && check.isShowing()) {
            show("splash message", check.getWindow().getDecorView());
        }

        // behind the check, what the splash does past it: its two configuration services, then the module list
        // and the Intent it opens MainActivity with
        WelcomeActivityTest.configServices();
        Intent main = WelcomeActivityTest.shellIntent();
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        show("main shell", shell.getWindow().getDecorView());
        MainActivityTest.tab(shell, "我");
        settle();
        show("me tab", shell.getWindow().getDecorView());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(String title, View root) throws Exception {
        System.out.println("== " + title + " ==\n" + Jobs.text(root));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-" + (++shot) + "-" + title.replace(' ', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
