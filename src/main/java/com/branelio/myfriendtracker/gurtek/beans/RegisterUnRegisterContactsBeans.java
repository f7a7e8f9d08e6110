package com.branelio.myfriendtracker.gurtek.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the "getContactList" action: the uploaded contacts split into users of the app and
 * the others.
 */
public class RegisterUnRegisterContactsBeans {

    @SerializedName("Status")
    private String status = "";
    @SerializedName("Message")
    private String message = "";
    private Registered[] registered = new Registered[0];
    /**
     * Only contactName and contactNumber are filled for these.
     */
    private Registered[] notRegistered = new Registered[0];

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Registered[] getRegistered() {
        return registered;
    }

    public Registered[] getNotRegistered() {
        return notRegistered;
    }
}
