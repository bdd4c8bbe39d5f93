/*
 * Empty marker whose class alone signals a successful job response submission.
 */
package com.lanreza.classcheck.api.events;

public class JobResponseSubmissionSuccessEvent {
}
