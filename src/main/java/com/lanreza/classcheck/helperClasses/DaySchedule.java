package com.lanreza.classcheck.helperClasses;

import com.lanreza.classcheck.models.ClassTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One weekday's class times, in start time order.
 */
public class DaySchedule {

    private List<ClassTime> classTimes = new ArrayList<>();

    public List<ClassTime> getClassTimes() {
        return classTimes;
    }

    /**
     * Groups class times by their weekday name, the keys ScheduleAdapter looks up.
     */
    public static HashMap<String, DaySchedule> groupByDay(List<ClassTime> classTimes) {
        HashMap<String, DaySchedule> days = new HashMap<>();

        for (ClassTime classTime : classTimes) {
            if (!days.containsKey(classTime.getDayOfWeek())) {
                days.put(classTime.getDayOfWeek(), new DaySchedule());
            }
            days.get(classTime.getDayOfWeek()).classTimes.add(classTime);
        }

        for (DaySchedule day : days.values()) {
            Collections.sort(day.classTimes);
        }
        return days;
    }
}
