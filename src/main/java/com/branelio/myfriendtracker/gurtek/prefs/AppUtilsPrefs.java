package com.branelio.myfriendtracker.gurtek.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept in SharedPreferences. The first-run flag is true until it is cleared.
 */
public class AppUtilsPrefs {

    private static final String PREF_NAME = "AppUtilsPrefs";
    private static final String APP_RUN_FIRST_TIME = "app_run_first_time";

    private final SharedPreferences mPref;

    private AppUtilsPrefs(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences are cached by the platform, so a new wrapper per call is cheap.
     */
    public static AppUtilsPrefs getInstance(Context context) {
        return new AppUtilsPrefs(context);
    }

    public boolean isApprunFirsttime() {
        return mPref.getBoolean(APP_RUN_FIRST_TIME, true);
    }

    public void putIsAppRunFirstTime(boolean value) {
        mPref.edit().putBoolean(APP_RUN_FIRST_TIME, value).apply();
    }
}
