/*
 * Reports a failed schedule import, with a reason that separates authentication failures from
 * every other failure; no setter changes it afterwards.
 */
package com.lanreza.classcheck.api.events;

public class ImportScheduleFailureEvent {
    public enum FailureReason{
        Authentication,
        General
    }
    private FailureReason failureReason;

    public ImportScheduleFailureEvent(FailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public FailureReason getFailureReason() {
        return failureReason;
    }
}
