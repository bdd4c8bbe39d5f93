/*
 * Holds a student's answers to one job, with when and where they were submitted. The Job
 * constructor starts a blank answer set, one QuestionResponse per question, for the student to
 * fill in. The JSON constructor rebuilds a stored response without an id or job type.
 * getJsonForSubmission flattens the response into request fields: the student's credentials, the
 * location, a fresh submission time and each answer's key-value pairs. getResponseImageData
 * collects the photo answers' submission objects on their own.
 */
package com.lanreza.classcheck.models;

import com.lanreza.classcheck.helperClasses.DateStringParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobResponse implements Serializable {

    /**
     * Neither constructor sets the id; it changes only through setId.
     */
    private int id;
    private JobType jobType;

    private String name;
    private ArrayList<QuestionResponse> questionResponses;

    private Date submittedOn; // when the student submitted the job, on their phone
    private CCLocation submittedLocation; // the coordinates from which the submission occurred

    /**
     * Needs a non-null job; id and submittedOn stay unset, and the answers follow the job's
     * question order.
     */
    public JobResponse(Job job) {
        this.setName(job.getName()); // we still have the name, even for checkins, so that it can display in the list of mapped jobs.
        this.setJobType(job.getJobType());

        ArrayList<QuestionResponse> responses = new ArrayList<QuestionResponse>();
        for (Question question : job.getQuestions())
        {
            QuestionResponse response = new QuestionResponse(question); // create a new question response for every question in the job
            responses.add(response);
        }

        this.setQuestionResponses(responses);
    }

    /**
     * Never sets jobType or id, so callers must stamp the type, as AttendanceRecord's setters do.
     * If submitted_on fails to parse, the question responses are not read and stay null.
     */
    public JobResponse(JSONObject info) {
        try {

            setName(info.optString("name"));
            setSubmittedOn(DateStringParser.dateFromString(info.optString("submitted_on")));
            setQuestionResponses(QuestionResponse.objectsFromJsonArray(info.optJSONArray("question_responses")));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<QuestionResponse> getQuestionResponses()
    {
        return questionResponses;
    }

    public void setQuestionResponses(ArrayList<QuestionResponse> questionResponses) {
        this.questionResponses = questionResponses;
    }

    /**
     * Replaces the answers with only the elements whose class is exactly QuestionResponse, so
     * other types and subclasses are dropped. Example: a String followed by two QuestionResponse
     * objects yields those two, in their original order.
     */
    public void setQuestionResponseFromMixedData(ArrayList<Object> mixedResponses)
    {
        ArrayList<QuestionResponse> responses = new ArrayList<QuestionResponse>();

        for (Object obj : mixedResponses)
        {
            if (obj.getClass() == QuestionResponse.class)
            {
                responses.add((QuestionResponse)obj);
            }
        }

        this.setQuestionResponses(responses);
    }
    
    public Date getSubmittedOn() {
        return submittedOn;
    }

    public void setSubmittedOn(Date submittedOn) {
        this.submittedOn = submittedOn;
    }

    public CCLocation getSubmittedLocation() {
        return submittedLocation;
    }

    public void setSubmittedLocation(CCLocation submittedLocation) {
        this.submittedLocation = submittedLocation;
    }


    /**
     * Both check-in kinds share one title and both check-out kinds share another; a null type
     * gives an empty string.
     */
    public String displayTitle() {
        String displayTitle = "";

            if (this.getJobType() == JobType.JobTypeCheckin || this.getJobType() == JobType.JobTypeLateCheckIn)
            {
                displayTitle = "Check-in";
            }
            else if (this.getJobType() == JobType.JobTypeEarlyCheckOut || this.getJobType() == JobType.JobTypeCheckOut)
            {
                displayTitle = "Check-out";
            }
           else if (this.getJobType() == JobType.JobTypeMid)
            {
                displayTitle = "Mid-class check-in";
            }
           else if (this.getJobType() == JobType.JobTypeMissed)
            {
                displayTitle = "Why did you miss class?";
            }

        return displayTitle;
    }

    /**
     * Needs submittedLocation and the answer list set beforehand. Overwrites submittedOn with the
     * current time, so each call changes it. job_type comes from the job argument, not from this
     * response's own type. Answer pairs are put last, so a pair whose key matches an earlier field
     * replaces that field.
     */
    public JSONObject getJsonForSubmission(Job job, AttendanceRecord rec, int orgClassId, boolean isCumulativeClass) {
        JSONObject submissionInfo = new JSONObject();
        Student currentStudent = Student.getInstance();

        try {
            submissionInfo.put("email", currentStudent.getLoginId());

            submissionInfo.put("password", currentStudent.getPassword());

            submissionInfo.put("job_id", job.getId());

            submissionInfo.put("job_type", job.getJobType().getValue());

            submissionInfo.put("latitude", submittedLocation.getLatitude());

            submissionInfo.put("longitude", submittedLocation.getLongitude());

            submissionInfo.put("location_accuracy", submittedLocation.getAccuracy());

            submissionInfo.put("location_date", DateStringParser.stringFromDate(submittedLocation.getDate()));

            // submission date - should be now
            Calendar calendar = Calendar.getInstance();
            this.setSubmittedOn(calendar.getTime());
            submissionInfo.put("submitted_on", DateStringParser.stringFromDate(this.getSubmittedOn()));

            if (job.getJobType() == JobType.JobTypeCheckin && isCumulativeClass)
            {
                // no record id - the backend generates one
                submissionInfo.put("attendance_record", 0);
            }
            else
            {
                // use the record this response belongs to
                submissionInfo.put("attendance_record_id", rec.getId());
            }

            submissionInfo.put("org_class_id", orgClassId);

            for (QuestionResponse response : this.questionResponses) {
                HashMap<String, String> pairArray = response.getSubmissionPairsArray();

                // An answer with no pairs adds nothing.
                if (pairArray != null) {

                    // iterate over the hashmap and add all key-val pairs as params to the request
                    for (Map.Entry<String, String> entry : pairArray.entrySet()) {
                        submissionInfo.put(entry.getKey(), entry.getValue());
                    }
                }

            }
        }
        catch (JSONException e)
        {

        }
        return submissionInfo;
    }

    /**
     * Keeps only photo-type answers, in answer order, and skips any with no submission object;
     * needs a non-null answer list.
     */
    public ArrayList<JSONObject> getResponseImageData() {

        ArrayList<JSONObject> questionImageDataSet = new ArrayList<JSONObject>();

        for (QuestionResponse response : questionResponses) {
            if (response.getQuestionType() == Question.QUESTION_TYPE_PHOTO)
            {
                JSONObject submissionObject = response.getSubmissionObject();

                if (submissionObject != null)
                {
                    questionImageDataSet.add(submissionObject);
                }
            }
        }

        return questionImageDataSet;
    }
}
