package com.github.thunder413.datetimeutils;

import java.text.DateFormat;

/** Stand-in for the date library's style names. */
public enum DateTimeStyle {
    LONG(DateFormat.LONG);

    final int style;

    DateTimeStyle(int style) {
        this.style = style;
    }
}
