/*
 * Lists the student's school terms. The terms held on Student appear at once, and an import runs
 * on every resume. A completed import replaces both the stored terms and the adapter's list; a
 * failure shows a toast and keeps what was shown.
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

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.SchoolTermAdapter;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.ImportScheduleFailureEvent;
import com.lanreza.classcheck.api.events.SchoolTermsDataDownloadCompleteEvent;
import com.lanreza.classcheck.models.SchoolTerm;
import com.lanreza.classcheck.models.Student;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The student's terms that have classes, fetched again each time the tab shows.
 */
public class SchoolTermsFragment extends Fragment {

    /**
     * Created in onCreateView and given new terms when an import completes.
     */
    private SchoolTermAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_terms, container, false);

        Student student = Student.getInstance();
        // An empty list stands in when no terms are stored yet.
        adapter = new SchoolTermAdapter(getActivity(), student.getSchoolTerms() != null ? student.getSchoolTerms() : new ArrayList<SchoolTerm>());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Registering before the import starts means the completion event finds this fragment
        // listening.
        ApiHelper.importScheduleDataByTerm(Student.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SchoolTermsDataDownloadCompleteEvent event) {
        // Kept on Student so the list can be shown at once the next time the view is built.
        Student.getInstance().setSchoolTerms(event.terms);
        adapter.setSchoolTerms(event.terms);
    }

    public void onEventMainThread(ImportScheduleFailureEvent event) {
        // The earlier terms stay on screen.
        Toast.makeText(getActivity(), "Your schedule could not be loaded. Please try again.", Toast.LENGTH_LONG).show();
    }
}
