package com.lanreza.classcheck.models;

import org.json.JSONObject;

public class BaseModel {

    /*
    Represents a tied data blob that can be used to store data that is passed back and forth
    */

    protected JSONObject info;

}
