/*
 * Holds one building as the portal's JSON describes it. OrgClass builds it from the nested
 * building object, and the geofence radius stays in feet as sent.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A building with its position and the radius, in feet, within which a student counts as there.
 */
public class Building extends BaseModel implements Serializable {

    private String name;
    private double latitude;
    private double longitude;
    private double geofenceRadiusFeet;

    /**
     * A null object, as optJSONObject gives for an absent key, leaves the name null and every
     * number 0. A present object that lacks a number key gets NaN from optDouble.
     */
    public Building(JSONObject info) {
        if (info == null) {
            return;
        }

        this.name = info.optString("name");
        this.latitude = info.optDouble("latitude");
        this.longitude = info.optDouble("longitude");
        this.geofenceRadiusFeet = info.optDouble("geofence_radius_feet");
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getGeofenceRadiusFeet() {
        return geofenceRadiusFeet;
    }
}
