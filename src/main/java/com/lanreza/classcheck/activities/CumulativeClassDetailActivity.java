/*
 * Shows a class's summary for the term, with its name, building and room, instructor and weekly
 * hours, above a list of attendance entries from CumulativeClassAttendanceAdapter. The class
 * arrives as a serializable extra from getIntent. While the screen is resumed, a location stream
 * keeps the most accurate fix. onJobSelected passes that fix, the class's latest attendance record
 * and its id to the job details screen.
 */
package com.lanreza.classcheck.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.CumulativeClassAttendanceAdapter;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.Student;
import com.lanreza.classcheck.models.TermClassTime;
import com.google.android.gms.location.LocationRequest;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CumulativeClassDetailActivity extends BaseActionBarActivity implements CumulativeClassAttendanceAdapter.CumulativeRecordClickListener {

    private static final String ARG_TERMCLASS = "term_class";

    @InjectView(R.id.class_name)
    public TextView className;

    @InjectView(R.id.instructor_name)
    public TextView instructorName;

    @InjectView(R.id.building_number)
    public TextView buildingNumber;

    @InjectView(R.id.hours_required_weekly)
    public TextView hoursRequiredWeekly;

    @InjectView(R.id.attendance_recycler_view)
    public RecyclerView recyclerView;

    private TermClassTime termClassTime;

    public static Intent getIntent(Context context, TermClassTime termClass) {
        Intent intent = new Intent(context, CumulativeClassDetailActivity.class);
        intent.putExtra(ARG_TERMCLASS, termClass);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cumulative_class_detail);
        ButterKnife.inject(this);
        setupActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        styleWithOrganization(Student.getInstance().getOrganization());

        // The extra must be present, because the lines below dereference it.
        termClassTime = (TermClassTime) getIntent().getSerializableExtra(ARG_TERMCLASS);

        className.setText(termClassTime.getName());
        // Building and room are joined by string concatenation, so each is shown through its
        // string form with a comma between.
        buildingNumber.setText(termClassTime.getBuilding() + ", " + termClassTime.getRoom());
        instructorName.setText(termClassTime.getInstructor());
        // One decimal place is kept, so 3 gives "3.0 hours required weekly". The width of 2 adds
        // no padding, because such a number already prints three or more characters. The decimal
        // separator follows the default locale.
        String hoursRequiredText = String.format("%2.1f hours required weekly", termClassTime.getHoursRequiredWeekly());
        hoursRequiredWeekly.setText(hoursRequiredText);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This activity is both the adapter's context and its click listener.
        recyclerView.setAdapter(new CumulativeClassAttendanceAdapter(this, termClassTime, this));
    }


    private Subscription locationSubscription;
    /**
     * Stays null until the first update, and a null fix is passed on to the details screen as it
     * is.
     */
    private Location currentLocation;

    @Override
    protected void onResume() {
        super.onResume();

        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);

        // Same tracking as the attendance record screen: up to ten updates on the main thread,
        // keeping the one with the smallest accuracy radius.
        locationSubscription = locationProvider.getUpdatedLocation(request)
                .take(10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        if (currentLocation == null || location.getAccuracy() < currentLocation.getAccuracy()) {
                            currentLocation = location;
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
    }

    @Override
    public void onJobSelected(Job job) {
        try {
            // Unlike the attendance record screen, no time, distance or check-in checks run here,
            // and the last flag is true. Any exception is logged and swallowed, so a failed tap
            // does nothing visible.
            Intent intent = JobDetailsActivity.getIntent(this, job, termClassTime.getLatestAttendanceRecord(), currentLocation, termClassTime.getId(), true);
            startActivity(intent);
        } catch (Exception exc) {
            Log.e("onJobSelected", "", exc);
        }
    }
}
