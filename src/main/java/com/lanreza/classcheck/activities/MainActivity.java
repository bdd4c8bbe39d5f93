/*
 * Main tabbed screen with Attendance, Schedule and Account tabs, tinted from the signed-in
 * student's organization. While it is in the foreground it listens on the default EventBus. A
 * failed login logs the user out, and a successful login restyles the screen. A terms update
 * stores the new agreement URL and shows a modal prompt. The user can agree, which records the
 * date per student and imports attendance, or view the terms, or reject them, which closes the
 * screen. The pending URL is static, so the prompt reappears on every resume until the user
 * agrees.
 */
package com.lanreza.classcheck.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.ClassCheckApplication;
import com.lanreza.classcheck.R;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.LoginFailedEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;
import com.lanreza.classcheck.api.events.TermsUpdatedEvent;
import com.lanreza.classcheck.fragments.AccountFragment;
import com.lanreza.classcheck.fragments.AttendanceFragment;
import com.lanreza.classcheck.fragments.SchoolTermsFragment;
import com.lanreza.classcheck.helperClasses.DateStringParser;
import com.lanreza.classcheck.models.Student;

import de.greenrobot.event.EventBus;

import java.util.Date;

import net.hockeyapp.android.CrashManager;

public class MainActivity extends BaseActionBarActivity {

    /**
     * Filled by ButterKnife.inject in onCreate, so it is null before that call.
     */
    @InjectView(android.R.id.tabs)
    TabWidget tabWidget;

    /**
     * Looked up by the platform tabhost id, not injected, and must be set up before any tab is
     * added.
     */
    private FragmentTabHost tabHost;
    private static final String HOCKEY_APP_ID = "YOUR_HOCKEYAPP_APP_ID";

    /**
     * Static, so it is shared by every MainActivity instance; a non-empty value means an agreement
     * is still pending.
     */
    private static String tosUrl;
    /** The agreement dialog this screen shows, so returning while it is open shows no second one. */
    private AlertDialog tosAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because injection looks up views in the layout that was just
        // set.
        ButterKnife.inject(this);
        final Student activeStudent = Student.getInstance();
        setupActionBar();

		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// Ties the host to this activity's fragment manager and the tabcontent container; addTab
		// calls before this would have nowhere to place fragments.
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // Attendance Tab
		TabHost.TabSpec attendanceTab = tabHost.newTabSpec("attendance");

        // Each tab inflates its own indicator, because a single view instance cannot be the
        // indicator of two tabs.
        View attendTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        ((TextView) attendTabIndicator.findViewById(R.id.title)).setText("Attendance");
        ((ImageView) attendTabIndicator.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.tab_image_location_pin));
        attendanceTab.setIndicator(attendTabIndicator);

        tabHost.addTab(attendanceTab, AttendanceFragment.class, null);

        // Schedule Tab
		TabHost.TabSpec scheduleTab = tabHost.newTabSpec("schedule");

        View scheduleTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        ((TextView) scheduleTabIndicator.findViewById(R.id.title)).setText("Schedule");
        ((ImageView) scheduleTabIndicator.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.tab_image_schedule));
        scheduleTab.setIndicator(scheduleTabIndicator);

        tabHost.addTab(scheduleTab, SchoolTermsFragment.class, null);

        // Account Tab
        TabHost.TabSpec accountTab = tabHost.newTabSpec("account");

        View accountTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        ((TextView) accountTabIndicator.findViewById(R.id.title)).setText("Account");
        ((ImageView) accountTabIndicator.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.tab_image_account));
        accountTab.setIndicator(accountTabIndicator);

        tabHost.addTab(accountTab, AccountFragment.class, null);

        // Applies the organization's colour at once; tabWidget is already injected at this point.
        styleWithStudent(activeStudent);
	}

    @Override protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events are only delivered while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);

        checkForCrashes();
        // Re-shows a pending agreement after any return, for example coming back from the browser
        // opened by View, since that button also closes the dialog.
        if (tosUrl!=null&&!tosUrl.equals(""))
            displayTosAlert(Student.getInstance().getLoginId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void checkForCrashes() {
        CrashManager.register(this, HOCKEY_APP_ID);
    }

    /**
     * Plain onEvent runs on the thread that posted the event, not necessarily the UI thread.
     */
    public void onEvent(LoginFailedEvent loginFailedEvent) {
        ClassCheckApplication.logout();
    }

    /**
     * Re-reads the singleton rather than the event, because login has already updated
     * Student.getInstance().
     */
    public void onEventMainThread(LoginSuccessfulEvent event) {
        styleWithStudent(Student.getInstance());
    }

    public void onEventMainThread(TermsUpdatedEvent event) {
        // Stored before showing so the View button and later resumes use this URL.
        tosUrl = event.getNewTermsUrl();
        displayTosAlert(event.getStudentId());
    }

    /**
     * Agreement is recorded per student, and attendance is imported only after the user agrees.
     * While the dialog is open it is not shown again; View reads the latest tosUrl.
     */
    private void displayTosAlert(final String studentId) {
        if (tosAlert != null && tosAlert.isShowing())
            return;
        final SharedPreferences sharedPref = ClassCheckApplication.getAppContext().getSharedPreferences(
                "com.lanreza.classcheck.preference_file_key", Context.MODE_PRIVATE);
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        tosAlert = alertDialog;
        alertDialog.setTitle("New Participation Agreement");
        alertDialog.setMessage("You must accept the new Participation Agreement to continue using ClassCheck.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Agree", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = sharedPref.edit();
                // Keyed by student id, for example "tos_last_agreed_42", so each student on the
                // device has a separate agreement record.
                editor.putString("tos_last_agreed_"+studentId, DateStringParser.stringFromDate(new Date()));
                // commit writes synchronously, so the record is saved before attendance import
                // starts.
                editor.commit();
                // Clearing the shared URL stops onResume from prompting again.
                tosUrl = "";
                dialog.dismiss();
                ApiHelper.importAttendanceData(Student.getInstance());
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "View", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reads tosUrl when the button is clicked, not when the dialog was built.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tosUrl));
                startActivity(browserIntent);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Reject", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reject closes this screen, and the dialog goes with it.
                MainActivity.this.finish();
            }
        });
        alertDialog.show();

        styleWithStudent(Student.getInstance());
    }

    /**
     * Does nothing when the student has no organization; otherwise it styles the action bar and
     * tints the tabs.
     */
    private void styleWithStudent(Student student) {
        if (student.getOrganization() != null) {
            styleWithOrganization(student.getOrganization());
            if (student.getOrganization().getPrimaryColorHex() != null) {
                // Color.parseColor accepts forms like "#RRGGBB" and throws
                // IllegalArgumentException for text it cannot parse.
                tabWidget.setBackgroundColor(Color.parseColor(student.getOrganization().getPrimaryColorHex()));
            }
        }
    }
}
