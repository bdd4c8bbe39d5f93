/*
 * Converts between Date values and timestamp strings of the form yyyy-MM-dd'T'HH:mm:ssZ, passing
 * null through in both directions, and removes a long fractional-seconds part before parsing. Each
 * call builds its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.lanreza.classcheck.helperClasses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateStringParser {
    public static Date dateFromString(String dateString) throws ParseException {
        if (dateString == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        // Strip fractional seconds (five or more digits) before parsing
        String[] split = dateString.split(".\\d{5,}");
        String newDateString;

        // Only the first two pieces are rejoined; for example, a timestamp with a six-digit
        // fraction and a +0000 offset splits into the text before the fraction and "+0000", which
        // are joined without the fraction.
        if (split.length >= 2) {
            newDateString = split[0] + split[1];
        } else {
            newDateString = split[0];
        }

        return sdf.parse(newDateString);
    }
    public static String stringFromDate(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return sdf.format(date);
    }
}
