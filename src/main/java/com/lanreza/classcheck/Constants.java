package com.lanreza.classcheck;

public class Constants {
    /**
     * Request paths are appended with a leading slash, so keep no trailing slash here.
     */
    public static final String BASE_SERVER_STRING = "https://app.attendance-service.example";
}
