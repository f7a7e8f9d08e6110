// Stand-in for Google Mobile Ads: SDK start-up. No ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
