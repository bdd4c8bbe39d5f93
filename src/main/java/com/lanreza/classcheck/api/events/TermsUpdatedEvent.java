/*
 * Pairs a new terms URL with a student ID; both are set in the constructor and are exposed only
 * through getters.
 */
package com.lanreza.classcheck.api.events;

public class TermsUpdatedEvent {

    private String newTermsUrl;
    private String studentId;

    public TermsUpdatedEvent(String newTermsUrl, String studentId) {
        this.newTermsUrl = newTermsUrl;
        this.studentId = studentId;
    }

    public String getNewTermsUrl() {
        return newTermsUrl;
    }

    public String getStudentId() {
        return studentId;
    }
}
