/*
 * Drives the change-password flow against the portal started by the shared base class. Each test
 * starts the portal and signs in, then opens ChangePasswordActivity, either directly or from the
 * main screen's account tab. It fills the three password fields, taps the button and reads the
 * alert dialog that answers. tryChange bundles that fill, tap and wait sequence. The tests then
 * check the portal side, either by logging in with the old and new passwords or by reading the
 * password that student() holds.
 */
package com.lanreza.classcheck;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;

import com.lanreza.classcheck.activities.ChangePasswordActivity;
import com.lanreza.classcheck.activities.MainActivity;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.LoginFailedEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the Account tab and changing the password. */
public class ChangePasswordTest extends AppTestCase {

    private AlertDialog tryChange(ChangePasswordActivity screen, String current, String changed, String confirmed) {
        // Without this reset, getLatestAlertDialog would still return the previous attempt's
        // dialog, so the wait below would pass at once and return the wrong answer.
        ShadowDialog.reset();
        ((EditText) screen.findViewById(R.id.current_user_password)).setText(current);
        ((EditText) screen.findViewById(R.id.new_password)).setText(changed);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirmed);
        screen.findViewById(R.id.changePasswordButton).performClick();
        // The request runs asynchronously, so this polls until a dialog appears rather than
        // reading one straight after the click.
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theAccountTabShowsTheStudentAndARightPasswordIsChanged() throws Exception {
        startPortal();
        signIn();
        MainActivity main = launch(MainActivity.class, null);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The account tab is selected on the line above, but its button only exists once the tab's
        // content is built, so this waits for it.
        waitFor("the account tab", () -> main.findViewById(R.id.change_password_button) != null);
        // texts gathers the visible strings under the window, and the signed-in email must be
        // among them.
        assertTrue(texts(main.getWindow().getDecorView()).contains(EMAIL));

        main.findViewById(R.id.change_password_button).performClick();
        ChangePasswordActivity screen = follow(ChangePasswordActivity.class);
        AlertDialog changed = tryChange(screen, PASSWORD, "new secret", "new secret");
        assertEquals("Your password is changed", shadowOf(changed).getMessage().toString());

        // Clearing first keeps waitForEvent from matching the success event left by signIn.
        events.clear();
        // The old password must now be refused, which shows the change reached the portal and did
        // not only pass on screen.
        ApiHelper.login(EMAIL, PASSWORD);
        waitForEvent(LoginFailedEvent.class);
        ApiHelper.login(EMAIL, "new secret");
        waitForEvent(LoginSuccessfulEvent.class);
    }

    @Test
    public void aSecondTapWhileTheChangeIsSentChangesNothingMore() throws Exception {
        startPortal();
        signIn();
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class, ChangePasswordActivity.getIntent(context()));
        ((EditText) screen.findViewById(R.id.current_user_password)).setText(PASSWORD);
        ((EditText) screen.findViewById(R.id.new_password)).setText("new secret");
        ((EditText) screen.findViewById(R.id.confirm_password)).setText("new secret");
        screen.findViewById(R.id.changePasswordButton).performClick();
        // A second click straight after the first, while the first request is still in flight.
        screen.findViewById(R.id.changePasswordButton).performClick();

        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Fifty rounds of 10 ms main-looper idling plus a real 10 ms sleep, about half a second in
        // all, give a second request time to come back and show a second dialog if one had been
        // sent.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertEquals("Your password is changed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Exactly one dialog was shown, so the second tap produced no further answer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void emptyOrMismatchedFieldsAreRefusedBeforeAnyRequest() throws Exception {
        startPortal();
        signIn();
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class, ChangePasswordActivity.getIntent(context()));

        // An empty confirmation is caught as missing, while a confirmation that differs by one
        // trailing letter is caught as a mismatch.
        assertEquals("Missing Fields", shadowOf(tryChange(screen, PASSWORD, "new secret", "")).getTitle());
        assertEquals("Check Password", shadowOf(tryChange(screen, PASSWORD, "new secret", "new secrets")).getTitle());
        // The stored password is unchanged, so neither refused attempt reached the portal.
        assertEquals(PASSWORD, student().getString("password"));
    }

    @Test
    public void aWrongCurrentPasswordShowsThePortalsMessage() throws Exception {
        startPortal();
        signIn();
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class, ChangePasswordActivity.getIntent(context()));

        AlertDialog refused = tryChange(screen, "not it", "new secret", "new secret");

        assertEquals("Error", shadowOf(refused).getTitle());
        // The dialog shows the portal's own wording for a wrong current password, under the title
        // "Error".
        assertEquals("The current password is incorrect.", shadowOf(refused).getMessage().toString());
        assertEquals(PASSWORD, student().getString("password"));
    }
}
