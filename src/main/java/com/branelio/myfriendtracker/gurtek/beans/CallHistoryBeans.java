package com.branelio.myfriendtracker.gurtek.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the "getLocationsOfUser" action: the user's recent calls, newest first.
 */
public class CallHistoryBeans {

    @SerializedName("Status")
    private String status = "";
    @SerializedName("Address")
    private CallHistoryAddressBeans[] address = new CallHistoryAddressBeans[0];

    public String getStatus() {
        return status;
    }

    public CallHistoryAddressBeans[] getAddress() {
        return address;
    }
}
