/*
 * Splits attendance records into buckets keyed by weekday name, then sorts each bucket by the
 * records' own ordering.
 */
package com.lanreza.classcheck.helperClasses;

import com.lanreza.classcheck.models.AttendanceRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One day's attendance records, in class time order.
 */
public class DayAttendanceRecords {

    private List<AttendanceRecord> attendanceRecords = new ArrayList<>();

    public List<AttendanceRecord> getAttendanceRecords() {
        return attendanceRecords;
    }

    /**
     * Groups records by the English name of their day, the keys AttendanceListAdapter looks up.
     */
    public static HashMap<String, DayAttendanceRecords> groupByDay(List<AttendanceRecord> records) {
        HashMap<String, DayAttendanceRecords> days = new HashMap<>();
        // The English locale keeps keys such as "Monday" the same whatever the device language.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);

        for (AttendanceRecord record : records) {
            String dayName = dayFormat.format(record.getDate());
            // A bucket is created the first time its weekday appears.
            if (!days.containsKey(dayName)) {
                days.put(dayName, new DayAttendanceRecords());
            }
            days.get(dayName).attendanceRecords.add(record);
        }

        // Records from different dates on the same weekday, such as two Mondays, share one bucket.
        for (DayAttendanceRecords day : days.values()) {
            // Uses AttendanceRecord's natural ordering.
            Collections.sort(day.attendanceRecords);
        }
        return days;
    }
}
