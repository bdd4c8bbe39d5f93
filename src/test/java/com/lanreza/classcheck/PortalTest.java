package com.lanreza.classcheck;

import android.content.Context;

import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.ImportAttendanceFailureEvent;
import com.lanreza.classcheck.api.events.LoginFailedEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;
import com.lanreza.classcheck.api.events.TermsUpdatedEvent;
import com.lanreza.classcheck.models.Student;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Issue 3: ApiHelper against the portal stand-in, through the authenticated client. */
public class PortalTest extends AppTestCase {

    private static void recordAgreement(String date) {
        context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("tos_last_agreed_" + EMAIL, date).commit();
    }

    @Test
    public void theRightPasswordFillsTheStudentAndTheWrongOneFails() throws Exception {
        startPortal();
        agreeToTerms();

        ApiHelper.login(EMAIL, PASSWORD);
        waitForEvent(LoginSuccessfulEvent.class);
        Student student = Student.getInstance();
        assertEquals(7, student.getId());
        assertEquals("Rivera", student.getLastName());
        assertEquals("Check-in", student.getAttCheckpointProfile().getCheckinJob().getName());
        assertEquals("#90CAF9", student.getOrganization().getPrimaryColorHex());

        events.clear();
        ApiHelper.login(EMAIL, "wrong");
        waitForEvent(LoginFailedEvent.class);
        assertFalse(events.stream().anyMatch(e -> e instanceof LoginSuccessfulEvent));
    }

    /** The published agreement is dated 2026-09-01T00:00:00+0000. */
    @Test
    public void theAgreementIsAskedForWhenNoneIsRecordedOrANewerOneIsPublished() throws Exception {
        startPortal();

        ApiHelper.login(EMAIL, PASSWORD);
        assertEquals("https://www.example.edu/participation-agreement", waitForEvent(TermsUpdatedEvent.class).getNewTermsUrl());

        events.clear();
        data.getJSONObject("participation_agreement").remove("url");
        ApiHelper.login(EMAIL, PASSWORD);
        assertEquals("http://attendance-portal.example/participation-agreement", waitForEvent(TermsUpdatedEvent.class).getNewTermsUrl());
        data.getJSONObject("participation_agreement").put("url", "https://www.example.edu/participation-agreement");

        events.clear();
        recordAgreement("2026-08-31T23:59:59+0000");
        ApiHelper.login(EMAIL, PASSWORD);
        TermsUpdatedEvent newer = waitForEvent(TermsUpdatedEvent.class);
        assertEquals("https://www.example.edu/participation-agreement", newer.getNewTermsUrl());
        assertEquals(EMAIL, newer.getStudentId());

        events.clear();
        recordAgreement("2026-09-01T00:00:00+0000");
        ApiHelper.login(EMAIL, PASSWORD);
        waitForEvent(LoginSuccessfulEvent.class);
    }

    @Test
    public void anAttendanceImportWithCredentialsThatStoppedWorkingIsAnAuthenticationFailure() throws Exception {
        startPortal();
        signIn();
        student().put("password", "changed elsewhere");

        ApiHelper.importAttendanceData(Student.getInstance());
        assertEquals(ImportAttendanceFailureEvent.FailureReason.Authentication,
                waitForEvent(ImportAttendanceFailureEvent.class).getFailureReason());
    }

    @Test
    public void aMalformedAttendanceAnswerIsAGeneralFailure() throws Exception {
        startPortal();
        signIn();
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "{\"status\":{\"code\":200},\"data\":{\"attendance_records\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            Constants.BASE_SERVER_STRING = "http://127.0.0.1:" + broken.getAddress().getPort();
            ApiHelper.importAttendanceData(Student.getInstance());
            assertEquals(ImportAttendanceFailureEvent.FailureReason.General,
                    waitForEvent(ImportAttendanceFailureEvent.class).getFailureReason());
        } finally {
            broken.stop(0);
        }
    }
}
