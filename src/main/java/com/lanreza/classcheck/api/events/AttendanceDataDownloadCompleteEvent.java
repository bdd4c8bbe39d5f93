/*
 * Carries the attendance records and the cumulative term class times from a finished attendance
 * download as two public final lists, set once in the constructor.
 */
package com.lanreza.classcheck.api.events;

import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.TermClassTime;

import java.util.List;

public class AttendanceDataDownloadCompleteEvent {
    public final List<AttendanceRecord> attendanceRecords;
    public final List<TermClassTime> cumulativeClassTimes;

    public AttendanceDataDownloadCompleteEvent(List<AttendanceRecord> attendanceRecords, List<TermClassTime> cumulativeClassTimes) {
        this.attendanceRecords = attendanceRecords;
        this.cumulativeClassTimes = cumulativeClassTimes;
    }
}
