package com.branelio.myfriendtracker.gurtek.beans;

/**
 * A name and number from the device contacts.
 */
public class ContactNoBeans {

    private String personname = "";
    private String contactnumber = "";

    public ContactNoBeans() {
    }

    public ContactNoBeans(String personname, String contactnumber) {
        this.personname = personname;
        this.contactnumber = contactnumber;
    }

    public String getPersonname() {
        return personname;
    }

    public String getContactnumber() {
        return contactnumber;
    }
}
