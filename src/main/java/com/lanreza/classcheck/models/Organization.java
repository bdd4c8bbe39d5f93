package com.lanreza.classcheck.models;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The student's school: its logo, its colour and the jobs of its study-hall classes.
 */
public class Organization extends BaseModel {

    private String primaryLogoUrl;
    private String primaryColorHex;
    private Job studyHallCheckInJob;
    private Job studyHallCheckOutJob;

    public Organization(JSONObject info) {
        // Unset values stay null, so callers can keep their defaults.
        this.primaryLogoUrl = info.isNull("primary_logo_url") ? null : info.optString("primary_logo_url");
        this.primaryColorHex = info.isNull("primary_color_hex") ? null : info.optString("primary_color_hex");

        // As in AttCheckpointProfile, the type comes from the key the job was read under.
        if (info.has("study_hall_checkin_job") && info.optJSONObject("study_hall_checkin_job").length() != 0) {
            studyHallCheckInJob = new Job(info.optJSONObject("study_hall_checkin_job"));
            studyHallCheckInJob.setJobType(JobType.JobTypeCheckin);
        }

        if (info.has("study_hall_checkout_job") && info.optJSONObject("study_hall_checkout_job").length() != 0) {
            studyHallCheckOutJob = new Job(info.optJSONObject("study_hall_checkout_job"));
            studyHallCheckOutJob.setJobType(JobType.JobTypeCheckOut);
        }
    }

    public String getPrimaryLogoUrl() {
        return primaryLogoUrl;
    }

    public String getPrimaryColorHex() {
        return primaryColorHex;
    }

    /**
     * The primary colour as a colour int, or 0 when none is set.
     */
    public int getPrimaryColorInt() {
        return primaryColorHex != null ? Color.parseColor(primaryColorHex) : 0;
    }

    public Job getStudyHallCheckInJob() {
        return studyHallCheckInJob;
    }

    public Job getStudyHallCheckOutJob() {
        return studyHallCheckOutJob;
    }
}
