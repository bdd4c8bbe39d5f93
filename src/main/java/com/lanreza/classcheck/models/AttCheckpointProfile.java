/*
 * Builds a checkpoint attendance profile from a JSON object: up to six optional jobs, each read
 * from its own key and tagged with the matching JobType, plus five notification flags and a grace
 * period in seconds. All parsing happens once in the constructor. After that the object is a plain
 * holder whose getters and setters read and replace fields directly, with no validation and no
 * re-tagging of jobs.
 */
package com.lanreza.classcheck.models;

import org.json.JSONObject;

public class AttCheckpointProfile extends BaseModel{
    private Job checkinJob;
    private Job lateCheckInJob;
    private Job midJob;
    private Job earlyCheckOutJob;
    private Job checkOutJob;
    private Job missedJob;
    private Boolean notifyWhenAnticipatedLate;
    private Boolean notifyWhenLate;
    private Boolean notifyWhenArrived;
    private Boolean notifyWhenDepartedEarly;
    private Boolean notifyWhenDeparted;
    private int gracePeriodSeconds;

    /**
     * info must be non-null; every lookup goes through the opt methods, so a missing key never
     * throws and yields a default instead.
     */
    public AttCheckpointProfile(JSONObject info){
        // A key with an empty object, null or a value that is no object leaves the job null, the
        // same as a missing key. Callers must therefore null-check each getter.
        if(info.optJSONObject("checkin_job") != null && info.optJSONObject("checkin_job").length() != 0){
            checkinJob = new Job(info.optJSONObject("checkin_job"));
            // The type comes from which key held the object, not from its contents, so a job
            // parsed here always matches the field it is stored in.
            checkinJob.setJobType(JobType.JobTypeCheckin);
        }

        // The key late_job fills the late check-in field.
        if(info.optJSONObject("late_job") != null && info.optJSONObject("late_job").length() != 0){
            lateCheckInJob = new Job(info.optJSONObject("late_job"));
            lateCheckInJob.setJobType(JobType.JobTypeLateCheckIn);
        }

        if(info.optJSONObject("mid_job") != null && info.optJSONObject("mid_job").length() != 0){
            midJob = new Job(info.optJSONObject("mid_job"));
            midJob.setJobType(JobType.JobTypeMid);
        }

        // The key early_leave_job fills the early check-out field.
        if(info.optJSONObject("early_leave_job") != null && info.optJSONObject("early_leave_job").length() != 0){
            earlyCheckOutJob = new Job(info.optJSONObject("early_leave_job"));
            earlyCheckOutJob.setJobType(JobType.JobTypeEarlyCheckOut);
        }


        if(info.optJSONObject("checkout_job") != null && info.optJSONObject("checkout_job").length() != 0){
            checkOutJob = new Job(info.optJSONObject("checkout_job"));
            checkOutJob.setJobType(JobType.JobTypeCheckOut);
        }

        if(info.optJSONObject("missed_job") != null && info.optJSONObject("missed_job").length() != 0){
            missedJob = new Job(info.optJSONObject("missed_job"));
            missedJob.setJobType(JobType.JobTypeMissed);
        }

        // optBoolean yields false for a missing key or a value it cannot read as a boolean, so
        // after construction none of these flags is null.
        notifyWhenAnticipatedLate = info.optBoolean("when_anticipated_late");
        notifyWhenLate = info.optBoolean("when_late");
        notifyWhenArrived = info.optBoolean("when_arrived");
        notifyWhenDepartedEarly = info.optBoolean("when_departed_early");
        notifyWhenDeparted = info.optBoolean("when_departed");
        // optInt yields 0 for a missing or non-numeric value, so an absent grace period means zero
        // seconds.
        gracePeriodSeconds = info.optInt("grace_period_seconds");
    }

    public Job getCheckinJob() {
        return checkinJob;
    }

    /**
     * Stores the job as given; unlike the constructor, it does not set a job type on it.
     */
    public void setCheckinJob(Job checkinJob) {
        this.checkinJob = checkinJob;
    }

    public Job getLateCheckInJob() {
        return lateCheckInJob;
    }

    public void setLateCheckInJob(Job lateCheckInJob) {
        this.lateCheckInJob = lateCheckInJob;
    }

    public Job getMidJob() {
        return midJob;
    }

    public void setMidJob(Job midJob) {
        this.midJob = midJob;
    }

    public Job getEarlyCheckOutJob() {
        return earlyCheckOutJob;
    }

    public void setEarlyCheckOutJob(Job earlyCheckOutJob) {
        this.earlyCheckOutJob = earlyCheckOutJob;
    }

    public Job getCheckOutJob() {
        return checkOutJob;
    }

    public void setCheckOutJob(Job checkOutJob) {
        this.checkOutJob = checkOutJob;
    }

    public Job getMissedJob() {
        return missedJob;
    }

    public void setMissedJob(Job missedJob) {
        this.missedJob = missedJob;
    }

    /**
     * Returns the boxed flag; it is null only if a setter stored null, and unboxing that null
     * would throw NullPointerException.
     */
    public Boolean getNotifyWhenLate() {
        return notifyWhenLate;
    }

    public void setNotifyWhenLate(Boolean notifyWhenLate) {
        this.notifyWhenLate = notifyWhenLate;
    }

    public Boolean getNotifyWhenAnticipatedLate() {
        return notifyWhenAnticipatedLate;
    }

    public void setNotifyWhenAnticipatedLate(Boolean notifyWhenAnticipatedLate) {
        this.notifyWhenAnticipatedLate = notifyWhenAnticipatedLate;
    }

    public Boolean getNotifyWhenArrived() {
        return notifyWhenArrived;
    }

    public void setNotifyWhenArrived(Boolean notifyWhenArrived) {
        this.notifyWhenArrived = notifyWhenArrived;
    }

    public Boolean getNotifyWhenDepartedEarly() {
        return notifyWhenDepartedEarly;
    }

    public void setNotifyWhenDepartedEarly(Boolean notifyWhenDepartedEarly) {
        this.notifyWhenDepartedEarly = notifyWhenDepartedEarly;
    }

    public Boolean getNotifyWhenDeparted() {
        return notifyWhenDeparted;
    }

    public void setNotifyWhenDeparted(Boolean notifyWhenDeparted) {
        this.notifyWhenDeparted = notifyWhenDeparted;
    }

    /**
     * Seconds as read from grace_period_seconds, or zero when that key was absent.
     */
    public int getGracePeriodSeconds() {
        return gracePeriodSeconds;
    }

    public void setGracePeriodSeconds(int gracePeriodSeconds) {
        this.gracePeriodSeconds = gracePeriodSeconds;
    }
}
