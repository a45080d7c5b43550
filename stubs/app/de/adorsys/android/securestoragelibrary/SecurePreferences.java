package de.adorsys.android.securestoragelibrary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the secure-storage library's store: setValue keeps a value under its key. */
public class SecurePreferences {

    public static final Map<String, String> values = new ConcurrentHashMap<>();

    public static void setValue(String key, String value) {
        values.put(key, value);
    }
}
