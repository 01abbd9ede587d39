package com.valmelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.activity.LoginActivity;
import com.valmelia.xinfu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.AppConfig;

/** What the job tests share: the backend stand-in, waiting for replies, and reading a screen. */
public final class Jobs {
    private Jobs() {
    }

    private static Object testApp;

    /** Starts the backend stand-in where unnamed.AppConfig points, afresh for each test (as the app is), and returns it. */
    public static BackendServer backend() {
        if (testApp != RuntimeEnvironment.getApplication()) {
            testApp = RuntimeEnvironment.getApplication();
            BackendServer.stop();
        }
        return BackendServer.start(java.net.URI.create(AppConfig.HOST).getPort());
    }

    /** Logs the seeded account (13900000001 / abc12345) in on the login screen. */
    public static void login(Context context) {
        login(context, "13900000001", "abc12345");
    }

    /** Logs an account in on the login screen, as a user types it, captcha included. */
    public static void login(Context context, String name, String password) {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class))
                .setup().get();
        enter(login, name, password, captcha(login));
        login.findViewById(R.id.denglu).performClick();
        await(login::isFinishing);
    }

    /** Types the account, password and captcha into the login screen's fields. */
    public static void enter(LoginActivity login, String name, String password, String code) {
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.code)).setText(code);
        EditText field = login.findViewById(R.id.password);
        field.setText(password);
        shadowOf(login).setCurrentFocus(field);
    }

    /** The captcha that the login screen shows (read from the screen's state, as a user reads the picture). */
    public static String captcha(LoginActivity login) {
        return captcha(login, "checkCode");
    }

    /** The captcha that a screen shows, held in its String[] field of the given name. */
    public static String captcha(Activity screen, String field) {
        try {
            java.lang.reflect.Field shown = screen.getClass().getDeclaredField(field);
            shown.setAccessible(true);
            return String.join("", (String[]) shown.get(screen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies come back through it); fails after 30 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts the given screen, and returns the Intent it sent. */
    public static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The visible text of a view tree, one line per text view. */
    public static String text(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    /** The visible text of the latest dialog, or "" when none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The shown view whose text is the label, or null. */
    public static View find(View view, String label) {
        if (view.isShown() && view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
