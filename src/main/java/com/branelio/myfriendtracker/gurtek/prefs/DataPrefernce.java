/*
 * Wraps one private SharedPreferences file with string getters and putters, one key per value, for
 * the signed-in user's profile and token and for the last location and its address. Every putter
 * goes through put and every getter through get, so a value read back is never null: null is
 * written as "" and a missing key reads as "". Writes use apply, so the next get sees them at once
 * while the disk write happens in the background.
 */
package com.branelio.myfriendtracker.gurtek.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user and the last known location, kept in SharedPreferences. A value never stored
 * reads as "".
 */
public class DataPrefernce {

    /**
     * The file name; renaming it or any key below makes earlier stored values read as "".
     */
    private static final String PREF_NAME = "DataPrefernce";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String USER_EMAIL = "user_email";
    private static final String USER_NUMBER = "user_number";
    private static final String USER_CO_CODE = "user_co_code";
    private static final String USER_IMAGE = "user_image";
    private static final String USER_IMAGE_BASE = "user_image_base";
    private static final String USER_SOURCE = "user_source";
    private static final String USER_TOKEN = "user_token";
    private static final String UPDATED_LAT = "updated_lat";
    private static final String UPDATED_LNG = "updated_lng";
    private static final String USER_ADDRESS = "user_address";

    private final SharedPreferences mPref;

    private DataPrefernce(Context context) {
        // Using the application context keeps the wrapper from holding on to the calling activity.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences are cached by the platform, so a new wrapper per call is cheap.
     */
    public static DataPrefernce getInstance(Context context) {
        return new DataPrefernce(context);
    }

    private void put(String key, String value) {
        // Each call commits its own edit, so storing several values is several separate writes.
        mPref.edit().putString(key, value == null ? "" : value).apply();
    }

    private String get(String key) {
        // The "" default is also how callers such as LocationHelper tell that nobody is signed in,
        // by testing getUserID().length().
        return mPref.getString(key, "");
    }

    public void putUserID(String value) { put(USER_ID, value); }

    public String getUserID() { return get(USER_ID); }

    public void putUserName(String value) { put(USER_NAME, value); }

    public String getUserName() { return get(USER_NAME); }

    public void putUserEmail(String value) { put(USER_EMAIL, value); }

    public String getUserEmail() { return get(USER_EMAIL); }

    public void putUserNumber(String value) { put(USER_NUMBER, value); }

    public String getUserNumber() { return get(USER_NUMBER); }

    public void putUserCoCode(String value) { put(USER_CO_CODE, value); }

    public String getUserCoCode() { return get(USER_CO_CODE); }

    public void putUserImage(String value) { put(USER_IMAGE, value); }

    public String getUserImage() { return get(USER_IMAGE); }

    public void putUserImageBase(String value) { put(USER_IMAGE_BASE, value); }

    public String getUserImageBase() { return get(USER_IMAGE_BASE); }

    public void putUserSource(String value) { put(USER_SOURCE, value); }

    public String getUserSource() { return get(USER_SOURCE); }

    public void putUserToken(String value) { put(USER_TOKEN, value); }

    public String getUserToken() { return get(USER_TOKEN); }

    public void putUpdatedLat(String value) { put(UPDATED_LAT, value); }

    public String getUpdatedLat() { return get(UPDATED_LAT); }

    public void putUpdatedLng(String value) { put(UPDATED_LNG, value); }

    public String getUpdatedLng() { return get(UPDATED_LNG); }

    public void putUserAddress(String value) { put(USER_ADDRESS, value); }

    public String getUserAddress() { return get(USER_ADDRESS); }
}
