package io.text;

/**
 * Stand-in for the app's hidden string table, which is not in this repository. Nothing is decoded:
 * an id reads as its own digits, unless the system property io.text.&lt;id&gt; is set (runs and
 * tests set it for the server's base URLs alone).
 */
public class StringTable {

    public static String decode(long id) {
        return System.getProperty("io.text." + id, String.valueOf(id));
    }
}
