package com.google.firebase.crashlytics.a.c;

import android.content.Context;
import android.os.Build;

/** Stand-in for the crash reporter's shrunk device-facts class: f tells an emulator. */
public class h {

    public static boolean f(Context context) {
        return Build.FINGERPRINT.contains("generic") || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
