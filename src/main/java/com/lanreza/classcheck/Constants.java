package com.lanreza.classcheck;

public class Constants {
    /**
     * Request paths are appended with a leading slash, so keep no trailing slash here. The system
     * property classcheck.server points the app at another portal.
     */
    public static String BASE_SERVER_STRING = System.getProperty("classcheck.server", "https://app.attendance-service.example");
}
