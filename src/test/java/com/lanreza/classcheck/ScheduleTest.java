/*
 * Tests the term schedule screens and the weekly schedule import, reading what the app lays out or
 * posts as events. Each test seeds classes through the base class helpers, then calls startPortal
 * and signIn before it opens a screen or makes an ApiHelper call. UI checks wait for lists to
 * fill. Import checks wait for the download or failure event and read its payload.
 */
package com.lanreza.classcheck;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanreza.classcheck.activities.CumulativeClassDetailActivity;
import com.lanreza.classcheck.activities.MainActivity;
import com.lanreza.classcheck.activities.RegularClassDetailActivity;
import com.lanreza.classcheck.activities.TermScheduleActivity;
import com.lanreza.classcheck.adapters.ScheduleAdapter;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.ImportScheduleFailureEvent;
import com.lanreza.classcheck.api.events.ScheduleDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.SchoolTermsDataDownloadCompleteEvent;
import com.lanreza.classcheck.helperClasses.DaySchedule;
import com.lanreza.classcheck.models.ClassTime;
import com.lanreza.classcheck.models.Student;
import com.lanreza.classcheck.models.TermClassTime;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Issue 7: term schedules, and the weekly schedule call. */
public class ScheduleTest extends AppTestCase {

    /**
     * Gives the given weekday and hour at minute 0 in today's calendar week; seconds and
     * milliseconds keep the clock's values. The day may fall before or after today, e.g.
     * at(Calendar.MONDAY, 9) is 9:00 on this week's Monday.
     */
    private static Date at(int dayOfWeek, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime();
    }

    /**
     * Returns only once the list has no pending layout and at least one child row, so an empty
     * list never passes this wait.
     */
    private RecyclerView shownList(View screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        waitFor("the list", () -> !list.isLayoutRequested() && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void theScheduleTabListsTermsWithClassesWhoseClassesOpenTheirScreens() throws Exception {
        addClass(101, "Biology 101", at(Calendar.MONDAY, 9), 60);
        addStudyHall(150);
        startPortal();
        signIn();
        MainActivity main = launch(MainActivity.class, null);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Tab index 1 opens the term schedule; its rows are read only after the term download
        // event, since before it the list may still be empty.
        waitForEvent(SchoolTermsDataDownloadCompleteEvent.class);

        // The sample account's empty "Summer 2031" term is left out.
        RecyclerView terms = shownList(main.getWindow().getDecorView(), R.id.recycler_view);
        assertEquals(List.of("Sample Term"), texts(terms));

        tapRow(terms, "Sample Term");
        TermScheduleActivity term = follow(TermScheduleActivity.class);
        RecyclerView classes = shownList(term.getWindow().getDecorView(), R.id.recycler_view);
        // The expected texts come three per class: name, location, then instructor, in the order
        // the classes were seeded.
        assertEquals(List.of("Biology 101", "Science Hall, 204", "Dr. Ada Moss", "Study Hall", "Library, L2", "Tutoring Center"), texts(classes));

        tapRow(classes, "Biology 101");
        RegularClassDetailActivity regular = follow(RegularClassDetailActivity.class);
        // The 60-minute class from at(MONDAY, 9) shows as one day with the range 9:00 AM to 10:00
        // AM.
        assertEquals(List.of("Monday", "9:00 AM - 10:00 AM"), texts(shownList(regular.getWindow().getDecorView(), R.id.recycler_view)));

        tapRow(classes, "Study Hall");
        follow(CumulativeClassDetailActivity.class);
    }

    @Test
    public void theWeeklyCallLaysOutEachDaysClassesInOrderWithNoClassesOnEmptyDays() throws Exception {
        // English is seeded before Biology but expected after it, so the Monday order asserted
        // below comes from start times, not insertion order.
        addClass(102, "English Composition", at(Calendar.MONDAY, 13), 90);
        addClass(101, "Biology 101", at(Calendar.MONDAY, 9), 60);
        addClass(103, "Chemistry", at(Calendar.WEDNESDAY, 11), 50);
        startPortal();
        signIn();

        ApiHelper.importScheduleData(Student.getInstance());
        ScheduleDataDownloadCompleteEvent schedule = waitForEvent(ScheduleDataDownloadCompleteEvent.class);
        RecyclerView week = new RecyclerView(context());
        week.setLayoutManager(new LinearLayoutManager(context()));
        week.setAdapter(new ScheduleAdapter(context(), DaySchedule.groupByDay(schedule.classTimes)));
        // The view is measured and laid out large enough that every row is bound to a child view;
        // at a smaller height the RecyclerView would create only the rows that fit, and the later
        // days would be missing from texts.
        week.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 1200, 6000);

        // End times follow from the durations: 1:00 PM plus 90 minutes is 2:30 PM, and 11:00 AM
        // plus 50 is 11:50 AM. Every day from Monday to Sunday appears, with "No Classes" for days
        // that have none.
        assertEquals(List.of(
                "Monday", "9:00 AM", "10:00 AM", "Biology 101", "Science Hall - Room: 204",
                "1:00 PM", "2:30 PM", "English Composition", "Science Hall - Room: 204",
                "Tuesday", "No Classes",
                "Wednesday", "11:00 AM", "11:50 AM", "Chemistry", "Science Hall - Room: 204",
                "Thursday", "No Classes", "Friday", "No Classes", "Saturday", "No Classes", "Sunday", "No Classes"), texts(week));
    }

    @Test
    public void aClassWithoutABuildingKeepsTheTimesThatParse() throws Exception {
        JSONObject biology = addClass(101, "Biology 101", at(Calendar.MONDAY, 9), 60).put("building", JSONObject.NULL);
        // The second time, Wednesday at "9:00" with no AM or PM, is the one the assertions below
        // expect to be dropped.
        biology.getJSONArray("class_times").put(new JSONObject().put("day_of_week_readable", "Wednesday").put("start_time", "9:00").put("end_time", "10:00"));
        startPortal();
        signIn();

        ApiHelper.importScheduleDataByTerm(Student.getInstance());
        TermClassTime termClass = waitForEvent(SchoolTermsDataDownloadCompleteEvent.class).terms.get(0).getClassTimes().get(0);
        // A JSON null building reads back as an empty string, not null.
        assertEquals("", termClass.getBuilding());
        assertEquals(1, termClass.getClassTimes().size());

        ApiHelper.importScheduleData(Student.getInstance());
        // The weekly import also keeps only the Monday time, so the dropped Wednesday time gives
        // no entry.
        assertEquals(List.of("Monday"), waitForEvent(ScheduleDataDownloadCompleteEvent.class).classTimes.stream()
                .map(ClassTime::getDayOfWeek).collect(Collectors.toList()));
    }

    @Test
    public void aTermImportWithCredentialsThatStoppedWorkingIsAnAuthenticationFailure() throws Exception {
        startPortal();
        signIn();
        // After signing in, the account's password is changed, so the credentials the app stored
        // no longer match.
        student().put("password", "changed elsewhere");

        ApiHelper.importScheduleDataByTerm(Student.getInstance());

        assertEquals(ImportScheduleFailureEvent.FailureReason.Authentication, waitForEvent(ImportScheduleFailureEvent.class).getFailureReason());
    }
}
