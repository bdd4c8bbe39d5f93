/*
 * Two attendance kinds, each carrying a one-letter code that getValue returns.
 */
package com.lanreza.classcheck.models;

public enum  AttendanceType {
    AttendanceTypeRegular("R"),
    AttendanceTypeCumulative("C"),
    ;

    private String value;

    private AttendanceType(String value) {
        this.value = value;
    }


    public String getValue() {
        return value;
    }
}
