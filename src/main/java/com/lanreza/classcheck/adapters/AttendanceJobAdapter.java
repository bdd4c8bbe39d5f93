/*
 * Shows the pending Job and completed JobResponse entries of one attendance record as rows and
 * forwards taps on them to a listener. The runtime class of each entry picks its view type. Both
 * view types inflate the same item_job_response layout and differ only in icon and title source. A
 * click comes back through onItemClick as a position, which is looked up again in the shared list
 * and handed to AttendanceActionListener when one was given. An exempt record reports no items, so
 * no row is created or bound.
 */
package com.lanreza.classcheck.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.view_holders.JobResponseViewHolder;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.JobResponse;

import java.util.ArrayList;

public class AttendanceJobAdapter extends RecyclerView.Adapter implements ViewHolderClickListener {
    /**
     * The caller's list is stored as given, so the caller and the adapter share it; entries must
     * be exactly Job or JobResponse, because the class checks below use equals, not instanceof.
     */
    private ArrayList<Object> jobsAndResponses;
    /**
     * View type codes, compared by value in getItemViewType, onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int VIEW_TYPE_PENDING_JOB = 0;
    private static int VIEW_TYPE_JOB_RESPONSE = 1;
    private AttendanceActionListener attendanceActionListener;
    private AttendanceRecord attendanceRecord;

    public AttendanceJobAdapter(ArrayList<Object> jobsAndResponses, AttendanceActionListener attendanceActionListener, AttendanceRecord attendanceRecord) {

        this.jobsAndResponses = jobsAndResponses;
        this.attendanceActionListener = attendanceActionListener;
        this.attendanceRecord = attendanceRecord;

    }

    @Override
    public int getItemCount() {
        // getIsExempt is read on every call, so an exempt record hides all rows even when the list
        // has entries.
        if (attendanceRecord.getIsExempt())
            return 0;
        else
            return jobsAndResponses.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = jobsAndResponses.get(position);

        // A class other than exactly JobResponse or Job falls through to the default from the
        // superclass, which is 0 and so equals VIEW_TYPE_PENDING_JOB.
        return item.getClass().equals(JobResponse.class) ? VIEW_TYPE_JOB_RESPONSE :
                item.getClass().equals(Job.class) ? VIEW_TYPE_PENDING_JOB : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both known types build the same holder from the same layout, and any other type gives
        // null; passing this as the listener routes taps to onItemClick.
        return viewType == VIEW_TYPE_PENDING_JOB ? new JobResponseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job_response, parent, false), this)
                : viewType == VIEW_TYPE_JOB_RESPONSE ? new JobResponseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job_response, parent, false), this)
                : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // This cast is made for every row, which holds because onCreateViewHolder only creates
        // JobResponseViewHolder.
        final JobResponseViewHolder vh = (JobResponseViewHolder) holder;
        if (viewType == VIEW_TYPE_JOB_RESPONSE) {
            JobResponse jr = (JobResponse) jobsAndResponses.get(position);
            // A checked icon marks a completed response; both row kinds are drawn at half opacity.
            vh.imageView.setImageResource(R.drawable.icon_circle_checked);
            vh.imageView.setAlpha(.50f);
            vh.responseTitle.setText(jr.displayTitle());
        } else if (viewType == VIEW_TYPE_PENDING_JOB) {
            Job jb = (Job) jobsAndResponses.get(position);
            // A dashed icon marks a job that still waits for a response.
            vh.imageView.setImageResource(R.drawable.icon_circle_dashed);
            vh.imageView.setAlpha(.50f);
            vh.responseTitle.setText(jb.displayTitle());
        }
    }


    @Override
    public void onItemClick(int position) {
        // The class is read from the list again rather than from getItemViewType, so a tap on an
        // entry of any other class does nothing.
        if (jobsAndResponses.get(position).getClass().equals(Job.class)) {
            if (attendanceActionListener != null) // interface reference is checked for null, user can choose not to pass a listener
                attendanceActionListener.onJobSelected((Job) jobsAndResponses.get(position));
        } else if (jobsAndResponses.get(position).getClass().equals(JobResponse.class)) {
            if (attendanceActionListener != null)
                attendanceActionListener.onJobResponseSelected((JobResponse) jobsAndResponses.get(position));
        }
    }

    public interface AttendanceActionListener {
        void onJobSelected(Job job);

        void onJobResponseSelected(JobResponse jobResponse);
    }

}
