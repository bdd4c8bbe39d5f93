/*
 * Detail screen for a single class. A caller builds the launch Intent with getIntent, which stores
 * the TermClassTime as a serializable extra. onCreate reads the extra back, fills the name, the
 * "building, room" line and the instructor, then lists the class's meeting times in a vertical
 * RecyclerView. Styling comes from the current student's organization.
 */
package com.lanreza.classcheck.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.TermClassTimesAdapter;
import com.lanreza.classcheck.models.Student;
import com.lanreza.classcheck.models.TermClassTime;

public class RegularClassDetailActivity extends BaseActionBarActivity {
    /**
     * Extra key shared by getIntent and onCreate; both must use it for the class to arrive.
     */
    private static final String ARG_TERMCLASS = "term_class";

    @InjectView(R.id.class_name)
    public TextView className;
    @InjectView(R.id.building_number)
    public TextView buildingNumber;
    @InjectView(R.id.instructor_name)
    public TextView instructorName;
    @InjectView(R.id.recycler_view)
    public RecyclerView recyclerView;

    private TermClassTime termClassTime;

    /**
     * Static factory, so callers do not need the extra key; it is a static method, not an override
     * of Activity.getIntent().
     */
    public static Intent getIntent(Context context, TermClassTime termClass) {
        Intent intent = new Intent(context, RegularClassDetailActivity.class);
        intent.putExtra(ARG_TERMCLASS, termClass);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_class_detail);
        ButterKnife.inject(this);
        setupActionBar();
        // Must follow setupActionBar, which installs the support action bar this call uses.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        styleWithOrganization(Student.getInstance().getOrganization());

        // Android returns a deserialized copy, so changes here do not reach the caller's object.
        termClassTime = (TermClassTime) getIntent().getSerializableExtra(ARG_TERMCLASS);

        className.setText(termClassTime.getName());
        // Example: building "B12" and room "204" show as "B12, 204".
        buildingNumber.setText(termClassTime.getBuilding() + ", " + termClassTime.getRoom());
        instructorName.setText(termClassTime.getInstructor());

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets this activity as context and the class's time list as its rows.
        recyclerView.setAdapter(new TermClassTimesAdapter(this, termClassTime.getClassTimes()));
    }
}
