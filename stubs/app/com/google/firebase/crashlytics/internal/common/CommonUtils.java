package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.os.Build;

/** Stand-in for the crash reporter's device-facts class: isEmulator tells an emulator. */
public class CommonUtils {

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.contains("generic") || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
