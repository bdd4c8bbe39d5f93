/*
 * Carries the school terms from a finished terms download as one public final list.
 */
package com.lanreza.classcheck.api.events;

import com.lanreza.classcheck.models.SchoolTerm;

import java.util.List;

public class SchoolTermsDataDownloadCompleteEvent {
    public final List<SchoolTerm> terms;

    public SchoolTermsDataDownloadCompleteEvent(List<SchoolTerm> terms) {
        this.terms = terms;
    }
}
