/*
 * Reads one class and its building from the portal's JSON. The building object is always created,
 * and it is empty when the building key is absent.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A class of the organization: its name, instructor, room and building.
 */
public class OrgClass extends BaseModel implements Serializable {

    private int id;
    private String name;
    private String instructor;
    private String roomNumber;
    private Building building;

    /**
     * info must not be null. A missing string key becomes an empty string and a missing id becomes
     * 0, as optString and optInt give.
     */
    public OrgClass(JSONObject info) {
        this.id = info.optInt("id");
        this.name = info.optString("name");
        this.instructor = info.optString("instructor");
        this.roomNumber = info.optString("room_number");
        this.building = new Building(info.optJSONObject("building"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public Building getBuilding() {
        return building;
    }
}
