/*
 * Reads a job's id, name and questions from JSON. The type is not in that JSON, so whoever knows
 * which key the job came from must set it with setJobType, and displayTitle depends on it.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A set of questions the student answers at one point of a class, such as check-in.
 */
public class Job extends BaseModel implements Serializable {

    private int id;
    private String name;
    private JobType jobType;
    private ArrayList<Question> questions;

    public Job(JSONObject info) {
        this.id = info.optInt("id");
        this.name = info.optString("name");
        this.questions = new ArrayList<Question>();

        JSONArray questionArray = info.optJSONArray("questions");
        // A missing questions array leaves the list empty rather than null.
        for (int i = 0; questionArray != null && i < questionArray.length(); i++) {
            questions.add(new Question(questionArray.optJSONObject(i)));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    /**
     * Titled by its type, as the responses to it are.
     */
    public String displayTitle() {
        // Switching on a null type throws NullPointerException, so setJobType must be called
        // first. Late check-in shares the check-in title, and early check-out shares the check-out
        // title.
        switch (jobType) {
            case JobTypeCheckin:
            case JobTypeLateCheckIn:
                return "Check-in";
            case JobTypeEarlyCheckOut:
            case JobTypeCheckOut:
                return "Check-out";
            case JobTypeMid:
                return "Mid-class check-in";
            case JobTypeMissed:
                return "Why did you miss class?";
            default:
                return "";
        }
    }
}
