// Stand-in for Digits: phone number verification, also usable as a Fabric kit. The code sent by
// SMS cannot be received here, so authenticate(config) treats the number it was given as
// verified: it posts success on the main thread with that number in "+" international form
// (digits only, "+" added). Without a number there is nothing to verify and nothing is reported
// (the real SDK would show its number entry screen).
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Digits extends Kit {
    public Digits() {
    }

    public static void authenticate(AuthConfig config) {
        final AuthCallback callback = config.authCallback;
        String digits = config.phoneNumber == null ? "" : config.phoneNumber.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            Log.i("Digits", "No phone number to verify");
            return;
        }
        final String phoneNumber = "+" + digits;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new DigitsSession(phoneNumber), phoneNumber);
            }
        });
    }
}
