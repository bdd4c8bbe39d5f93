/*
 * Carries the class times from a finished schedule download as one public final list.
 */
package com.lanreza.classcheck.api.events;

import com.lanreza.classcheck.models.ClassTime;

import java.util.List;

public class ScheduleDataDownloadCompleteEvent {
    public final List<ClassTime> classTimes;

    public ScheduleDataDownloadCompleteEvent(List<ClassTime> classTimes) {
        this.classTimes = classTimes;
    }
}
