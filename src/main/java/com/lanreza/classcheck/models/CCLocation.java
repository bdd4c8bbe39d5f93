package com.lanreza.classcheck.models;

import android.location.Location;

import com.lanreza.classcheck.helperClasses.DateStringParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

/**
 * A location fix: position, accuracy in metres and when it was taken. With no fix or no data it
 * stays empty, at 0, 0 with no date.
 */
public class CCLocation extends BaseModel implements Serializable {

    private double latitude;
    private double longitude;
    private float accuracy;
    private Date date;

    public CCLocation(JSONObject info) {
        if (info == null) {
            return;
        }

        this.latitude = info.optDouble("latitude");
        this.longitude = info.optDouble("longitude");
        this.accuracy = (float) info.optDouble("accuracy");
        try {
            // A fix sent without a date, as a study-hall check-in without a fix is, keeps none.
            if (!info.optString("date").equals("")) {
                this.date = DateStringParser.dateFromString(info.optString("date"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public CCLocation(Location location) {
        if (location == null) {
            return;
        }

        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.date = new Date(location.getTime());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public Date getDate() {
        return date;
    }
}
