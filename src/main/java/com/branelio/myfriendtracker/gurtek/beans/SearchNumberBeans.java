package com.branelio.myfriendtracker.gurtek.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the "SearchDetailWeb" action: the user owning a number, with locations newest first.
 * Status is "Failure" when no user has the number.
 */
public class SearchNumberBeans {

    @SerializedName("Status")
    private String status = "";
    private String userName = "";
    private String userProfile = "";
    /**
     * Null when the answer carries no locations.
     */
    @SerializedName("Address")
    private UserAddressBeans[] address;

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public UserAddressBeans[] getAddress() {
        return address;
    }
}
