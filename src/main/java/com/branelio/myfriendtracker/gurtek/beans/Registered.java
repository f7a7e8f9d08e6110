package com.branelio.myfriendtracker.gurtek.beans;

/**
 * One contact from the uploaded contact list. In "registered" it is a user of the app, with profile
 * image and locations; in "notRegistered" only the name and number are sent.
 */
public class Registered {

    /**
     * The name from the caller's own contacts.
     */
    private String contactName = "";
    /**
     * The number as the contact list gave it.
     */
    private String contactNumber = "";
    /**
     * A full URL, a bare file name to append to the image base URL, or "".
     */
    private String contactProfile = "";
    private UserAddressBeans[] userAddress = new UserAddressBeans[0];

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactProfile() {
        return contactProfile;
    }

    /**
     * Newest first; empty when the user shared no location.
     */
    public UserAddressBeans[] getUserAddress() {
        return userAddress;
    }
}
