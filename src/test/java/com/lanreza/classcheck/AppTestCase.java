/*
 * Base class for the app's Robolectric tests. Before each test it clears the static bus, the
 * pending agreement and the stored student, registers a recorder for every bus event, and reloads
 * the sample data with the term's classes emptied. A test then adds classes to data, calls
 * startPortal to serve that data and point the app at it, and signs in. It drives screens through
 * launch, follow, texts and tapRow, and uses waitFor so network threads and main-thread delivery
 * can catch up. The server is stopped after each test.
 */
package com.lanreza.classcheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.classcheck.activities.MainActivity;
import com.lanreza.classcheck.helperClasses.DateStringParser;
import com.lanreza.classcheck.models.Student;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the portal stand-in, which gets the sample data's
 * organization, jobs and account with the classes each test makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public abstract class AppTestCase {

    /**
     * The sample data's account. signIn uses these values, and the agreement key is built from
     * EMAIL.
     */
    protected static final String EMAIL = "sam.rivera@example.edu";
    protected static final String PASSWORD = "classcheck";
    protected static final String PREFERENCES = "com.lanreza.classcheck.preference_file_key";

    /**
     * Reloaded from the sample file before each test, so edits made by addClass and addStudyHall
     * don't carry over to the next test.
     */
    protected JSONObject data;
    protected PortalServer portal;
    /** Every event posted on the app's bus since the test began. */
    protected final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * Registered on the bus. Its one onEvent method takes Object, so it receives events of every
     * type.
     */
    public static class Recorder {
        private final List<Object> events;

        Recorder(List<Object> events) {
            this.events = events;
        }

        /**
         * May run on the posting thread rather than the test thread. The copy-on-write list lets
         * waitFor stream over events while posts are appended.
         */
        public void onEvent(Object event) {
            events.add(event);
        }
    }

    /**
     * Resetting the bus's default instance makes getDefault build a new bus. The recorder then
     * registers on that bus, and no subscriber from an earlier test still receives events.
     */
    @Before
    public void setUpApp() throws Exception {
        // The bus, the signed-in student and a pending agreement are static: start each test clean.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(MainActivity.class, "tosUrl", null);
        Student.clearLocalStorage();
        EventBus.getDefault().register(new Recorder(events));

        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal/sample-data.json")), StandardCharsets.UTF_8));
        // Only the classes are emptied. The organization, jobs and account of the sample stay, and
        // each test adds the classes it needs.
        term().put("classes", new JSONArray());
    }

    @After
    public void stopPortal() {
        if (portal != null) {
            portal.stop();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected JSONObject student() throws Exception {
        return data.getJSONArray("students").getJSONObject(0);
    }

    /** The account's term, which covers today. */
    protected JSONObject term() throws Exception {
        return student().getJSONArray("terms").getJSONObject(0);
    }

    /**
     * Uses port 0, as Start does when no port is given. The URL is read back from the server, and
     * the app's base URL is pointed at it.
     */
    protected void startPortal() throws Exception {
        portal = new PortalServer(data, 0);
        portal.start();
        Constants.BASE_SERVER_STRING = portal.getUrl();
    }

    /** A regular class meeting on the weekday of start, from start for the given minutes. */
    protected JSONObject addClass(int id, String name, Date start, int minutes) throws Exception {
        // Example: a start at 14:05 for 90 minutes gives a class time on that weekday from 02:05
        // PM to 03:35 PM. The long multiplier keeps minutes times 60000 from overflowing int.
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        JSONObject orgClass = new JSONObject()
                .put("id", id).put("name", name).put("instructor", "Dr. Ada Moss").put("room_number", "204").put("attendance_type", "R")
                .put("building", new JSONObject().put("name", "Science Hall").put("latitude", 40.7128).put("longitude", -74.006).put("geofence_radius_feet", 300))
                .put("class_times", new JSONArray().put(new JSONObject()
                        .put("day_of_week_readable", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(start))
                        .put("start_time", time.format(start))
                        .put("end_time", time.format(new Date(start.getTime() + minutes * 60000L)))));
        // The class joins the term's list in data; the tests add classes before calling
        // startPortal.
        term().getJSONArray("classes").put(orgClass);
        return orgClass;
    }

    protected JSONObject addStudyHall(int id) throws Exception {
        JSONObject studyHall = new JSONObject()
                .put("id", id).put("name", "Study Hall").put("instructor", "Tutoring Center").put("room_number", "L2").put("attendance_type", "C")
                .put("num_hours_required_weekly", 4).put("class_times", new JSONArray())
                .put("building", new JSONObject().put("name", "Library").put("latitude", 40.712).put("longitude", -74.004).put("geofence_radius_feet", 400));
        term().getJSONArray("classes").put(studyHall);
        return studyHall;
    }

    protected static Date minutesFromNow(int minutes) {
        // Truncates to the whole minute before adding. At 10:07:42 with minutes 10 the result is
        // 10:17:00, so a time formatted as hh:mm and read back is the same instant the tests
        // compute alarms from.
        return new Date(System.currentTimeMillis() / 60000 * 60000 + minutes * 60000L);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Records the current agreement as accepted, so signing in asks for nothing. */
    protected static void agreeToTerms() {
        // commit writes synchronously, so the date is stored before any later sign-in. The key
        // includes EMAIL, so only that account counts as agreed.
        context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("tos_last_agreed_" + EMAIL, DateStringParser.stringFromDate(new Date())).commit();
    }

    /** Signs in as the sign-in screen does, the agreement already accepted: the student is stored. */
    protected void signIn() {
        agreeToTerms();
        // Calls the API directly instead of tapping the sign-in screen, then waits until the
        // stored student has a checkpoint profile.
        com.lanreza.classcheck.api.ApiHelper.login(EMAIL, PASSWORD);
        waitFor("sign-in", () -> Student.getInstance().getAttCheckpointProfile() != null);
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        // Each round idles the main looper for 10 ms of virtual time to deliver posted work,
        // checks the condition, then sleeps 10 ms of real time for background threads. 500 rounds
        // allow at least about 5 seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    protected <T> T waitForEvent(Class<T> type) {
        // Returns the first recorded event of the type. That may be one posted earlier in the
        // test, unless events was cleared before.
        waitFor(type.getSimpleName(), () -> events.stream().anyMatch(type::isInstance));
        return (T) events.stream().filter(type::isInstance).findFirst().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity the app started, checked to be of the given class, then created. */
    protected static <T extends Activity> T follow(Class<T> activity) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(activity.getName())) {
            throw new AssertionError("Expected " + activity.getSimpleName() + " to start, got " + next);
        }
        return launch(activity, next);
    }

    /** The texts of the visible text views under root, in screen order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Invisible and gone subtrees are skipped. A TextView, including subclasses such as
        // buttons, is a leaf, and children are visited depth-first in child order.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the row of the list that shows the given text. */
    protected static void tapRow(RecyclerView list, String text) {
        // Only the list's attached child views are searched, so a row that is not laid out is not
        // found. The tall screen set in @Config lets more rows lay out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("No row shows " + text + ": " + texts(list));
    }
}
