/*
 * Shows one class meeting's attendance record and lets the student open its jobs, such as check-in
 * or check-out, after checking the time, the location and any earlier check-in. The record arrives
 * as a serializable extra built by getIntent. onCreate uses it to fill the header and the job list
 * adapter, and the activity is passed to that adapter as its listener for the two callbacks at the
 * end. While the screen is resumed, a location stream keeps the most accurate fix seen so far in
 * currentLocation, which the job checks read and pass on to the job details screen.
 */
package com.lanreza.classcheck.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.AttendanceJobAdapter;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.Building;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.JobResponse;
import com.lanreza.classcheck.models.JobType;
import com.lanreza.classcheck.models.Student;
import com.google.android.gms.location.LocationRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AttendanceRecordActivity extends BaseActionBarActivity implements AttendanceJobAdapter.AttendanceActionListener {

    private static final String ARG_ATTENDANCE_RECORD = "attendance_record";

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    @InjectView(R.id.class_day_date)
    TextView classDayDate;

    @InjectView(R.id.exempt_notice)
    TextView exemptNotice;

    @InjectView(R.id.class_name)
    TextView className;

    @InjectView(R.id.instructor_name)
    TextView instructorName;

    @InjectView(R.id.class_times)
    TextView classTimes;

    /**
     * Set in onResume and ended in onPause, so location updates stop when the screen leaves the
     * foreground.
     */
    private Subscription locationSubscription;
    /**
     * Best fix seen so far. It stays null until the first update arrives and is not cleared
     * between resumes, so a fix from an earlier visit can still be used.
     */
    private Location currentLocation;

    private AttendanceRecord attendanceRecord;

    @Override
    protected void onResume() {
        super.onResume();

        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);

        // At most ten updates are taken before the stream completes, and they are delivered on the
        // main thread, so currentLocation is only written there.
        locationSubscription = locationProvider.getUpdatedLocation(request)
                .take(10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        // getAccuracy is a radius in metres, so a smaller value is a better fix: a
                        // 12 m reading replaces a 30 m one, but not the reverse.
                        if (currentLocation == null || location.getAccuracy() < currentLocation.getAccuracy()) {
                            currentLocation = location;
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationSubscription.unsubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_record);
        ButterKnife.inject(this);
        setupActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        styleWithOrganization(Student.getInstance().getOrganization());

        attendanceRecord = (AttendanceRecord) getIntent().getSerializableExtra(ARG_ATTENDANCE_RECORD);

        className.setText(attendanceRecord.getOrgClass().getName());
        instructorName.setText(attendanceRecord.getOrgClass().getInstructor());

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, MMMM d, yyyy");
        classDayDate.setText(dayFormat.format(attendanceRecord.getDate()));

        // Start and end share one pattern in the device's default locale, so a record from 9:00 to
        // 9:50 shows "9:00 AM - 9:50 AM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
        String startTime = timeFormat.format(attendanceRecord.getDate());
        String endTime = timeFormat.format(attendanceRecord.getEndDate());
        classTimes.setText(String.format("%s - %s", startTime, endTime));

        // The exempt notice is shown only for exempt records; otherwise it is removed from the
        // layout entirely.
        if(!attendanceRecord.getIsExempt()) {
            exemptNotice.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The activity is passed as the adapter's listener for the two callbacks below.
        recyclerView.setAdapter(new AttendanceJobAdapter(attendanceRecord.relevantJobs(), this, attendanceRecord));
    }

    public static Intent getIntent(Context context, AttendanceRecord attendanceRecord) {
        Intent intent = new Intent(context, AttendanceRecordActivity.class);
        intent.putExtra(ARG_ATTENDANCE_RECORD, attendanceRecord);
        return intent;
    }

    @Override
    public void onJobSelected(final Job job) {

        // Every job type needs a fix, even those that check no distance, because the fix is also
        // handed to the details screen.
        if (currentLocation != null) {
            // current date
            Calendar calendar = Calendar.getInstance();
            Date now = calendar.getTime();

            // Jobs open twenty minutes before the class starts
            calendar.setTime(attendanceRecord.getDate());
            calendar.add(Calendar.MINUTE, -20);
            Date twentyPrior = calendar.getTime();

            // Check-in kinds are allowed from twenty minutes before the start until the end time,
            // with both ends included, since only before and after are refused. For a 9:00 to 9:50
            // class that window is 8:40 to 9:50.
            if (job.getJobType() == JobType.JobTypeCheckin || job.getJobType() == JobType.JobTypeLateCheckIn) {
                // Check to make sure you can check in
                if (now.before(twentyPrior) || now.after(attendanceRecord.getEndDate())) {
                    new AlertDialog.Builder(this)
                            .setTitle("You cannot check in at this time.")
                            .setPositiveButton(android.R.string.ok, null).show();
                } else {
                    // Check to make sure you are close enough to the building
                    Building building = attendanceRecord.getOrgClass().getBuilding();
                    float[] results = new float[1];
                    Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
                            building.getLatitude(), building.getLongitude(), results);
                    float distanceToBuilding = results[0];
                    // distanceBetween gives metres and the radius is in feet, so the radius is
                    // scaled by 0.3048. A 100 ft radius becomes 30.48 m, and a fix 40 m away asks
                    // the student to confirm rather than refusing.
                    if (distanceToBuilding > building.getGeofenceRadiusFeet() * .3048) {
                        new AlertDialog.Builder(this)
                                .setTitle("Are you sure?")
                                .setMessage("Ready to Check-in? If you are in the right location, continue by selecting \"Yes.\"")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        showJobDetail(job);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null).show();
                    } else {
                        showJobDetail(job);
                    }
                }
            } else if (job.getJobType() == JobType.JobTypeCheckOut || job.getJobType() == JobType.JobTypeEarlyCheckOut) {
                // Check to make sure the student has already checked in
                if (attendanceRecord.getCheckInJobResponse() == null && attendanceRecord.getLateCheckInJobResponse() == null) {
                    // Only this prerequisite is checked for check-out kinds; no time window
                    // applies to them.
                    new AlertDialog.Builder(this)
                            .setTitle("You cannot check out until you have checked in.")
                            .setPositiveButton(android.R.string.ok, null).show();
                } else {
                    showJobDetail(job);
                }
            } else {
                // Any other job type has only an opening time: it is refused before the
                // twenty-minute mark and allowed any time after it, even past the end.
                if (twentyPrior.compareTo(now) > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle("You cannot submit this at this time.")
                            .setPositiveButton(android.R.string.ok, null).show();
                } else {
                    showJobDetail(job);
                }
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Location Services")
                    .setMessage("We're having trouble determining your location. Please ensure Location Services are turned on.")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    private void showJobDetail(Job job) {
        // Passes the current fix and the class id with false as the last flag, where
        // CumulativeClassDetailActivity passes true.
        startActivity(JobDetailsActivity.getIntent(this, job, attendanceRecord, currentLocation, attendanceRecord.getOrgClass().getId(), false));
    }

    @Override
    public void onJobResponseSelected(JobResponse jobResponse) {
        startActivity(JobDetailsActivity.getIntent(this, jobResponse));
    }
}
