/*
 * Lists attendance grouped by weekday. The view starts from what Student holds and is refreshed
 * after each sign-in triggered by onResume. A completed import is grouped by day, stored on
 * Student and handed to the adapter. A failed import either signs the student out or shows a
 * toast.
 */
package com.lanreza.classcheck.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanreza.classcheck.ClassCheckApplication;
import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.AttendanceListAdapter;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.AttendanceDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.ImportAttendanceFailureEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;
import com.lanreza.classcheck.helperClasses.DayAttendanceRecords;
import com.lanreza.classcheck.models.Student;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The week's attendance from today. Each time the tab shows, the stored credentials sign in again
 * (MainActivity hears the outcome) and a successful sign-in imports the attendance.
 */
public class AttendanceFragment extends Fragment {

    /**
     * Created in onCreateView and updated in place when fresh data arrives.
     */
    private AttendanceListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        Student student = Student.getInstance();
        // An empty map stands in when nothing has been imported yet, so the list starts empty.
        HashMap<String, DayAttendanceRecords> dailyRecords = student.getDailyAttendanceRecords() != null ? student.getDailyAttendanceRecords() : new HashMap<String, DayAttendanceRecords>();
        adapter = new AttendanceListAdapter(getActivity(), dailyRecords, student.getCumulativeClasses());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        Student student = Student.getInstance();
        // The stored credentials are sent again, and the success event below starts the import.
        ApiHelper.login(student.getLoginId(), student.getPassword());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginSuccessfulEvent event) {
        // Importing only after a fresh sign-in keeps the request behind valid credentials.
        ApiHelper.importAttendanceData(Student.getInstance());
    }

    public void onEventMainThread(AttendanceDataDownloadCompleteEvent event) {
        // Records are keyed by English weekday name, which matches the keys the adapter looks up.
        HashMap<String, DayAttendanceRecords> dailyRecords = DayAttendanceRecords.groupByDay(event.attendanceRecords);

        Student student = Student.getInstance();
        // Stored on Student so the next onCreateView shows this data before a new import finishes.
        student.setDailyAttendanceRecords(dailyRecords);
        student.setCumulativeClasses(event.cumulativeClassTimes);

        adapter.setWeekAttendanceRecsPlusCumulativeClasses(dailyRecords, event.cumulativeClassTimes);
    }

    public void onEventMainThread(ImportAttendanceFailureEvent event) {
        // Rejected credentials end the session; any other failure keeps the shown data and only
        // tells the student.
        if (event.getFailureReason() == ImportAttendanceFailureEvent.FailureReason.Authentication) {
            ClassCheckApplication.logout();
        } else {
            Toast.makeText(getActivity(), "Your attendance could not be loaded. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
