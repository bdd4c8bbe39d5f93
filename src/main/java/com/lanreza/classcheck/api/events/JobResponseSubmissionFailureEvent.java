/*
 * Empty marker whose class alone signals a failed job response submission.
 */
package com.lanreza.classcheck.api.events;

public class JobResponseSubmissionFailureEvent {
}
