package com.github.thunder413.datetimeutils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the date library's formatter: formatWithStyle reads a "yyyy-MM-dd HH:mm:ss" date string
 * and writes it in the given style; a string it can't read comes back as it is.
 */
public class DateTimeUtils {

    public static String formatWithStyle(String date, DateTimeStyle style) {
        try {
            return DateFormat.getDateTimeInstance(style.style, style.style)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
