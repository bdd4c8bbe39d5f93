/*
 * Tests signing in, the participation agreement dialog, signing out and the handling of
 * credentials that stop working, through Robolectric activities, shadows and posted events. The
 * tests share the base class's events list and the PREFERENCES file. Before each wait for an event
 * that may already have been posted, the list is cleared, so the wait sees only the new one.
 */
package com.lanreza.classcheck;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;

import com.lanreza.classcheck.activities.LoginActivity;
import com.lanreza.classcheck.activities.MainActivity;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.AttendanceDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;
import com.lanreza.classcheck.api.events.TermsUpdatedEvent;
import com.lanreza.classcheck.models.Student;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: sign in from the start, the participation agreement, and sign out. */
public class SignInTest extends AppTestCase {

    /**
     * Sets only the password; the email field must already hold the address, either prefilled from
     * preferences or typed by the caller.
     */
    private void typeAndSignIn(LoginActivity signIn, String password) {
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void signingInFromTheStartReachesTheMainScreen() throws Exception {
        startPortal();
        agreeToTerms();
        // Stores the last login name so the sign-in screen fills in the email, as asserted below.
        context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(ApiHelper.lastLoginNameKey, EMAIL).commit();

        launch(MainActivity.class, null);
        // Launched with no signed-in student, the main screen starts the sign-in screen instead.
        LoginActivity signIn = follow(LoginActivity.class);
        assertEquals(EMAIL, ((EditText) signIn.findViewById(R.id.email)).getText().toString());

        typeAndSignIn(signIn, PASSWORD);
        // Sign-in finishes asynchronously, so the test waits for the next activity to start before
        // following it.
        waitFor("the main screen", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        follow(MainActivity.class);

        assertTrue(signIn.isFinishing());
        assertEquals("Sam", Student.getInstance().getFirstName());
        // The student's id, 7, is kept under "student_id", with -1 meaning it is absent.
        assertEquals(7, context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("student_id", -1));
    }

    @Test
    public void aWrongPasswordStaysOnTheSignInScreenWithAMessage() throws Exception {
        startPortal();
        LoginActivity signIn = launch(LoginActivity.class, null);
        ((EditText) signIn.findViewById(R.id.email)).setText(EMAIL);

        typeAndSignIn(signIn, "not the password");
        waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Sign In Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Neither a started activity nor finishing means the screen stayed as it was.
        assertNull(shadowOf(signIn).peekNextStartedActivity());
        assertFalse(signIn.isFinishing());
    }

    /** Brings the main screen back while the agreement is pending: the one dialog it shows. */
    private AlertDialog returnTo(ActivityController<MainActivity> main) {
        // Cleared so the wait below sees only the TermsUpdatedEvent that this resume causes.
        events.clear();
        // Pausing and resuming runs the resume path again, and with the agreement still pending
        // that path asks for it again.
        main.pause().resume();
        waitForEvent(TermsUpdatedEvent.class);
        // Idling the main looper lets the dialog actually show before the shown dialogs are read.
        shadowOf(getMainLooper()).idle();
        // getShownDialogs also keeps dialogs shown earlier and since dismissed, so only those
        // still showing are counted.
        List<Dialog> showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
        assertEquals(1, showing.size());
        return (AlertDialog) showing.get(0);
    }

    @Test
    public void theAgreementIsAskedForUntilAgreedAndAgreeingImportsAttendance() throws Exception {
        // The class starts 10 minutes from now, so agreeing yields the one attendance record
        // asserted below.
        addClass(101, "Biology 101", minutesFromNow(10), 60);
        startPortal();
        // Signs in through ApiHelper rather than the screen, so the main screen opens already
        // signed in and shows the agreement.
        ApiHelper.login(EMAIL, PASSWORD);
        waitFor("the stored student", () -> Student.getInstance().getId() == 7);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the agreement", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Participation Agreement", shadowOf(dialog).getTitle());

        // Reject closes the main screen, which is why the next round brings it back with returnTo.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("Reject to close the screen", () -> main.get().isFinishing());

        dialog = returnTo(main);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        // The neutral button opens the agreement's URL from the portal data as the started
        // activity's data.
        assertEquals(data.getJSONObject("participation_agreement").getString("url"), shadowOf(main.get()).getNextStartedActivity().getDataString());

        dialog = returnTo(main);
        events.clear();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, waitForEvent(AttendanceDataDownloadCompleteEvent.class).attendanceRecords.size());
        // Agreeing is recorded per email under "tos_last_agreed_" followed by the address.
        assertTrue(context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).contains("tos_last_agreed_" + EMAIL));

        events.clear();
        // After agreeing, a fresh login succeeds as usual.
        ApiHelper.login(EMAIL, PASSWORD);
        waitForEvent(LoginSuccessfulEvent.class);
    }

    @Test
    public void signingOutFromTheAccountTabReturnsToSignInWithTheEmailFilledInAndNoReminder() throws Exception {
        // The class starts two hours ahead, so exactly one reminder alarm is waited for before
        // signing out.
        addClass(101, "Biology 101", minutesFromNow(120), 60);
        startPortal();
        signIn();
        MainActivity main = launch(MainActivity.class, null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        waitFor("the reminder", () -> Student.getInstance().getDailyAttendanceRecords() != null && alarms.getScheduledAlarms().size() == 1);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        // The account tab's view appears only after the tab switch has been processed, so the
        // button is looked up after this wait.
        waitFor("the account tab", () -> main.findViewById(R.id.sign_out_button) != null);

        main.findViewById(R.id.sign_out_button).performClick();

        // These checks run right after the click, with no wait, so sign-out must clear the stored
        // id, the login id and the alarm before the click returns.
        assertFalse(context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).contains("student_id"));
        assertNull(Student.getInstance().getLoginId());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        LoginActivity signIn = follow(LoginActivity.class);
        assertEquals(EMAIL, ((EditText) signIn.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void storedCredentialsThatStopWorkingSignTheStudentOut() throws Exception {
        startPortal();
        signIn();
        student().put("password", "changed elsewhere");

        MainActivity main = launch(MainActivity.class, null);
        // The sign-in screen is started through the application, so its shadow is where the
        // started activity is found.
        waitFor("sign-out", () -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);

        follow(LoginActivity.class);
        assertNull(Student.getInstance().getPassword());
    }
}
