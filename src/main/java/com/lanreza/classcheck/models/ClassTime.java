/*
 * Holds one weekly class meeting: a readable weekday plus start and end times parsed from 12-hour
 * strings, optionally linked to its class. Two factories turn server arrays into lists and keep
 * only times whose start and end both parsed. The lists can then be sorted through compareTo,
 * which orders meetings by start time.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTime extends BaseModel implements Comparable<ClassTime>, Serializable {

    private String dayOfWeek;
    private Date startTime;
    private Date endTime;
    private OrgClass orgClass; // so we can associate a class time (and its parent class) together

    /**
     * Needs non-null input. Times parse with the 12-hour pattern, for example "01:15 PM"; the
     * pattern has no date, so the resulting Date falls on 1 January 1970 and keeps only the time
     * of day. A failed start parse leaves both times null and a failed end parse leaves only the
     * end null; in either case org_class is not read.
     */
    public ClassTime(JSONObject info) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

            this.setDayOfWeek(info.optString("day_of_week_readable", ""));
            this.setStartTime(sdf.parse(info.optString("start_time")));
            this.setEndTime(sdf.parse(info.optString("end_time")));

            if (info.has("org_class"))
            {
                this.setOrgClass(new OrgClass(info.optJSONObject("org_class")));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null array; elements keep their input order.
     */
    public static ArrayList<ClassTime> objectsFromJsonArray(JSONArray times)
    {
        ArrayList<ClassTime> classTimes = new ArrayList<ClassTime>();

        for (int i = 0; i < times.length(); i++) {
            ClassTime classTime = new ClassTime(times.optJSONObject(i));
            // A time that fails to parse is left out: there is nothing to sort or show it by.
            if (classTime.getStartTime() != null && classTime.getEndTime() != null) {
                classTimes.add(classTime);
            }
        }

        return classTimes;
    }

    /**
     * Flattens the class_times array of every class object into one list, class by class in order.
     * A class without a class_times array is skipped through JSONException and the loop goes on.
     * The times are not tied to the enclosing class object; each gets an org class only if it
     * carries its own org_class.
     */
    public static ArrayList<ClassTime> objectsFromNestedJsonArray(JSONArray times)
    {
        ArrayList<ClassTime> classTimes = new ArrayList<ClassTime>();

        for (int i = 0; i < times.length(); i++) {
            JSONObject classObj = times.optJSONObject(i);

            try {
                JSONArray cTimes = classObj.getJSONArray("class_times");

                for (int j = 0; j < cTimes.length(); j++) {
                    ClassTime classTime = new ClassTime(cTimes.optJSONObject(j));
                    if (classTime.getStartTime() != null && classTime.getEndTime() != null) {
                        classTimes.add(classTime);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return classTimes;
    }

    public OrgClass getOrgClass() {
        return orgClass;
    }

    /**
     * Since start times keep only time of day, 11:00 AM sorts before 01:15 PM whatever the
     * weekday, and equal starts compare as 0. Both start times must be non-null.
     */
    @Override
    public int compareTo(ClassTime o) {
        return this.startTime.compareTo(o.startTime);
    }

    public void setOrgClass(OrgClass orgClass) {
        this.orgClass = orgClass;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

}
