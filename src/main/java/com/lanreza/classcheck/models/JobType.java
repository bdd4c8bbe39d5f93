/*
 * Six job kinds in an attendance record, each with the integer code sent as job_type in
 * submissions.
 */
package com.lanreza.classcheck.models;

public enum JobType {
    JobTypeCheckin(1),
    JobTypeLateCheckIn(2),
    JobTypeMid(3),
    JobTypeEarlyCheckOut(4),
    JobTypeCheckOut(5),
    JobTypeMissed(6),
    ;


    private int value;

    private JobType(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
