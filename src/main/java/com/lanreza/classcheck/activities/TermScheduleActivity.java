/*
 * Screen listing one school term's class times. Callers build the Intent with getIntent, which
 * stores the SchoolTerm as a serializable extra. onCreate injects views, styles the action bar
 * from the student's organization and turns on up navigation. It then reads the term back, shows
 * its name and fills a vertical RecyclerView through TermScheduleAdapter.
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
import com.lanreza.classcheck.adapters.TermScheduleAdapter;
import com.lanreza.classcheck.models.OrgClass;
import com.lanreza.classcheck.models.SchoolTerm;
import com.lanreza.classcheck.models.Student;

import java.util.List;

public class TermScheduleActivity extends BaseActionBarActivity {
    /**
     * Key under which getIntent stores, and onCreate reads, the term.
     */
    private static final String ARG_SCHOOLTERM = "school_term";

    @InjectView(R.id.school_term_name)
    TextView schoolTermName;
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    private SchoolTerm schoolTerm;
    private List<OrgClass> classList;

    /**
     * Static factory that keeps the extra key private to this class.
     */
    public static Intent getIntent(Context context, SchoolTerm schoolTerm) {
        Intent intent = new Intent(context, TermScheduleActivity.class);
        intent.putExtra(ARG_SCHOOLTERM, schoolTerm);

        return intent;
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term_schedule);
        ButterKnife.inject(this);
        setupActionBar();
        // Depends on setupActionBar having installed the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        styleWithOrganization(Student.getInstance().getOrganization());

        // A deserialized copy of the caller's term.
        schoolTerm = (SchoolTerm) getIntent().getSerializableExtra(ARG_SCHOOLTERM);

        schoolTermName.setText(schoolTerm.getName());

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rows come from the term's class times; the adapter also receives this activity as
        // context.
        recyclerView.setAdapter(new TermScheduleAdapter(this, schoolTerm.getClassTimes()));
	}

    public SchoolTerm getSchoolTerm() {
        return schoolTerm;
    }

    /**
     * Only replaces the field; the name label and list already shown are not rebuilt.
     */
    public void setSchoolTerm(SchoolTerm schoolTerm) {
        this.schoolTerm = schoolTerm;
    }
}
