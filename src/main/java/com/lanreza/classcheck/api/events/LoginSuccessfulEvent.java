/*
 * Empty marker whose class alone signals that a login attempt succeeded.
 */
package com.lanreza.classcheck.api.events;

public class LoginSuccessfulEvent {
}
