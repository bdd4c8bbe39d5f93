/*
 * Shows a job's questions for the student to answer and submit, or an existing response read-only.
 * Which mode applies depends only on whether the job extra is present. In the job mode a new
 * response is built from the job, and a submit button starts SubmitJobTask. Text changes, spinner
 * choices and camera results all pass through answer(), which stamps each answer with a value, a
 * time and a location. The submission outcome arrives as EventBus events, which are heard only
 * between onResume and onPause.
 */
package com.lanreza.classcheck.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.QuestionResponseListAdapter;
import com.lanreza.classcheck.api.SubmitJobTask;
import com.lanreza.classcheck.api.events.JobResponseSubmissionFailureEvent;
import com.lanreza.classcheck.api.events.JobResponseSubmissionSuccessEvent;
import com.lanreza.classcheck.helperClasses.TextViewHolderChangeListener;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.CCLocation;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.JobResponse;
import com.lanreza.classcheck.models.QuestionChoiceOption;
import com.lanreza.classcheck.models.QuestionResponse;
import com.lanreza.classcheck.models.ResponseValue;
import com.lanreza.classcheck.models.Student;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * A job's questions, each followed by its answer row, and a submit button. Opened with a submitted
 * response instead, it shows the answers read-only.
 */
public class JobDetailsActivity extends BaseActionBarActivity implements ViewHolderClickListener, TextViewHolderChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Intent extra keys. The first getIntent fills the first five, the second fills only the
     * response key.
     */
    private static final String ARG_JOB = "job";
    private static final String ARG_ATTENDANCE_RECORD = "attendance_record";
    private static final String ARG_LOCATION = "location";
    private static final String ARG_ORG_CLASS_ID = "org_class_id";
    private static final String ARG_IS_CUMULATIVE_CLASS = "is_cumulative_class";
    private static final String ARG_JOB_RESPONSE = "job_response";
    /**
     * Request code that onActivityResult checks, so that results of other requests are ignored.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Null in read-only mode, and every later branch on job != null keys off this field.
     */
    private Job job;
    private AttendanceRecord attendanceRecord;
    /**
     * May be null, and is still wrapped in a CCLocation for each answer and for the submission.
     */
    private Location location;
    /**
     * Defaults to 0 when the extra is absent.
     */
    private int orgClassId;
    private boolean isCumulativeClass;
    /**
     * In job mode this is built here and filled in by the callbacks; in read-only mode it comes
     * from the intent.
     */
    private JobResponse jobResponse;

    /**
     * Alternates question text and its QuestionResponse, so question i has its text at index 2i
     * and its response at 2i+1. For example, the second question's response is at index 3.
     * Listener positions therefore always point at a response.
     */
    private ArrayList<Object> questionsAndResponses;
    private QuestionResponseListAdapter adapter;
    /**
     * Kept between onItemClick and onActivityResult, because the result handler gets back only the
     * request code and the result code.
     */
    private int photoPosition;
    private String photoPath;

    /**
     * The location may be null: a study-hall check-in is sent without a fix.
     */
    public static Intent getIntent(Context context, Job job, AttendanceRecord attendanceRecord, Location location, int orgClassId, boolean isCumulativeClass) {
        Intent intent = new Intent(context, JobDetailsActivity.class);
        intent.putExtra(ARG_JOB, job);
        intent.putExtra(ARG_ATTENDANCE_RECORD, attendanceRecord);
        intent.putExtra(ARG_LOCATION, location);
        intent.putExtra(ARG_ORG_CLASS_ID, orgClassId);
        intent.putExtra(ARG_IS_CUMULATIVE_CLASS, isCumulativeClass);
        return intent;
    }

    public static Intent getIntent(Context context, JobResponse jobResponse) {
        Intent intent = new Intent(context, JobDetailsActivity.class);
        intent.putExtra(ARG_JOB_RESPONSE, jobResponse);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        ButterKnife.inject(this);
        setupActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        styleWithOrganization(Student.getInstance().getOrganization());

        TextView jobTitle = (TextView) findViewById(R.id.job_title);
        View submitButton = findViewById(R.id.submit_button);

        job = (Job) getIntent().getSerializableExtra(ARG_JOB);
        if (job != null) {
            attendanceRecord = (AttendanceRecord) getIntent().getSerializableExtra(ARG_ATTENDANCE_RECORD);
            location = getIntent().getParcelableExtra(ARG_LOCATION);
            orgClassId = getIntent().getIntExtra(ARG_ORG_CLASS_ID, 0);
            isCumulativeClass = getIntent().getBooleanExtra(ARG_IS_CUMULATIVE_CLASS, false);
            // A fresh response derived from the job. The answer rows edit this object in place
            // until submit.
            jobResponse = new JobResponse(job);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The location is read at tap time and attached just before the task is
                    // created, so the task sends the response with it.
                    jobResponse.setSubmittedLocation(new CCLocation(location));
                    // The task reports back through the success and failure events handled below.
                    new SubmitJobTask(attendanceRecord, job, jobResponse, orgClassId, isCumulativeClass).execute();
                }
            });
        } else {
            // Read-only path: the saved response is shown, and the submit button is removed from
            // the layout.
            jobResponse = (JobResponse) getIntent().getSerializableExtra(ARG_JOB_RESPONSE);
            submitButton.setVisibility(View.GONE);
        }
        // The title comes from the response in both modes.
        jobTitle.setText(jobResponse.displayTitle());

        questionsAndResponses = new ArrayList<>();
        for (QuestionResponse questionResponse : jobResponse.getQuestionResponses()) {
            questionsAndResponses.add(questionResponse.getQuestionText());
            questionsAndResponses.add(questionResponse);
        }

        // A submitted response gets no listeners, so its rows take no input.
        adapter = new QuestionResponseListAdapter(this, questionsAndResponses, job != null ? this : null);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events posted while this screen is paused reach none of its handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps an answer with when and where it was given.
     */
    private void answer(QuestionResponse questionResponse, String text) {
        questionResponse.setResponseValue(new ResponseValue(text));
        questionResponse.setAcquiredOn(new Date());
        // A null location is still wrapped, as at submit time.
        questionResponse.setAcquiredLocation(new CCLocation(location));
    }

    @Override
    public void onTextFieldChanged(String enteredText, int position) {
        // The position is an odd index of the alternating list, so the cast to QuestionResponse
        // holds.
        answer((QuestionResponse) questionsAndResponses.get(position), enteredText);
    }

    /**
     * Spinner position 0 is the question type, so position N is option N-1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            // The spinner's tag is read as the list index of its response.
            QuestionResponse questionResponse = (QuestionResponse) questionsAndResponses.get((Integer) parent.getTag());
            // For example, spinner position 2 selects option index 1, the second option. Its text
            // is stored as the answer value, and the option itself as the selected choice.
            QuestionChoiceOption option = questionResponse.getQuestionChoiceOptions().get(position - 1);
            questionResponse.setSelectedChoice(option);
            answer(questionResponse, option.getOptionText());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A photo row takes a picture with the camera into a file of the app's own.
     */
    @Override
    public void onItemClick(int position) {
        // A millisecond timestamp in the name keeps each capture in its own file, inside the app's
        // external pictures directory.
        File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "job_photo_" + System.currentTimeMillis() + ".jpg");
        photoPosition = position;
        photoPath = photoFile.getAbsolutePath();

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the image straight to that file.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture leaves the earlier answer unchanged.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            QuestionResponse questionResponse = (QuestionResponse) questionsAndResponses.get(photoPosition);
            // The file path becomes both the local media URL and the answer value.
            questionResponse.setLocalMediaUrl(photoPath);
            answer(questionResponse, photoPath);
            // Rebinds just that row so it shows the new photo.
            adapter.notifyItemChanged(photoPosition);
        }
    }

    /**
     * Back to the main screen, whose tab imports again, so what opens next shows the response.
     */
    public void onEventMainThread(JobResponseSubmissionSuccessEvent event) {
        Intent intent = new Intent(this, MainActivity.class);
        // Reuses an existing MainActivity below this screen and clears the screens above it,
        // rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void onEventMainThread(JobResponseSubmissionFailureEvent event) {
        // The answers stay on screen so the student can tap submit again.
        new AlertDialog.Builder(this)
                .setTitle("Submission Failed")
                .setMessage("Your answers could not be sent. Please try again.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
