/*
 * Holds one student's attendance for a single class occurrence, filled from a server JSON object
 * and used to decide which check-in, check-out or missed-class jobs to show. The constructor
 * parses dates, flags and up to six job responses, and each response's setter stamps it with its
 * job type. objectsFromJsonArray builds a list keeping only records that can be sorted by class
 * time. relevantJobs compares the record's start and end datetimes with the current time, shifted
 * by the student's grace period, and mixes already-submitted responses with pending jobs from the
 * student's checkpoint profile.
 */
package com.lanreza.classcheck.models;

import com.lanreza.classcheck.helperClasses.DateStringParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceRecord extends BaseModel implements Comparable<AttendanceRecord>, Serializable {

    private int id;
    /**
     * Not read from JSON; it changes only through setStudentId.
     */
    private int studentId;

    /**
     * Full start and end datetimes of this occurrence, date included; relevantJobs, the grace
     * period helpers, afterCheckInStart and checkedInTimeHours all read them.
     */
    private Date date;
    private Date endDate;
    private String status;
    /**
     * Left null when the JSON omits these keys or sends them empty.
     */
    private Date arrivedAt;
    private Date departedAt;

    /**
     * The initial and most recent arrival and departure times, the late and early flags and the
     * three action lists are never filled by the JSON constructor; they stay null until their
     * setters are called.
     */
    private Date initialArrival;
    private Date initialDeparture;

    private Date mostRecentArrival;
    private Date mostRecentDeparture;

    private Boolean arrivedLate;
    private Boolean departedEarly;
    /**
     * Set by the constructor from 0/1 integers, so a missing key or any value other than 1 reads
     * as false.
     */
    private Boolean isExcused;
    private Boolean isExempt;

    private String reviewNotes;

    private OrgClass orgClass;
    private ClassTime classTime;

    /**
     * Submitted answers, one per job kind; null means none was received, and relevantJobs reads a
     * non-null slot as that step done.
     */
    private JobResponse checkInJobResponse;
    private JobResponse lateCheckInJobResponse;
    private JobResponse midJobResponse;
    private JobResponse earlyCheckOutJobResponse;
    private JobResponse checkOutJobResponse;
    private JobResponse missedJobResponse;

    private PresenceAction latestPresence;
    private ArrayList<PresenceAction> presenceActions;
    private ArrayList<PresenceAction> arrivalActions;
    private ArrayList<PresenceAction> departureActions;

    /**
     * Returns at once on null input, leaving every field at its default. Steps run in order, and a
     * ParseException from any date parse skips every step after it.
     */
    public AttendanceRecord(JSONObject info) {
        if (info == null) {
            return;
        }

        try {
            setId(info.optInt("id"));

            setDate(DateStringParser.dateFromString(info.optString("date")));
            setEndDate(DateStringParser.dateFromString(info.optString("end_date")));
            setStatus(info.optString("status"));

            // Parsed only when the key is present and non-empty, so a record with no arrival keeps
            // arrivedAt null instead of going to the parser.
            if (!info.optString("arrived_at").equals(""))
            {
                setArrivedAt(DateStringParser.dateFromString(info.optString("arrived_at")));
            }

            if (!info.optString("departed_at").equals(""))
            {
                setDepartedAt(DateStringParser.dateFromString(info.optString("departed_at")));
            }

            setIsExcused(info.optInt("is_excused", 0) == 1);
            setIsExempt(info.optInt("is_exempt", 0) == 1);

            setReviewNotes(info.optString("review_notes"));
            setOrgClass(new OrgClass(info.optJSONObject("class")));
            setClassTime(new ClassTime(info.optJSONObject("class_time")));

            // Checking both has and isNull skips an absent key and an explicit JSON null alike,
            // leaving latestPresence null.
            if (info.has("latest_presence") && !info.isNull("latest_presence")) {
                setLatestPresence(new PresenceAction(info.optJSONObject("latest_presence")));
            }

            // This and the five blocks below store a response only when its object exists and has
            // at least one key, so an empty {} leaves the slot null.
            if (info.optJSONObject("checkin_job_response") != null && info.optJSONObject("checkin_job_response").length() != 0) {
                setCheckInJobResponse(new JobResponse(info.optJSONObject("checkin_job_response")));
            }

            if (info.optJSONObject("late_job_response") != null && info.optJSONObject("late_job_response").length() != 0) {
                setLateCheckInJobResponse(new JobResponse(info.optJSONObject("late_job_response")));
            }

            if (info.optJSONObject("mid_job_response") != null && info.optJSONObject("mid_job_response").length() != 0) {
                setMidJobResponse(new JobResponse(info.optJSONObject("mid_job_response")));
            }

            if (info.optJSONObject("departed_early_job_response") != null && info.optJSONObject("departed_early_job_response").length() != 0) {
                setEarlyCheckOutJobResponse(new JobResponse(info.optJSONObject("departed_early_job_response")));
            }

            if (info.optJSONObject("checkout_job_response") != null && info.optJSONObject("checkout_job_response").length() != 0) {
                setCheckOutJobResponse(new JobResponse(info.optJSONObject("checkout_job_response")));
            }

            if (info.optJSONObject("missed_job_response") != null && info.optJSONObject("missed_job_response").length() != 0) {
                setMissedJobResponse(new JobResponse(info.optJSONObject("missed_job_response")));
            }

            getOrgClass().getBuilding();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null input gives an empty list. An element that is not a JSON object reaches the constructor
     * as null, so it is dropped by the check below as well.
     */
    public static ArrayList<AttendanceRecord> objectsFromJsonArray(JSONArray recs)
    {
        ArrayList<AttendanceRecord> attendanceRecords = new ArrayList<AttendanceRecord>();
        if (recs == null)
        {
            return attendanceRecords;
        }

        for (int i = 0; i < recs.length(); i++)
        {
            AttendanceRecord record = new AttendanceRecord(recs.optJSONObject(i));
            // A record whose dates fail to parse stops before its class time is read, and one whose
            // class time fails has no start: either is left out, as it has nothing to sort by.
            if (record.getClassTime() != null && record.getClassTime().getStartTime() != null)
            {
                attendanceRecords.add(record);
            }
        }

        return attendanceRecords;
    }

    public void saveArrivalViaLocation(CCLocation location) {

    }

    public void saveDepartureViaLocation(CCLocation location) {

    }

    public void submitJobResponse(JobResponse response, Job job) {

    }

    /**
     * Orders by the class time's start time of day only, so records on different dates with the
     * same start compare equal. Needs classTime and its start non-null on both sides, which
     * records from objectsFromJsonArray satisfy.
     */
    @Override
    public int compareTo(AttendanceRecord o) {
        return this.classTime.compareTo(o.classTime);
    }

    /**
     * Builds the list in three independent steps, arrival, departure and missed, each adding at
     * most one item. An item is either a JobResponse already submitted or a job taken from the
     * current student's checkpoint profile. For example, a class that has ended with neither
     * check-in response yields only the missed item, since the arrival step needs the end still
     * ahead and the departure step needs a check-in.
     */
    public ArrayList<Object> relevantJobs() {
        ArrayList<Object> jobs = new ArrayList<Object>();
        // Read once so all three steps compare against the same instant.
        Date currentDateTime = new Date();
        Student currentStudent = Student.getInstance();

        if (getCheckInJobResponse() != null) {
            jobs.add(getCheckInJobResponse());
        }
        else if (getLateCheckInJobResponse() != null) {
            jobs.add(getLateCheckInJobResponse());
        }
        else if (getEndDate().after(currentDateTime)) {
            // Before the arrival grace point the on-time check-in job is offered; after it, the
            // late one is offered if the profile has one. Example: a 9:00 start with a 300-second
            // grace gives 9:05, so at 9:07 the late job is chosen and at 9:03 the check-in job.
            if (currentDateTime.after(this.arrivalGracePeriodDate()) && (currentStudent.getAttCheckpointProfile().getLateCheckInJob() != null)) {
                jobs.add(currentStudent.getAttCheckpointProfile().getLateCheckInJob());
            } else {
                jobs.add(currentStudent.getAttCheckpointProfile().getCheckinJob());
            }
        }

        if (getEarlyCheckOutJobResponse() != null) {
            jobs.add(getEarlyCheckOutJobResponse());
        }
        else if(getCheckOutJobResponse() != null) {
            jobs.add(getCheckOutJobResponse());
        }
        else if (getCheckInJobResponse() != null || getLateCheckInJobResponse() != null) {
            // Reached only after a check-in of either kind. Before the departure grace point the
            // early check-out job is offered if the profile has one; otherwise the check-out job
            // is offered, if any.
            if (this.departureGracePeriodDate().after(currentDateTime) && (currentStudent.getAttCheckpointProfile().getEarlyCheckOutJob() != null)) {
                jobs.add(currentStudent.getAttCheckpointProfile().getEarlyCheckOutJob());
            } else if (currentStudent.getAttCheckpointProfile().getCheckOutJob() != null){
                jobs.add(currentStudent.getAttCheckpointProfile().getCheckOutJob());
            }
        }

        // Exempt records never get a missed item; a stored missed response is preferred over the
        // profile's missed job.
        if (this.getIsExempt() == false)
        {
            // Missed means the class end has passed with no check-in of either kind.
            if (this.getEndDate().before(currentDateTime) && (getCheckInJobResponse() == null && getLateCheckInJobResponse() == null)) {
                if (getMissedJobResponse() != null) {
                    jobs.add(getMissedJobResponse());
                } else if (Student.getInstance().getAttCheckpointProfile().getMissedJob() != null) {
                    jobs.add(Student.getInstance().getAttCheckpointProfile().getMissedJob());
                }
            }
        }

        return jobs;
    }

    /**
     * Start datetime plus the profile's grace period in seconds; once the current time passes it,
     * relevantJobs offers the late check-in job.
     */
    private Date arrivalGracePeriodDate() {

        Student currentStudent = Student.getInstance();
        int seconds = currentStudent.getAttCheckpointProfile().getGracePeriodSeconds();

        Date startDateTime = this.getDate();

        Calendar cal = Calendar.getInstance();
        cal.setTime(startDateTime);
        cal.add(Calendar.SECOND, seconds);
        Date arrivalGraceDate = cal.getTime();
        return arrivalGraceDate;
    }

    /**
     * End datetime minus the grace period; before it, relevantJobs offers the early check-out job.
     * With 300 seconds and a 10:00 end it returns 9:55, so at 9:50 the early job is chosen and at
     * 9:57 the regular one.
     */
    private Date departureGracePeriodDate() {

        Student currentStudent = Student.getInstance();
        int seconds = currentStudent.getAttCheckpointProfile().getGracePeriodSeconds() * -1; // negative, so the grace period is subtracted from the class end time

        Date endDateTime = this.getEndDate();

        Calendar cal = Calendar.getInstance();
        cal.setTime(endDateTime);
        cal.add(Calendar.SECOND, seconds);
        Date departureGraceDate = cal.getTime();
        return departureGraceDate;
    }

    /**
     * Compares instants strictly, so for a 9:00 start it returns false at exactly 8:40:00.000 and
     * true at any later instant.
     */
    public boolean afterCheckInStart() {
        int minutes = -20; // check-in mode starts 20 minutes before class begins (negative, so it is subtracted from the start datetime)

        Calendar startDateTime = Calendar.getInstance();
        startDateTime.setTime(this.getDate());
        startDateTime.add(Calendar.MINUTE, minutes);

        Calendar currentDateTime = Calendar.getInstance();

        return startDateTime.before(currentDateTime);
    }

    /**
     * Despite the name, measures the scheduled span from date to endDate, not time actually
     * present. Example: 9:00 to 10:30 is 5,400,000 ms, and dividing by 3,600,000 gives 1.5.
     * Returns 0 if either bound is null, and a negative value if the end precedes the start.
     */
    public double  checkedInTimeHours() {

        if (date != null && endDate != null) // we need both the start and end date in order to calculate this
        {
            long diff = getEndDate().getTime() - getDate().getTime();
            double diffHours = diff / ((double) 60 * 60 * 1000); // hours between start and end time
            return diffHours ;
        }

        return 0;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getArrivedAt() {
        return arrivedAt;
    }

    public void setArrivedAt(Date arrivedAt) {
        this.arrivedAt = arrivedAt;
    }

    public Date getDepartedAt() {
        return departedAt;
    }

    public void setDepartedAt(Date departedAt) {
        this.departedAt = departedAt;
    }

    public Date getInitialArrival() {
        return initialArrival;
    }

    public void setInitialArrival(Date initialArrival) {
        this.initialArrival = initialArrival;
    }

    public Date getInitialDeparture() {
        return initialDeparture;
    }

    public void setInitialDeparture(Date initialDeparture) {
        this.initialDeparture = initialDeparture;
    }

    public Date getMostRecentArrival() {
        return mostRecentArrival;
    }

    public void setMostRecentArrival(Date mostRecentArrival) {
        this.mostRecentArrival = mostRecentArrival;
    }

    public Date getMostRecentDeparture() {
        return mostRecentDeparture;
    }

    public void setMostRecentDeparture(Date mostRecentDeparture) {
        this.mostRecentDeparture = mostRecentDeparture;
    }

    public Boolean getArrivedLate() {
        return arrivedLate;
    }

    public void setArrivedLate(Boolean arrivedLate) {
        this.arrivedLate = arrivedLate;
    }

    public Boolean getDepartedEarly() {
        return departedEarly;
    }

    public void setDepartedEarly(Boolean departedEarly) {
        this.departedEarly = departedEarly;
    }

    public Boolean getIsExcused() {
        return isExcused;
    }

    public void setIsExcused(Boolean isExcused) {
        this.isExcused = isExcused;
    }

    public Boolean getIsExempt() {
        return isExempt;
    }

    public void setIsExempt(Boolean isExempt) {
        this.isExempt = isExempt;
    }

    public String getReviewNotes() {
        return reviewNotes;
    }

    public void setReviewNotes(String reviewNotes) {
        this.reviewNotes = reviewNotes;
    }

    public OrgClass getOrgClass() {
        return orgClass;
    }

    public void setOrgClass(OrgClass orgClass) {
        this.orgClass = orgClass;
    }

    public ClassTime getClassTime() {
        return classTime;
    }

    public void setClassTime(ClassTime classTime) {
        this.classTime = classTime;
    }

    public JobResponse getCheckInJobResponse() {
        return checkInJobResponse;
    }

    /**
     * This and the five setters below need a non-null response, because they stamp its type.
     * JobResponse's JSON constructor never sets a type, so parsed responses get theirs here, and
     * displayTitle depends on it.
     */
    public void setCheckInJobResponse(JobResponse checkInJobResponse) {
        this.checkInJobResponse = checkInJobResponse;
        this.checkInJobResponse.setJobType(JobType.JobTypeCheckin); // make sure this is explicitly set
    }

    public JobResponse getLateCheckInJobResponse() {
        return lateCheckInJobResponse;
    }

    public void setLateCheckInJobResponse(JobResponse lateCheckInJobResponse) {
        this.lateCheckInJobResponse = lateCheckInJobResponse;
        this.lateCheckInJobResponse.setJobType(JobType.JobTypeLateCheckIn); // make sure this is explicitly set
    }

    public JobResponse getMidJobResponse() {
        return midJobResponse;
    }

    public void setMidJobResponse(JobResponse midJobResponse) {
        this.midJobResponse = midJobResponse;
        this.midJobResponse.setJobType(JobType.JobTypeMid); // make sure this is explicitly set
    }

    public JobResponse getEarlyCheckOutJobResponse() {
        return earlyCheckOutJobResponse;
    }

    public void setEarlyCheckOutJobResponse(JobResponse earlyCheckOutJobResponse) {
        this.earlyCheckOutJobResponse = earlyCheckOutJobResponse;
        this.earlyCheckOutJobResponse.setJobType(JobType.JobTypeEarlyCheckOut); // make sure this is explicitly set
    }

    public JobResponse getCheckOutJobResponse() {
        return checkOutJobResponse;
    }

    public void setCheckOutJobResponse(JobResponse checkOutJobResponse) {
        this.checkOutJobResponse = checkOutJobResponse;
        this.checkOutJobResponse.setJobType(JobType.JobTypeCheckOut); // make sure this is explicitly set
    }

    public JobResponse getMissedJobResponse() {
        return missedJobResponse;
    }

    public void setMissedJobResponse(JobResponse missedJobResponse) {
        this.missedJobResponse = missedJobResponse;
        this.missedJobResponse.setJobType(JobType.JobTypeMissed); // make sure this is explicitly set
    }

    public PresenceAction getLatestPresence() {
        return latestPresence;
    }

    public void setLatestPresence(PresenceAction latestPresence) {
        this.latestPresence = latestPresence;
    }

    public ArrayList<PresenceAction> getPresenceActions() {
        return presenceActions;
    }

    public void setPresenceActions(ArrayList<PresenceAction> presenceActions) {
        this.presenceActions = presenceActions;
    }

    public ArrayList<PresenceAction> getArrivalActions() {
        return arrivalActions;
    }

    public void setArrivalActions(ArrayList<PresenceAction> arrivalActions) {
        this.arrivalActions = arrivalActions;
    }

    public ArrayList<PresenceAction> getDepartureActions() {
        return departureActions;
    }

    public void setDepartureActions(ArrayList<PresenceAction> departureActions) {
        this.departureActions = departureActions;
    }


    /**
     * Routes a response to the slot for its kind through the matching setter, which replaces any
     * earlier response of that kind and stamps the type again. Every JobType constant has a case.
     */
    public void associateJobResponse(JobResponse jobResponse, JobType jobType)
    {
        switch (jobType)
        {
            case JobTypeCheckin: {
                this.setCheckInJobResponse(jobResponse);
                break;
            }
            case JobTypeLateCheckIn:{
                this.setLateCheckInJobResponse(jobResponse);
                break;
            }
            case JobTypeMid:
            {
                this.setMidJobResponse(jobResponse);
                break;
            }
            case JobTypeEarlyCheckOut:
            {
                this.setEarlyCheckOutJobResponse(jobResponse);
                break;
            }
            case JobTypeCheckOut:
            {
                this.setCheckOutJobResponse(jobResponse);
                break;
            }
            case JobTypeMissed:
            {
                this.setMissedJobResponse(jobResponse);
                break;
            }
        }
    }

}
