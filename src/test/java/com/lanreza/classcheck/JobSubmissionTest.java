/*
 * Covers answering a job, submitting it to the portal and viewing a submitted response read-only.
 * The UI tests reach JobDetailsActivity through the main screen's week, a record screen or a
 * study-hall screen. jobScreen waits for the question rows, and submit confirms the screen closes
 * back into MainActivity. importedRecords and importedStudyHalls run a fresh attendance import and
 * return the portal's current state, which is how the tests check what was stored. Other tests
 * build a JobResponse directly with answeredCheckIn, either to send it through SubmitJobTask or to
 * inspect the form fields getJsonForSubmission produces.
 */
package com.lanreza.classcheck;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lanreza.classcheck.activities.AttendanceRecordActivity;
import com.lanreza.classcheck.activities.CumulativeClassDetailActivity;
import com.lanreza.classcheck.activities.JobDetailsActivity;
import com.lanreza.classcheck.activities.MainActivity;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.SubmitJobTask;
import com.lanreza.classcheck.api.events.AttendanceDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.JobResponseSubmissionSuccessEvent;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.CCLocation;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.JobResponse;
import com.lanreza.classcheck.models.QuestionResponse;
import com.lanreza.classcheck.models.ResponseValue;
import com.lanreza.classcheck.models.Student;
import com.lanreza.classcheck.models.TermClassTime;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: answering and submitting a job, and a submitted response shown read-only. */
public class JobSubmissionTest extends AppTestCase {

    /**
     * Loaded once when the class is set up; the relative path only resolves when the tests run
     * with the module directory as the working directory.
     */
    private static final byte[] PHOTO = readPhoto();

    private static byte[] readPhoto() {
        try {
            return Files.readAllBytes(Paths.get("src/main/res/drawable/icon_lock.png"));
        } catch (Exception e) {
            // Rethrowing as AssertionError makes an unreadable file fail the tests instead of
            // leaving PHOTO null.
            throw new AssertionError(e);
        }
    }

    /** The device's media scanner, to which Android hands a legacy app's camera output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        /**
         * Returning true reports the provider as created.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * A GPS fix with 8 m accuracy, timestamped at the current time; its latitude is checked again
     * after submission and in the form fields.
     */
    private static Location fixAtScienceHall() {
        Location fix = new Location("gps");
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private List<AttendanceRecord> importedRecords() {
        // Clearing first makes waitForEvent return this import's completion event, not one from an
        // earlier import.
        events.clear();
        ApiHelper.importAttendanceData(Student.getInstance());
        return waitForEvent(AttendanceDataDownloadCompleteEvent.class).attendanceRecords;
    }

    private List<TermClassTime> importedStudyHalls() {
        events.clear();
        ApiHelper.importAttendanceData(Student.getInstance());
        // Same import as importedRecords, but returns the cumulative class times, where the study
        // halls appear.
        return waitForEvent(AttendanceDataDownloadCompleteEvent.class).cumulativeClassTimes;
    }

    private JobDetailsActivity jobScreen(Intent intent) {
        JobDetailsActivity screen = launch(JobDetailsActivity.class, intent);
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Waits until layout has settled and at least one question row exists, so the fields
        // looked up by id are present.
        waitFor("the questions", () -> !rows.isLayoutRequested() && rows.getChildCount() > 0);
        return screen;
    }

    /** Submits, and returns the main screen's intent that the job screen closes into. */
    private Intent submit(JobDetailsActivity screen) {
        screen.findViewById(R.id.submit_button).performClick();
        // Submission is asynchronous; the screen only finishes once the portal has accepted it.
        waitFor("the screen to close", screen::isFinishing);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The main screen must be reopened with exactly these two flags, which bring the existing
        // MainActivity forward instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        return back;
    }

    /** Waits for the main screen's import, then opens the Biology 101 record from the week. */
    private AttendanceRecordActivity openRecord(MainActivity main) {
        RecyclerView week = (RecyclerView) main.findViewById(R.id.recycler_view);
        // MainActivity starts this import on its own when it is created or resumed.
        waitForEvent(AttendanceDataDownloadCompleteEvent.class);
        // The row is only tapped once the list has laid out and shows the class name.
        waitFor("the week", () -> !week.isLayoutRequested() && texts(week).contains("Biology 101"));
        tapRow(week, "Biology 101");
        return follow(AttendanceRecordActivity.class);
    }

    @Test
    public void aCheckInWithTextChoiceAndPhotoIsSubmittedAndShowsOnTheRecord() throws Exception {
        // A class with id 101 starting ten minutes from now with length 60; the same id is passed
        // as the class id when the job is opened.
        addClass(101, "Biology 101", minutesFromNow(10), 60);
        startPortal();
        signIn();
        // Built through a controller so the same MainActivity can later be paused, handed the
        // returning intent and resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AttendanceRecordActivity recordScreen = openRecord(main.get());
        main.pause();
        AttendanceRecord record = (AttendanceRecord) recordScreen.getIntent().getSerializableExtra("attendance_record");
        Job checkIn = Student.getInstance().getAttCheckpointProfile().getCheckinJob();
        // Opens the check-in job for this record with the fixed location and the record's class
        // id, just as the record screen would start it.
        recordScreen.startActivity(JobDetailsActivity.getIntent(recordScreen, checkIn, record, fixAtScienceHall(), record.getOrgClass().getId(), false));
        JobDetailsActivity screen = jobScreen(shadowOf(recordScreen).getNextStartedActivity());
        // Registered under the "media" authority before the photo step, so the camera flow can
        // resolve the file it is handed.
        Robolectric.setupContentProvider(MediaScanner.class, "media");

        ((EditText) screen.findViewById(R.id.response_text)).setText("Cell division");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
        ((View) screen.findViewById(R.id.photo_image_view).getParent()).performClick();
        // Tapping the photo's container must ask for a camera capture for result.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes PHOTO to the output path the camera intent names and then reports RESULT_OK,
        // standing in for the camera app.
        Files.write(Paths.get(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), PHOTO);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent back = submit(screen);

        events.clear();
        // Hands the returning intent to the paused main screen and resumes it. The events were
        // cleared just before, so openRecord waits for the import this resume starts.
        main.newIntent(back).resume();
        recordScreen = openRecord(main.get());
        tapRow((RecyclerView) recordScreen.findViewById(R.id.recycler_view), "Check-in");
        JobDetailsActivity shown = jobScreen(shadowOf(recordScreen).getNextStartedActivity());
        // A submitted response opens with its submit button hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.submit_button).getVisibility());
        JobResponse checkedIn = ((AttendanceRecord) recordScreen.getIntent().getSerializableExtra("attendance_record")).getCheckInJobResponse();
        assertEquals("Check-in", checkedIn.displayTitle());
        List<QuestionResponse> answers = checkedIn.getQuestionResponses();
        assertEquals("Cell division", answers.get(0).getResponseText());
        // Spinner position 2 comes back from the portal as the answer "Unsure", and it carries the
        // fix's latitude.
        assertEquals("Unsure", answers.get(1).getResponseText());
        assertEquals(40.7128, answers.get(1).getAcquiredLocation().getLatitude(), 1e-9);
        // Downloads the stored photo through the portal URL and compares its bytes with PHOTO,
        // proving the upload arrived unchanged.
        assertArrayEquals(PHOTO, new URL(Constants.BASE_SERVER_STRING + answers.get(2).getResponseMediaUrl()).openStream().readAllBytes());
    }

    /** A check-in answered as the job screen answers it: text, the second option and a photo. */
    private JobResponse answeredCheckIn(File photoFile) throws Exception {
        // Expects the check-in job to have at least three questions in the order text, choice and
        // photo. One CCLocation is shared by the response and every answer.
        JobResponse response = new JobResponse(Student.getInstance().getAttCheckpointProfile().getCheckinJob());
        CCLocation location = new CCLocation(fixAtScienceHall());
        response.setSubmittedLocation(location);
        String[] answers = {"Cell division", "Unsure", photoFile.getPath()};
        for (int i = 0; i < answers.length; i++) {
            QuestionResponse answer = response.getQuestionResponses().get(i);
            answer.setAcquiredOn(new Date());
            answer.setAcquiredLocation(location);
            answer.setResponseValue(new ResponseValue(answers[i]));
        }
        // The photo answer also gets a local media URL, which getResponseImageData reads to know
        // which file to upload.
        response.getQuestionResponses().get(2).setLocalMediaUrl(photoFile.getPath());
        return response;
    }

    @Test
    public void aSubmittedResponseShowsItsAnswersAndPhotoReadOnly() throws Exception {
        addClass(101, "Biology 101", minutesFromNow(10), 60);
        startPortal();
        signIn();
        AttendanceRecord record = importedRecords().get(0);
        File photoFile = File.createTempFile("photo", ".png");
        Files.write(photoFile.toPath(), PHOTO);
        // Submits without the UI, with the class id 101 and the final flag false.
        new SubmitJobTask(record, Student.getInstance().getAttCheckpointProfile().getCheckinJob(), answeredCheckIn(photoFile), 101, false).execute();
        waitForEvent(JobResponseSubmissionSuccessEvent.class);

        // Re-imports to get the record with the response the portal now holds, and opens it with
        // the two-argument intent used for viewing.
        JobDetailsActivity screen = jobScreen(JobDetailsActivity.getIntent(context(), importedRecords().get(0).getCheckInJobResponse()));

        EditText text = (EditText) screen.findViewById(R.id.response_text);
        assertEquals("Cell division", text.getText().toString());
        assertFalse(text.isEnabled());
        Spinner choice = (Spinner) screen.findViewById(R.id.spinner);
        // In read-only mode the spinner offers only the chosen answer.
        assertEquals(1, choice.getCount());
        assertEquals("Unsure", choice.getItemAtPosition(0));
        assertFalse(choice.isEnabled());
        // The question's wording is shown as well as the answer.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("How do you feel about this class?"));
        assertEquals(View.GONE, screen.findViewById(R.id.submit_button).getVisibility());
        ImageView photo = (ImageView) screen.findViewById(R.id.photo_image_view);
        // The photo is fetched from the portal asynchronously, so this waits for the drawable
        // instead of asserting it at once.
        waitFor("the photo from the portal", () -> photo.getDrawable() != null);
    }

    @Test
    public void aRefusedSubmissionTellsTheStudentAndStays() throws Exception {
        addClass(101, "Biology 101", minutesFromNow(10), 60);
        startPortal();
        signIn();
        AttendanceRecord record = importedRecords().get(0);
        JobDetailsActivity screen = jobScreen(JobDetailsActivity.getIntent(context(), Student.getInstance().getAttCheckpointProfile().getCheckinJob(), record, fixAtScienceHall(), 101, false));
        ((EditText) screen.findViewById(R.id.response_text)).setText("Cell division");
        // Changes the portal's password after sign-in, so the submission's stored credentials are
        // refused.
        student().put("password", "changed elsewhere");

        screen.findViewById(R.id.submit_button).performClick();
        waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Submission Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A refused submission leaves the screen open and attaches no check-in response to the
        // record.
        assertFalse(screen.isFinishing());
        assertNull(record.getCheckInJobResponse());
    }

    @Test
    public void aStudyHallCheckInStartsARecordAndTheCheckOutThenClosesIt() throws Exception {
        addStudyHall(150);
        startPortal();
        signIn();

        // Opens the first study hall from a fresh import; at this point it offers a Check-in row.
        CumulativeClassDetailActivity studyHall = launch(CumulativeClassDetailActivity.class, CumulativeClassDetailActivity.getIntent(context(), importedStudyHalls().get(0)));
        RecyclerView rows = (RecyclerView) studyHall.findViewById(R.id.attendance_recycler_view);
        waitFor("the job", () -> rows.getChildCount() > 0);
        tapRow(rows, "Check-in");
        JobDetailsActivity checkIn = jobScreen(shadowOf(studyHall).getNextStartedActivity());
        ((EditText) checkIn.findViewById(R.id.response_text)).setText("Calculus");
        submit(checkIn);

        // A fresh import shows one record this week, holding the check-in answer.
        TermClassTime checkedIn = importedStudyHalls().get(0);
        assertEquals(1, checkedIn.getRecordsThisWeek().size());
        assertEquals("Calculus", checkedIn.getLatestAttendanceRecord().getCheckInJobResponse().getQuestionResponses().get(0).getResponseText());

        // Relaunches with the checked-in state, so the screen now offers Check-out.
        studyHall = launch(CumulativeClassDetailActivity.class, CumulativeClassDetailActivity.getIntent(context(), checkedIn));
        RecyclerView checkOutRows = (RecyclerView) studyHall.findViewById(R.id.attendance_recycler_view);
        waitFor("the job", () -> checkOutRows.getChildCount() > 0);
        tapRow(checkOutRows, "Check-out");
        JobDetailsActivity checkOut = jobScreen(shadowOf(studyHall).getNextStartedActivity());
        ((EditText) checkOut.findViewById(R.id.response_text)).setText("Two problem sets");
        submit(checkOut);

        AttendanceRecord closed = importedStudyHalls().get(0).getLatestAttendanceRecord();
        assertNotNull(closed.getCheckOutJobResponse());
        // The check-out closes the same record the check-in opened instead of starting a new one.
        assertEquals(checkedIn.getLatestAttendanceRecord().getId(), closed.getId());
    }

    /** The form fields SubmitJobTask sends, as JobResponse and QuestionResponse make them. */
    @Test
    public void theSubmissionCarriesTheRecordTheLocationTheAnswersAndThePhotoPath() throws Exception {
        addClass(101, "Biology 101", minutesFromNow(10), 60);
        startPortal();
        signIn();
        AttendanceRecord record = importedRecords().get(0);
        Job checkInJob = Student.getInstance().getAttCheckpointProfile().getCheckinJob();
        // The file is never read here; only its path goes into the submission data.
        JobResponse response = answeredCheckIn(new File("/sdcard/photo.jpg"));
        // Clearing the choice answer's value drops that answer from the fields entirely.
        response.getQuestionResponses().get(1).setResponseValue(null);

        JSONObject fields = response.getJsonForSubmission(checkInJob, record, 101, false);
        assertEquals(EMAIL, fields.getString("email"));
        assertEquals(PASSWORD, fields.getString("password"));
        // A check-in submission is sent with job_type 1.
        assertEquals(1, fields.getInt("job_type"));
        assertEquals(record.getId(), fields.getInt("attendance_record_id"));
        assertEquals(40.7128, fields.getDouble("latitude"), 1e-9);
        assertEquals("Cell division", fields.getString("question_responses[11][response_text]"));
        // For the photo answer the text field holds "photo", while the file path travels
        // separately in getResponseImageData.
        assertEquals("photo", fields.getString("question_responses[13][response_text]"));
        assertFalse(fields.has("question_responses[12][question_id]"));

        // An answer with no value yields no submission pairs, which is why no key under 12
        // appears.
        assertNull(response.getQuestionResponses().get(1).getSubmissionPairsArray());
        assertEquals(1, response.getResponseImageData().size());
        assertEquals("/sdcard/photo.jpg", response.getResponseImageData().get(0).getString("response_file_url"));

        Job studyHallCheckIn = Student.getInstance().getCumulativeCheckInJob();
        JobResponse studyHallResponse = new JobResponse(studyHallCheckIn);
        studyHallResponse.setSubmittedLocation(new CCLocation((Location) null));
        // A study-hall check-in passes true as the last argument, which sends attendance_record as
        // 0 and omits attendance_record_id. A null Location is wrapped so no submitted position is
        // needed.
        JSONObject studyHallFields = studyHallResponse.getJsonForSubmission(studyHallCheckIn, record, 150, true);
        assertEquals(0, studyHallFields.getInt("attendance_record"));
        assertFalse(studyHallFields.has("attendance_record_id"));
    }
}
