/*
 * Represents one class in a term, built from JSON: its name, place, instructor, sorted weekly
 * class times and attendance type. Classes whose attendance_type is C are cumulative. These also
 * carry the required weekly hours and this and last week's attendance records, which the hour
 * totals are summed from. cumulativeJobsAndResponses uses the latest attendance record and the
 * Student singleton to pick whether the next step is a check-in or a check-out job. Classes sort
 * by their earliest class time.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学期内の授業（名前、場所、授業時間、出席情報）を表します。
 */
public class TermClassTime extends BaseModel implements Comparable<TermClassTime>, Serializable
{
    private int id;
    private String name, building, room, instructor;
    private List<ClassTime> classTimes;

    private AttendanceType attendanceType;
    /**
     * Stays 0 for regular classes, since it is read only for cumulative ones.
     */
    private double hoursRequiredWeekly; //attendance TypeがcumulativeAttendanceの場合のみ

    /**
     * Both week lists and the latest record are filled only for cumulative classes and stay null
     * otherwise.
     */
    private List<AttendanceRecord> recordsThisWeek;
    private List<AttendanceRecord> recordsLastWeek;

    private AttendanceRecord latestAttendanceRecord;

    public TermClassTime(JSONObject info)
    {
        this.id = info.optInt("id");
        this.name = info.optString("name", "");
        this.room = info.optString("room_number", "");
        this.instructor = info.optString("instructor", "");
        // Only the exact code C means cumulative; any other value, or a missing key, gives a
        // regular class.
        this.attendanceType = (info.optString("attendance_type", "R").equals("C") ? AttendanceType.AttendanceTypeCumulative : AttendanceType.AttendanceTypeRegular);
        // building is the nested building object's name, or an empty string when that object is
        // absent.
        this.building = info.optJSONObject("building") != null ? info.optJSONObject("building").optString("name") : "";

        this.classTimes = ClassTime.objectsFromJsonArray(info.optJSONArray("class_times"));
        // Sorting here puts the earliest class time at index 0, which compareTo depends on.
        Collections.sort(this.classTimes); // 授業時間の配列をソートする

        // 累積クラスに返す追加情報
        if(this.attendanceType == AttendanceType.AttendanceTypeCumulative)
        {
            this.hoursRequiredWeekly = info.optDouble("num_hours_required_weekly", 0);
            this.recordsLastWeek = AttendanceRecord.objectsFromJsonArray(info.optJSONArray("records_last_week")); // 累積クラスの出席記録
            this.recordsThisWeek = AttendanceRecord.objectsFromJsonArray(info.optJSONArray("records_this_week")); // 累積クラスの出席記録
            this.latestAttendanceRecord = new AttendanceRecord(info.optJSONObject("latest_attendance_record"));
        }
    }

    /**
     * TermClassTimeのオブジェクトがJSON配列から作成された新しい配列内に並べられます。
     */
    public static ArrayList<TermClassTime> objectsFromJsonArray(JSONArray times)
    {
        ArrayList<TermClassTime> classTimes = new ArrayList<TermClassTime>();

        for(int i = 0; i < times.length(); i++)
        {
            classTimes.add(new TermClassTime(times.optJSONObject(i)));
        }

        return classTimes;
    }

    public double hoursThisWeek()
    {
        // Valid only for cumulative classes, the only ones whose weekly records are filled.
        return totalHoursInArray(this.recordsThisWeek);
    }

    public double hoursLastWeek()
    {
        return totalHoursInArray(this.recordsLastWeek);
    }

    /**
     * 記録の合計時間を選択し、配列内のオブジェクトをループして返します。
     */
    private double totalHoursInArray(List<AttendanceRecord> recs)
    {
        // Each record adds its end minus start in milliseconds divided by 3,600,000, so a record
        // from 9:00 to 10:30 adds 5,400,000 / 3,600,000 = 1.5 hours; an empty list gives 0.
        double hours = 0;
        for(int i = 0; i < recs.size(); i++)
        {
            AttendanceRecord rec = recs.get(i);
            hours += (rec.getEndDate().getTime() - rec.getDate().getTime()) / 3600000d;
        }
        return hours;
    }

    /**
     * プロファイルのチェックインジョブを返します。
     */
    private Job pendingCheckInJob()
    {
        // Reads the stored profile's own check-in job directly, without the organization's study
        // hall override that getCumulativeCheckInJob applies.
        return Student.getInstance().getAttCheckpointProfile().getCheckinJob();
    }

    /**
     * 累積クラスの保留中の仕事と応答が返されます
     */
    public List<Object> cumulativeJobsAndResponses()
    {
        // Stays null for regular classes, so callers must check it before use.
        List<Object> jobsAndResponses = null;

        if(this.attendanceType == AttendanceType.AttendanceTypeCumulative)
        {
            jobsAndResponses = new ArrayList<Object>();

            if(this.latestAttendanceRecord == null)
            {
                // With no latest record, a placeholder for the current student with id 0 is
                // created and kept in the field, so later calls reuse it.
                this.latestAttendanceRecord = new AttendanceRecord(null); // create an empty AttendanceRecord placeholder object
                this.latestAttendanceRecord.setStudentId(Student.getInstance().getId());
                this.latestAttendanceRecord.setId(0);
            }

            // For a cumulative class the three branches cover every case, so the list always holds
            // exactly one job: a check-out job only when the student has checked in but not out,
            // and otherwise a check-in job, including after a finished check-in and check-out
            // pair.
            if(latestAttendanceRecord.getCheckInJobResponse() != null && latestAttendanceRecord.getCheckOutJobResponse() != null) // チェックインとチェックアウトが済んでいる
            {
                jobsAndResponses.add(Student.getInstance().getCumulativeCheckInJob());
            }
            else if(latestAttendanceRecord.getCheckInJobResponse() == null) // チェックインなし
            {
                jobsAndResponses.add(Student.getInstance().getCumulativeCheckInJob());
            }
            else if(latestAttendanceRecord.getCheckInJobResponse() != null && latestAttendanceRecord.getCheckOutJobResponse() == null) // まだチェックアウトしていません
            {
                jobsAndResponses.add(Student.getInstance().getCumulativeCheckOutJob());
            }
        }

        return jobsAndResponses;
    }

    /**
     * このメソッドは、最初の授業時間を比較して並べ替えに使用されます
     */
    @Override
    public int compareTo(TermClassTime o)
    {
        // Both classes must have at least one class time; the order follows their first, earliest
        // class times as ClassTime compares them.
        return this.classTimes.get(0).compareTo(o.getClassTimes().get(0));
    }

    ///////////////////////////////////////////////////////////////////////////
    //	アクセサ	 //
    ///////////////////////////////////////////////////////////////////////////

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBuilding()
    {
        return building;
    }

    public void setBuilding(String building)
    {
        this.building = building;
    }

    public String getRoom()
    {
        return room;
    }

    public void setRoom(String room)
    {
        this.room = room;
    }

    public String getInstructor()
    {
        return instructor;
    }

    public void setInstructor(String instructor)
    {
        this.instructor = instructor;
    }

    public List<ClassTime> getClassTimes()
    {
        return classTimes;
    }

    public void setClassTimes(List<ClassTime> classTimes)
    {
        this.classTimes = classTimes;
    }

    public AttendanceType getAttendanceType()
    {
        return attendanceType;
    }

    public void setAttendanceType(AttendanceType attendanceType)
    {
        this.attendanceType = attendanceType;
    }

    public double getHoursRequiredWeekly()
    {
        return hoursRequiredWeekly;
    }

    public void setHoursRequiredWeekly(double hoursRequiredWeekly)
    {
        this.hoursRequiredWeekly = hoursRequiredWeekly;
    }

    public List<AttendanceRecord> getRecordsThisWeek()
    {
        return recordsThisWeek;
    }

    public void setRecordsThisWeek(List<AttendanceRecord> recordsThisWeek)
    {
        this.recordsThisWeek = recordsThisWeek;
    }

    public List<AttendanceRecord> getRecordsLastWeek()
    {
        return recordsLastWeek;
    }

    public void setRecordsLastWeek(List<AttendanceRecord> recordsLastWeek)
    {
        this.recordsLastWeek = recordsLastWeek;
    }

    public AttendanceRecord getLatestAttendanceRecord()
    {
        return latestAttendanceRecord;
    }

    public void setLatestAttendanceRecord(AttendanceRecord latestAttendanceRecord)
    {
        this.latestAttendanceRecord = latestAttendanceRecord;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }
}
