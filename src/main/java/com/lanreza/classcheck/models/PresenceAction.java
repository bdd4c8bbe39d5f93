/*
 * Parses one presence action from JSON into its type and its date.
 */
package com.lanreza.classcheck.models;

import com.lanreza.classcheck.helperClasses.DateStringParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

/**
 * An arrival at or a departure from a class, and when it happened.
 */
public class PresenceAction extends BaseModel implements Serializable {

    private PresenceActionType presenceActionType;
    private Date date;

    public PresenceAction(JSONObject info) {
        // Only the value 2 means departure. Any other value, including 0 for a missing key, means
        // arrival.
        this.presenceActionType = info.optInt("presence_action_type") == 2 ? PresenceActionType.PresenceActionTypeDeparture : PresenceActionType.PresenceActionTypeArrival;
        try {
            this.date = DateStringParser.dateFromString(info.optString("date"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
