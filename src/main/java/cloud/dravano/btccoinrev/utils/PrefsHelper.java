/*
 * Thin wrappers over the app's default SharedPreferences for int and long values, fetching the
 * preferences anew on every call. Getters return the supplied default when the key is absent or
 * the preferences object is null, and setters then do nothing.
 */
package cloud.dravano.btccoinrev.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsHelper {

    public static int getIntPref(final Context context, final String prefName,
            final int defaultValue) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            // getInt throws ClassCastException if the key holds a non-int value, such as one
            // written by setLongPref.
            return preferences.getInt(prefName, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static long getLongPref(final Context context, final String prefName,
            final long defaultValue) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            return preferences.getLong(prefName, defaultValue);
        } else {
            return defaultValue;
        }
    }


    public static void setIntPref(final Context context, final String prefName,
            final int value) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(prefName, value);
            // apply() writes to disk asynchronously, but the new value is visible to getters in
            // this process at once.
            editor.apply();
        }
    }

    public static void setLongPref(final Context context, final String prefName,
            final long value) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(prefName, value);
            editor.apply();
        }
    }
}
