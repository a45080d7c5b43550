package de.adorsys.android.securestoragelibrary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the secure-storage library's shrunk store: a keeps a value under its key. */
public class b_2 {

    public static final Map<String, String> values = new ConcurrentHashMap<>();

    public static void a(String key, String value) {
        values.put(key, value);
    }
}
