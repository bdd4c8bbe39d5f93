package com.lanreza.classcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanreza.classcheck.activities.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would, with Robolectric as its host: the portal stand-in runs on this
 * machine with the sample data (on the port of -Dclasscheck.server when given), the app is pointed
 * at it, and the launcher activity is created. Each screen the app reaches is printed. With
 * -Demail and -Dpassword (the sample account by default) it signs in, agrees to the participation
 * agreement and prints the week's attendance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class Start {

    @Test
    public void start() throws Exception {
        String setting = System.getProperty("classcheck.server");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal/sample-data.json")), StandardCharsets.UTF_8));
        PortalServer portal = new PortalServer(data, setting == null ? 0 : java.net.URI.create(setting).getPort());
        portal.start();
        Constants.BASE_SERVER_STRING = portal.getUrl();
        System.out.println("Portal stand-in: " + portal.getUrl());

        try {
            ActivityController<? extends Activity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ActivityController<? extends Activity> signIn = follow(main);
            print(signIn.get());

            ((EditText) signIn.get().findViewById(R.id.email)).setText(System.getProperty("email", "sam.rivera@example.edu"));
            ((EditText) signIn.get().findViewById(R.id.password)).setText(System.getProperty("password", "classcheck"));
            System.out.println("-> Sign In");
            signIn.get().findViewById(R.id.sign_in_button).performClick();
            main = follow(signIn);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getWindow().getDecorView(), "Dialog");
            }
            if (main == null) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-> Agree");
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                settle();
            }
            print(main.get());
        } finally {
            portal.stop();
        }
    }

    /** Lets the network answer and the main thread deliver it. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /**
     * The activity that the given one has started, created and shown, or null. The one it leaves
     * is closed, as the app's flags and finish() close it on a device.
     */
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from) throws InterruptedException {
        settle();
        Intent next = shadowOf(from.get().getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        System.out.println(from.get().getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
        from.pause().stop().destroy();
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(activityClass(next), next).setup();
        settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        print(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private static void print(View root, String title) {
        System.out.println("==== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString() : textView.getHint() != null ? "[" + textView.getHint() + "]" : "";
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
