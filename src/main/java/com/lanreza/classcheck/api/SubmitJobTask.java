/*
 * Background task that submits a job response to the server as a multipart form. Each text field
 * from getJsonForSubmission becomes a form field, and each image entry becomes a file part named
 * by its question id. The outcome is reported both by the Boolean result and by a success or
 * failure event on the default EventBus.
 */
package com.lanreza.classcheck.api;

import android.os.AsyncTask;
import android.util.Log;

import com.lanreza.classcheck.Constants;
import com.lanreza.classcheck.api.events.JobResponseSubmissionFailureEvent;
import com.lanreza.classcheck.api.events.JobResponseSubmissionSuccessEvent;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.JobResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SubmitJobTask extends AsyncTask<Void,Void,Boolean> {

    private AttendanceRecord attendanceRecord;
    private Job job;
    private JobResponse jobResponse;
    private boolean isCumulativeClass;
    private int orgClassId;


    public SubmitJobTask(AttendanceRecord anAttendanceRecord, Job aJob, JobResponse aJobResponse, int anOrgClassId, boolean aIsCumulativeClass) {
        attendanceRecord = anAttendanceRecord;
        job = aJob;
        jobResponse = aJobResponse;
        orgClassId = anOrgClassId;
        isCumulativeClass = aIsCumulativeClass;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String urlString = String.format("%s/mobile/api/submit-job",Constants.BASE_SERVER_STRING);

        // This JSON is built outside the try block, so an exception thrown while building it posts
        // no failure event.
        JSONObject questionTextDataSet = jobResponse.getJsonForSubmission(job, attendanceRecord, orgClassId, isCumulativeClass);

        Iterator<String> keys = questionTextDataSet.keys();

        try {
            MultipartUtility multipart = new MultipartUtility(urlString, "UTF-8");
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text form, so nested JSON is sent
                // as JSON text.
                multipart.addFormField(key, questionTextDataSet.optString(key));
            }

            ArrayList<JSONObject> questionImageDataSet = jobResponse.getResponseImageData();
            for (JSONObject questionImageData : questionImageDataSet) {
                String name = questionImageData.optString("question_id");
                // "response_file_url" is treated as a local file path, and the file is read from
                // disk into the request.
                multipart.addFilePart(name,new File(questionImageData.optString("response_file_url")));
            }

            // The response is only logged. Success depends only on no exception being thrown while
            // the request is built, sent and finished.
            String response = multipart.finish().toString();
            Log.i("ApiHelper",response);
        } catch (Exception exc) {
            Log.e("ApiHelper","",exc);
            EventBus.getDefault().post(new JobResponseSubmissionFailureEvent());
            return false;
        }

        EventBus.getDefault().post(new JobResponseSubmissionSuccessEvent());

        return true;
    }

}
