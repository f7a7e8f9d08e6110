package com.branelio.myfriendtracker.gurtek.beans;

/**
 * One recorded call: the other side (contact_*) and where the user was (my_*).
 */
public class CallHistoryAddressBeans {

    private String contact_number = "";
    private String contact_name = "";
    private String contact_address = "";
    private String contact_profile = "";
    private String contact_lat = "";
    private String contact_lng = "";
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String contact_timestamp = "";
    /**
     * "incomingCall" or "outgoingCall".
     */
    private String call_type = "";
    /**
     * "Yes" or "No".
     */
    private String isRegistered = "";
    private String my_address = "";
    private String my_latitude = "";
    private String my_longtitude = "";
    private String userImageBaseURL = "";

    public String getContact_number() {
        return contact_number;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_address() {
        return contact_address;
    }

    public String getContact_profile() {
        return contact_profile;
    }

    public String getContact_lat() {
        return contact_lat;
    }

    public String getContact_lng() {
        return contact_lng;
    }

    public String getContact_timestamp() {
        return contact_timestamp;
    }

    public String getCall_type() {
        return call_type;
    }

    public String getIsRegistered() {
        return isRegistered;
    }

    public String getMy_address() {
        return my_address;
    }

    public String getMy_latitude() {
        return my_latitude;
    }

    public String getMy_longtitude() {
        return my_longtitude;
    }

    public String getUserImageBaseURL() {
        return userImageBaseURL;
    }
}
