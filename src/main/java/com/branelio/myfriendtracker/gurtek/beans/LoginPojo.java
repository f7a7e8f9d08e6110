package com.branelio.myfriendtracker.gurtek.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the "register" action (email and social sign-in).
 */
public class LoginPojo {

    @SerializedName("Status")
    private String status = "";
    private String userId = "";
    /**
     * Starts as an empty record, so a failure answer without "userData" still gives "" values.
     */
    private UserDataBeans userData = new UserDataBeans();
    private String userImageBaseURL = "";

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public UserDataBeans getUserData() {
        return userData;
    }

    /**
     * Prefix for image_url values that are bare file names.
     */
    public String getUserImageBaseURL() {
        return userImageBaseURL;
    }
}
