/*
 * Arrival or departure kind of a presence action, each with an integer code.
 */
package com.lanreza.classcheck.models;

public enum  PresenceActionType {
    PresenceActionTypeArrival(1),
    PresenceActionTypeDeparture(2),
    ;

    private int value;

    private PresenceActionType(int value) {
        this.value = value;
    }
}
