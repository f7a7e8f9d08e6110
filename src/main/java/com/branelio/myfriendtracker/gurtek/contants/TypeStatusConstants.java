/*
 * Holds the short string codes for sign-up and login sources, request types, contact list scopes
 * and the success status word, so every user of a code reads the same literal.
 */
package com.branelio.myfriendtracker.gurtek.contants;

public class TypeStatusConstants {
    public static  String REGISTER_TYPE = "signup";
    public static  String GPLUS_LOGIN = "g+";
    public static  String TWITTER_LOGIN = "tw";
    public static  String FB_LOGIN = "fb";
    public static String CONTACT_LIST_TYPE = "save_contactlist";
    public static  String STATUS_DONE = "Success";
    public static String ON_CALL_INFO_TYPE = "onCallAction";
    public static String ALL_CONTACTS = "allcontacts";
    public static String ONLY_REGISTER ="onlyregister";
    public static String EMAIL_SOURCE ="email";
}
