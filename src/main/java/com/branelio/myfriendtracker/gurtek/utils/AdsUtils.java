/*
 * Keeps one lazily created instance whose loadads initializes the Mobile Ads SDK with a fixed app
 * id, then requests a banner into the given AdView.
 */
package com.branelio.myfriendtracker.gurtek.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Loads banner ads into the screens' AdViews.
 */
public class AdsUtils {

    private static AdsUtils mInstance;

    public static AdsUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AdsUtils();
        }
        return mInstance;
    }

    public void loadads(AdView adView, Activity activity) {
        // Runs on every call, before each ad request.
        MobileAds.initialize(activity.getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        adView.loadAd(new AdRequest.Builder().build());
    }
}
