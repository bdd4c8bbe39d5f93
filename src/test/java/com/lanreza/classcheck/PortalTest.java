/*
 * Tests ApiHelper against the portal that startPortal runs and against single-answer HttpServers.
 * It covers login filling the Student singleton, and when a login ends in TermsUpdatedEvent
 * instead of success. The agreement date recorded in shared preferences decides that. It also
 * covers how attendance imports classify failures and which records they keep. serve points
 * Constants.BASE_SERVER_STRING at a loopback server that answers every request with one body.
 * importRecords wraps records in a valid envelope and always stops the server afterwards. Some
 * tests edit data, the portal's JSON, before or between calls.
 */
package com.lanreza.classcheck;

import android.content.Context;

import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.AttendanceDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.ImportAttendanceFailureEvent;
import com.lanreza.classcheck.api.events.LoginFailedEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;
import com.lanreza.classcheck.api.events.TermsUpdatedEvent;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.Student;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Issue 3: ApiHelper against the portal stand-in, through the authenticated client. */
public class PortalTest extends AppTestCase {

    private static void recordAgreement(String date) {
        // commit writes synchronously, so the next login already sees the recorded date.
        context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("tos_last_agreed_" + EMAIL, date).commit();
    }

    @Test
    public void theRightPasswordFillsTheStudentAndTheWrongOneFails() throws Exception {
        startPortal();
        agreeToTerms();

        ApiHelper.login(EMAIL, PASSWORD);
        waitForEvent(LoginSuccessfulEvent.class);
        Student student = Student.getInstance();
        // These values come from the portal's data for EMAIL, showing the login response fills the
        // Student singleton.
        assertEquals(7, student.getId());
        assertEquals("Rivera", student.getLastName());
        assertEquals("Check-in", student.getAttCheckpointProfile().getCheckinJob().getName());
        assertEquals("#90CAF9", student.getOrganization().getPrimaryColorHex());

        events.clear();
        ApiHelper.login(EMAIL, "wrong");
        waitForEvent(LoginFailedEvent.class);
        // A wrong password must end only in failure, with no success event posted alongside it.
        assertFalse(events.stream().anyMatch(e -> e instanceof LoginSuccessfulEvent));
    }

    /** The published agreement is dated 2026-09-01T00:00:00+0000. */
    @Test
    public void theAgreementIsAskedForWhenNoneIsRecordedOrANewerOneIsPublished() throws Exception {
        startPortal();

        ApiHelper.login(EMAIL, PASSWORD);
        // With no agreement recorded, login ends in TermsUpdatedEvent carrying the published
        // agreement's URL.
        assertEquals("https://www.example.edu/participation-agreement", waitForEvent(TermsUpdatedEvent.class).getNewTermsUrl());

        events.clear();
        // With the url removed, the event falls back to a fixed default address; the url is
        // restored afterwards for the later steps.
        data.getJSONObject("participation_agreement").remove("url");
        ApiHelper.login(EMAIL, PASSWORD);
        assertEquals("http://attendance-portal.example/participation-agreement", waitForEvent(TermsUpdatedEvent.class).getNewTermsUrl());
        data.getJSONObject("participation_agreement").put("url", "https://www.example.edu/participation-agreement");

        events.clear();
        // A recorded agreement one second older than the published one still triggers the prompt,
        // and the event names the student by email.
        recordAgreement("2026-08-31T23:59:59+0000");
        ApiHelper.login(EMAIL, PASSWORD);
        TermsUpdatedEvent newer = waitForEvent(TermsUpdatedEvent.class);
        assertEquals("https://www.example.edu/participation-agreement", newer.getNewTermsUrl());
        assertEquals(EMAIL, newer.getStudentId());

        events.clear();
        // A recorded date equal to the published one counts as agreed, so login succeeds.
        recordAgreement("2026-09-01T00:00:00+0000");
        ApiHelper.login(EMAIL, PASSWORD);
        waitForEvent(LoginSuccessfulEvent.class);
    }

    @Test
    public void anAttendanceImportWithCredentialsThatStoppedWorkingIsAnAuthenticationFailure() throws Exception {
        startPortal();
        signIn();
        // The portal's password changes after sign-in, so the import's stored credentials are
        // refused.
        student().put("password", "changed elsewhere");

        ApiHelper.importAttendanceData(Student.getInstance());
        assertEquals(ImportAttendanceFailureEvent.FailureReason.Authentication,
                waitForEvent(ImportAttendanceFailureEvent.class).getFailureReason());
    }

    /** Points the app at a server that gives every request this answer. */
    private HttpServer serve(String answer) throws Exception {
        // Port 0 lets the system pick a free port on the loopback interface.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Every later ApiHelper request in the test goes to this server.
        Constants.BASE_SERVER_STRING = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /**
     * Builds a record with the given id and class start time; all other fields are fixed valid
     * values.
     */
    private static JSONObject record(int id, String startTime) throws Exception {
        return new JSONObject().put("id", id).put("date", "2026-12-17T13:00:00+0000").put("end_date", "2026-12-17T14:00:00+0000")
                .put("class", new JSONObject().put("name", "Biology 101").put("building", new JSONObject().put("name", "Science Hall")))
                .put("class_time", new JSONObject().put("start_time", startTime).put("end_time", "02:00 PM"));
    }

    private List<AttendanceRecord> importRecords(JSONObject... records) throws Exception {
        HttpServer server = serve(new JSONObject().put("status", new JSONObject().put("code", 200)).put("data", new JSONObject()
                .put("attendance_records", new JSONArray(Arrays.asList(records))).put("study_hall_classes", new JSONArray())).toString());
        try {
            ApiHelper.importAttendanceData(Student.getInstance());
            return waitForEvent(AttendanceDataDownloadCompleteEvent.class).attendanceRecords;
        } finally {
            // Stopping in finally frees the port even when the expected event never arrives.
            server.stop(0);
        }
    }

    @Test
    public void aMalformedOrStatuslessAnswerIsAFailure() throws Exception {
        startPortal();
        signIn();
        // Status 200 but data lacks study_hall_classes, which the import treats as a general
        // failure.
        HttpServer broken = serve("{\"status\":{\"code\":200},\"data\":{\"attendance_records\":[]}}");
        try {
            ApiHelper.importAttendanceData(Student.getInstance());
            assertEquals(ImportAttendanceFailureEvent.FailureReason.General,
                    waitForEvent(ImportAttendanceFailureEvent.class).getFailureReason());
        } finally {
            broken.stop(0);
        }

        events.clear();
        // No status at all is also a general failure, and a login against the same server fails.
        broken = serve("{\"data\":{}}");
        try {
            ApiHelper.importAttendanceData(Student.getInstance());
            assertEquals(ImportAttendanceFailureEvent.FailureReason.General,
                    waitForEvent(ImportAttendanceFailureEvent.class).getFailureReason());
            ApiHelper.login(EMAIL, PASSWORD);
            waitForEvent(LoginFailedEvent.class);
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void aJobOrAnAnswerSentAsNullIsNone() throws Exception {
        // An explicit JSON null for mid_job, set before the portal starts, leaves the mid job null
        // while the check-in job still parses.
        data.getJSONObject("att_checkpoint_profile").put("mid_job", JSONObject.NULL);
        startPortal();
        signIn();
        assertEquals("Check-in", Student.getInstance().getAttCheckpointProfile().getCheckinJob().getName());
        assertNull(Student.getInstance().getAttCheckpointProfile().getMidJob());

        // A null mid_job_response keeps the record and leaves its mid response null.
        List<AttendanceRecord> records = importRecords(record(1, "01:00 PM").put("mid_job_response", JSONObject.NULL));
        assertEquals(1, records.size());
        assertNull(records.get(0).getMidJobResponse());
    }

    @Test
    public void aRecordWhoseClassTimeDoesNotParseIsLeftOut() throws Exception {
        startPortal();
        signIn();

        // "1:00" lacks the hour and AM/PM form of "01:00 PM", so only record 1 survives the
        // import.
        List<AttendanceRecord> records = importRecords(record(1, "01:00 PM"), record(2, "1:00"));

        assertEquals(List.of(1), records.stream().map(AttendanceRecord::getId).collect(Collectors.toList()));
    }
}
