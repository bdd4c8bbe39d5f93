/*
 * Lists one TermClassTime's attendance in three sections, each started by a header string.
 * "Current Attendance" is followed by the cumulative jobs and job responses. "This Week" is
 * followed by this week's records and "Last Week" by last week's. The list is built once in the
 * constructor. Header strings act as keys that are replaced at bind time, with the two week
 * headers showing hours taken from the term class. A tap on a job goes to
 * CumulativeRecordClickListener only when the job type and the latest record's check-in state
 * allow it; taps on other rows do nothing.
 */
package com.lanreza.classcheck.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.view_holders.AttendanceRecordViewHolder;
import com.lanreza.classcheck.adapters.view_holders.GenericHeaderViewHolder;
import com.lanreza.classcheck.adapters.view_holders.JobResponseViewHolder;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.JobResponse;
import com.lanreza.classcheck.models.JobType;
import com.lanreza.classcheck.models.TermClassTime;

import java.util.ArrayList;
import java.util.List;

public class CumulativeClassAttendanceAdapter extends RecyclerView.Adapter implements ViewHolderClickListener {
    /**
     * Entries in display order: header strings, Job and JobResponse objects, then AttendanceRecord
     * objects.
     */
    private ArrayList<Object> recordsAndJobs;
    private static int VIEW_TYPE_SECTION_HEADER = 0;
    private static int VIEW_TYPE_JOB = 1;
    private static int VIEW_TYPE_PAST_RECORD = 2;
    private Context context;
    private TermClassTime termClassTime;
    private CumulativeRecordClickListener cumulativeClickListener;

    public CumulativeClassAttendanceAdapter(Context context,
                                            TermClassTime termClass,
                                            CumulativeRecordClickListener clickListener) {
        super();
        this.context = context;
        // This must be set before parseRecordsAndJobs runs, because that method reads this field.
        this.termClassTime = termClass;
        parseRecordsAndJobs(termClass);
        this.cumulativeClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return recordsAndJobs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Jobs and job responses share one view type and one holder, and are told apart at bind
        // time by class.
        return viewType == VIEW_TYPE_SECTION_HEADER ? new GenericHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generic_header, parent, false))
                : viewType == VIEW_TYPE_JOB ? new JobResponseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_job_response, parent, false), this)
                : viewType == VIEW_TYPE_PAST_RECORD ? new AttendanceRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_record, parent, false), this)
                : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_SECTION_HEADER) {
            String headerName = (String) recordsAndJobs.get(position);
            GenericHeaderViewHolder vh = (GenericHeaderViewHolder) holder;

            // The stored strings are keys: "Current Attendance" is shown as is, while the two week
            // keys are replaced by text with the hour totals.
            if (headerName.equals("Current Attendance")) {
                vh.title.setText(headerName);
            } else if (headerName.equals("This Week")) {
                // %2.2f gives two decimals with a minimum width of 2, so 3.5 hours shows as
                // "3.50", using the default locale's decimal separator.
                String thisWeeksHours = String.format("Attendance This Week: %2.2f hours", termClassTime.hoursThisWeek());
                vh.title.setText(thisWeeksHours);
            } else if (headerName.equals("Last Week")) {
                String lastWeeksHours = String.format("Attendance Last Week: %2.2f hours", termClassTime.hoursLastWeek());
                vh.title.setText(lastWeeksHours);
            }

        } else if (viewType == VIEW_TYPE_JOB) {
            Object jobOrResponse = recordsAndJobs.get(position);
            JobResponseViewHolder vh = (JobResponseViewHolder) holder;

            if (jobOrResponse.getClass().equals(Job.class)) {
                Job job = (Job) jobOrResponse;
                vh.imageView.setImageResource(R.drawable.icon_circle_dashed);
                vh.imageView.setAlpha(.50f);
                vh.responseTitle.setText(job.displayTitle());

            } else {
                JobResponse response = (JobResponse) jobOrResponse;
                vh.imageView.setImageResource(R.drawable.icon_circle_checked);
                vh.imageView.setAlpha(.50f);
                vh.responseTitle.setText(response.displayTitle());
            }
        } else if (viewType == VIEW_TYPE_PAST_RECORD) {
            AttendanceRecord rec = (AttendanceRecord) recordsAndJobs.get(position);
            ((AttendanceRecordViewHolder) holder).setupDisplayForAttendanceRecord(rec, true);
        }

    }

    @Override
    public int getItemViewType(int position) {
        Object item = recordsAndJobs.get(position);

        // Every header string maps to one type; the binder tells the headers apart by their text.
        return
                item.getClass().equals(String.class) ? VIEW_TYPE_SECTION_HEADER :
                        item.getClass().equals(AttendanceRecord.class) ? VIEW_TYPE_PAST_RECORD :
                        (item.getClass().equals(Job.class) || item.getClass().equals(JobResponse.class)) ? VIEW_TYPE_JOB : super.getItemViewType(position);

    }

    private void parseRecordsAndJobs(TermClassTime tct) {
        recordsAndJobs = new ArrayList<>();

        // display a "current attendance" header at top
        recordsAndJobs.add("Current Attendance");
        // and any jobs or job responses for the current class period
        List<Object> cumulativeJobsAndResponses = termClassTime.cumulativeJobsAndResponses();

        for (int i=0; i<cumulativeJobsAndResponses.size(); i++) {
            recordsAndJobs.add(cumulativeJobsAndResponses.get(i));
        }
        // display this week's hours and attendance records (ignoring jobs and job responses)
        recordsAndJobs.add("This Week");
        // This week's records are appended in the order the term class returns them; jobs are not
        // shown in the week sections.
        for (int i=0; i<termClassTime.getRecordsThisWeek().size(); i++) {
            recordsAndJobs.add(termClassTime.getRecordsThisWeek().get(i));
        }

        // and display last week's hours and attendance records (ignoring jobs and job responses)
        recordsAndJobs.add("Last Week");
        for (int i=0; i<termClassTime.getRecordsLastWeek().size(); i++) {
            recordsAndJobs.add(termClassTime.getRecordsLastWeek().get(i));
        }
    }

    public interface CumulativeRecordClickListener {
        void onJobSelected(Job job);
    }


    @Override
    public void onItemClick(int position) {

        // Without a listener, no tap is handled.
        if (cumulativeClickListener != null) {
            // The user is not allowed to clock-out if currently checked-out

            if (recordsAndJobs.get(position).getClass().equals(Job.class)) {
                Job job = (Job) recordsAndJobs.get(position);

                // A check-out job passes only when the latest record has a check-in response. A
                // check-in job always passes, and any other job type is ignored.
                if (((job.getJobType() == JobType.JobTypeCheckOut) &&
                        (termClassTime.getLatestAttendanceRecord().getCheckInJobResponse() != null)) ||
                        (job.getJobType() == JobType.JobTypeCheckin)) {
                    cumulativeClickListener.onJobSelected(job);
                }

            }
        }
    }
}
