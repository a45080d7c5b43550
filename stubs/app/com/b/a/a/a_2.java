package com.b.a.a;

import java.text.DateFormat;

/** Stand-in for the date library's shrunk style names. */
public enum a_2 {
    LONG(DateFormat.LONG);

    final int style;

    a_2(int style) {
        this.style = style;
    }
}
