/*
 * Tests attendance behaviour end to end. Each test builds its classes, starts the server and signs
 * in, then drives the seven-day list, the record screen's check-in gating, the missed-job rule,
 * the reminder alarms rebuilt on each import, or the study-hall screen. record builds an
 * AttendanceRecord from JSON without the server, feedFix hands the app a GPS fix, and
 * latestDialogTitle reads the newest dialog shown.
 */
package com.lanreza.classcheck;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanreza.classcheck.activities.AttendanceRecordActivity;
import com.lanreza.classcheck.activities.CumulativeClassDetailActivity;
import com.lanreza.classcheck.activities.JobDetailsActivity;
import com.lanreza.classcheck.activities.MainActivity;
import com.lanreza.classcheck.api.SubmitJobTask;
import com.lanreza.classcheck.api.events.AttendanceDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.JobResponseSubmissionSuccessEvent;
import com.lanreza.classcheck.helperClasses.DateStringParser;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.CCLocation;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.JobResponse;
import com.lanreza.classcheck.models.ResponseValue;
import com.lanreza.classcheck.models.Student;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the week's attendance, the record and study-hall screens, and class reminders. */
public class AttendanceTest extends AppTestCase {

    /**
     * Uses the same English weekday format as addClass, so the names match the day headers and the
     * keys the records are grouped under.
     */
    private static String dayName(Date date) {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
    }

    private RecyclerView attendanceList(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The download event must come first, then layout must finish with at least one row before
        // the texts are read.
        waitForEvent(AttendanceDataDownloadCompleteEvent.class);
        waitFor("the week", () -> !list.isLayoutRequested() && list.getChildCount() > 0);
        return list;
    }

    /** A record of the Science Hall class as the portal sends it, without calling the portal. */
    private static AttendanceRecord record(Date start, Date end) throws Exception {
        // Only date and end_date change between calls, which moves the record's time window. The
        // class time stays 09:00 to 10:00 AM, and the building sits where feedFix places a fix at
        // the building.
        return new AttendanceRecord(new JSONObject()
                .put("id", 42).put("date", DateStringParser.stringFromDate(start)).put("end_date", DateStringParser.stringFromDate(end))
                .put("class", new JSONObject().put("id", 101).put("name", "Biology 101").put("instructor", "Dr. Ada Moss").put("room_number", "204")
                        .put("building", new JSONObject().put("name", "Science Hall").put("latitude", 40.7128).put("longitude", -74.006).put("geofence_radius_feet", 300)))
                .put("class_time", new JSONObject().put("day_of_week_readable", dayName(start)).put("start_time", "09:00 AM").put("end_time", "10:00 AM")));
    }

    private static void feedFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // Tests idle the main looper after each fix so the app has received it before the next
        // step.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private String latestDialogTitle() {
        // The shadow keeps only the latest dialog shown, so each call reports the newest title.
        waitFor("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void theWeekShowsSevenDaysFromTodayEachWithItsClassesOrNoClasses() throws Exception {
        // Biology's day is found below by soon's weekday. English is placed two days ahead at
        // 09:00, which is the third header.
        Date soon = minutesFromNow(10);
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DATE, 2);
        inTwoDays.set(Calendar.HOUR_OF_DAY, 9);
        inTwoDays.set(Calendar.MINUTE, 0);
        addClass(101, "Biology 101", soon, 60);
        addClass(102, "English Composition", inTwoDays.getTime(), 90);
        addStudyHall(150);
        startPortal();
        signIn();

        List<String> rows = texts(attendanceList(launch(MainActivity.class, null)));

        // A header is a word ending in day followed by " - ". The regex keeps rows such as class
        // names from being counted.
        List<String> headers = rows.stream().filter(row -> row.contains(" - ") && row.matches("[A-Za-z]+day - .*")).collect(Collectors.toList());
        assertEquals(7, headers.size());
        assertTrue(headers.get(0).startsWith(dayName(new Date()) + " - "));
        // Seven days, two of them with a class, leave five showing No Classes. The study hall has
        // no class times and fills no day.
        assertEquals(5, rows.stream().filter("No Classes"::equals).count());

        int biologyDay = rows.indexOf(headers.stream().filter(h -> h.startsWith(dayName(soon))).findFirst().get());
        // The class name is the third row after its day header in text order.
        assertEquals("Biology 101", rows.get(biologyDay + 3));
        // Headers start at today, so index 2 is the day after tomorrow, the English class's day.
        int englishDay = rows.indexOf(headers.get(2));
        assertEquals("English Composition", rows.get(englishDay + 3));
        // The study hall follows today's records, before tomorrow's header.
        assertTrue(rows.indexOf("Study Hall") < rows.indexOf(headers.get(1)));
    }

    @Test
    public void anOpenRecordOpensWithItsCheckInJobWhichOpensWithAFixAtTheBuilding() throws Exception {
        addClass(101, "Biology 101", minutesFromNow(10), 60);
        startPortal();
        signIn();
        MainActivity main = launch(MainActivity.class, null);

        tapRow(attendanceList(main), "Biology 101");
        AttendanceRecordActivity recordScreen = follow(AttendanceRecordActivity.class);
        List<String> shown = texts(recordScreen.getWindow().getDecorView());
        assertTrue(shown.contains("Biology 101"));
        assertTrue(shown.contains("Dr. Ada Moss"));
        assertFalse(shown.contains("You are exempt from this class."));

        RecyclerView jobs = (RecyclerView) recordScreen.findViewById(R.id.recycler_view);
        waitFor("the jobs", () -> jobs.getChildCount() == 1);
        // The fix is at the building's own coordinates, 0 feet from it, so choosing the check-in
        // job needs no confirmation.
        feedFix(40.7128, -74.006);
        shadowOf(getMainLooper()).idle();
        tapRow(jobs, "Check-in");

        // follow fails unless the tap started the job details screen.
        follow(JobDetailsActivity.class);
    }

    @Test
    public void aJobOpensOnlyInsideItsTimeWindowAfterCheckInWithAFixAndNearTheBuildingOrConfirmed() throws Exception {
        startPortal();
        signIn();
        Student student = Student.getInstance();

        // No fix has been fed in this test yet, so choosing the check-in job first shows the
        // location dialog.
        AttendanceRecordActivity later = launch(AttendanceRecordActivity.class, AttendanceRecordActivity.getIntent(context(), record(minutesFromNow(60), minutesFromNow(120))));
        later.onJobSelected(student.getAttCheckpointProfile().getCheckinJob());
        assertEquals("Location Services", latestDialogTitle());

        feedFix(40.7128, -74.006);
        shadowOf(getMainLooper()).idle();
        later.onJobSelected(student.getAttCheckpointProfile().getCheckinJob());
        // With a fix at the building, a record starting in 60 minutes is outside the check-in
        // window, and check-out is refused before any check-in.
        assertEquals("You cannot check in at this time.", latestDialogTitle());
        later.onJobSelected(student.getAttCheckpointProfile().getCheckOutJob());
        assertEquals("You cannot check out until you have checked in.", latestDialogTitle());

        AttendanceRecordActivity now = launch(AttendanceRecordActivity.class, AttendanceRecordActivity.getIntent(context(), record(minutesFromNow(-5), minutesFromNow(55))));
        // The record began 5 minutes ago, so check-in is open. This fix is 0.01 degree of latitude
        // north, about 1.1 km or roughly 3,650 feet, far past the 300-foot radius, so check-in
        // asks for confirmation.
        feedFix(40.7228, -74.006);
        shadowOf(getMainLooper()).idle();
        now.onJobSelected(student.getAttCheckpointProfile().getCheckinJob());
        assertEquals("Are you sure?", latestDialogTitle());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued; the next line takes it and checks its class.
        waitFor("the job screen", () -> shadowOf(now).peekNextStartedActivity() != null);
        assertEquals(JobDetailsActivity.class.getName(), shadowOf(now).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPastRecordWithoutCheckInListsTheMissedJobOnceAndNotToTheExempt() throws Exception {
        startPortal();
        signIn();

        // The record ended an hour ago with no check-in. Signing in first loads the profile whose
        // missed job is expected.
        ArrayList<Object> jobs = record(minutesFromNow(-120), minutesFromNow(-60)).relevantJobs();

        assertEquals(1, jobs.size());
        assertEquals(Student.getInstance().getAttCheckpointProfile().getMissedJob(), jobs.get(0));
        AttendanceRecord exempt = record(minutesFromNow(-120), minutesFromNow(-60));
        exempt.setIsExempt(true);
        assertEquals(0, exempt.relevantJobs().size());
    }

    @Test
    public void eachImportSetsAStartReminderBeforeClassAndACheckoutReminderBeforeItsEndAndDropsTheOld() throws Exception {
        // later gets its start reminder 10 minutes before it starts, at 110 minutes from now.
        // begun started this minute and runs 60 minutes, so its checkout reminder falls 5 minutes
        // before its end, at 55 minutes from now.
        Date later = minutesFromNow(120);
        Date begun = minutesFromNow(0);
        addClass(101, "Biology 101", later, 60);
        addClass(102, "English Composition", begun, 60);
        startPortal();
        signIn();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForEvent(AttendanceDataDownloadCompleteEvent.class);
        waitFor("the week", () -> Student.getInstance().getDailyAttendanceRecords() != null);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        List<Long> times = alarms.getScheduledAlarms().stream().map(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs).sorted().collect(Collectors.toList());
        long checkout = begun.getTime() + TimeUnit.MINUTES.toMillis(60 - 5);
        long start = later.getTime() - TimeUnit.MINUTES.toMillis(10);
        // Exactly two alarms are expected, sorted by trigger time; min and max give the same order
        // whatever the values are.
        assertEquals(List.of(Math.min(checkout, start), Math.max(checkout, start)), times);

        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() == start).findFirst().get();
        // Firing the start reminder must post one notification, whose text names the class, the
        // lead time and the building.
        alarms.fireAlarm(reminder);
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Biology 101 starts in 10 minutes at Science Hall", shadowOf(notification).getContentText());

        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent of the notification's pending intent opens the record screen for
        // the reminded class.
        AttendanceRecordActivity recordScreen = launch(AttendanceRecordActivity.class, opened[opened.length - 1]);
        assertEquals("Biology 101", ((TextView) recordScreen.findViewById(R.id.class_name)).getText().toString());

        AttendanceRecord begunRecord = Student.getInstance().getDailyAttendanceRecords().get(dayName(begun)).getAttendanceRecords().stream()
                .filter(record -> record.getOrgClass().getId() == 102).findFirst().get();
        Job checkOutJob = Student.getInstance().getAttCheckpointProfile().getCheckOutJob();
        JobResponse checkOut = new JobResponse(checkOutJob);
        CCLocation atScienceHall = new CCLocation(new JSONObject().put("latitude", 40.7128).put("longitude", -74.006).put("accuracy", 8));
        checkOut.setSubmittedLocation(atScienceHall);
        // Answers the check-out job's first question with text, stamped with the current time and
        // the same building location as the response.
        checkOut.getQuestionResponses().get(0).setResponseValue(new ResponseValue("Mitosis"));
        checkOut.getQuestionResponses().get(0).setAcquiredOn(new Date());
        checkOut.getQuestionResponses().get(0).setAcquiredLocation(atScienceHall);
        new SubmitJobTask(begunRecord, checkOutJob, checkOut, 102, false).execute();
        waitForEvent(JobResponseSubmissionSuccessEvent.class);

        // Clearing events makes the wait below see only the download caused by resuming, not the
        // one from launch.
        events.clear();
        main.pause().resume();
        waitForEvent(AttendanceDataDownloadCompleteEvent.class);
        // After the check-out, the new import keeps only the start reminder; the begun class's
        // checkout reminder is dropped.
        assertEquals(List.of(start), alarms.getScheduledAlarms().stream().map(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs).collect(Collectors.toList()));
    }

    @Test
    public void theStudyHallScreenShowsItsHoursAndItsCheckInJob() throws Exception {
        addStudyHall(150);
        startPortal();
        signIn();
        MainActivity main = launch(MainActivity.class, null);

        tapRow(attendanceList(main), "Study Hall");
        CumulativeClassDetailActivity studyHall = follow(CumulativeClassDetailActivity.class);
        RecyclerView rows = (RecyclerView) studyHall.findViewById(R.id.attendance_recycler_view);
        waitFor("the rows", () -> rows.getChildCount() > 0);
        List<String> shown = texts(studyHall.getWindow().getDecorView());
        // 4.0 comes from the 4 weekly hours set by addStudyHall; with no attendance the week shows
        // 0.00.
        assertTrue(shown.contains("4.0 hours required weekly"));
        assertTrue(shown.contains("Attendance This Week: 0.00 hours"));

        tapRow(rows, "Check-in");
        Intent job = shadowOf(studyHall).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), job.getComponent().getClassName());
        // This extra tells the job screen that it opens for a cumulative class.
        assertTrue(job.getBooleanExtra("is_cumulative_class", false));
    }
}
