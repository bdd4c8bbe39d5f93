/*
 * Empty marker whose class alone signals that a login attempt failed.
 */
package com.lanreza.classcheck.api.events;

public class LoginFailedEvent {
}
