package com.b.a.a;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the date library's shrunk formatter: a reads a "yyyy-MM-dd HH:mm:ss" date string
 * and writes it in the given style; a string it can't read comes back as it is.
 */
public class b_2 {

    public static String a(String date, a_2 style) {
        try {
            return DateFormat.getDateTimeInstance(style.style, style.style)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
