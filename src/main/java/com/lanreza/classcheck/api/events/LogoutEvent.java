/*
 * Empty marker whose class alone signals that a logout took place.
 */
package com.lanreza.classcheck.api.events;

public class LogoutEvent {
}
