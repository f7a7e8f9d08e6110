package com.branelio.myfriendtracker.gurtek.beans;

/**
 * One stored location of a user: used for Registered.userAddress and SearchNumberBeans.Address.
 * The server lists them newest first. The key "longtitude" is spelled as the server sends it.
 */
public class UserAddressBeans {

    private String address = "";
    private String latitude = "";
    private String longtitude = "";
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String timestamp = "";

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
