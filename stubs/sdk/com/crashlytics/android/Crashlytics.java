// Stand-in for Crashlytics: a Fabric kit whose logged exceptions go to the Android log only.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged non-fatal exception", throwable);
    }
}
