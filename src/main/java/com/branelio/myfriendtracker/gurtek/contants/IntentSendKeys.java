/*
 * Names the keys under which activities put and read intent extras, such as the caller's number
 * and the call response object. The sender and the receiver must use the same constant.
 */
package com.branelio.myfriendtracker.gurtek.contants;

public class IntentSendKeys {

    public static String CONTACT_NO ="CONTACT_NO";
    public static String INCOMING_CALL_RESPONSE ="INCOMING_CALL_RESPONSE";
    public static String OUTCOMING_CALL_RESPONSE ="OUTCOMING_CALL_RESPONSE";

    /**
     * Each key's value equals its own field name, so a key seen in an intent matches its constant
     * at a glance.
     */
    public static String SEARCH_NO ="SEARCH_NO";

    public static String CALL_HISTORY_CLICK_POSITION ="CALL_HISTORY_CLICK_POSITION";
    public static String MOBILE_NO_GET_INTENT ="MOBILE_NO_GET_INTENT";
    public static  String LOGIN_SOURCE = "LOGIN_SOURCE";
    public static  String USERNAME_MOBILE = "USERNAME_MOBILE";
    public static  String PROFILE_PIC_MOBILE = "PROFILE_PIC_MOBILE";
    public static  String EMAIL_MOBILE = "EMAIL_MOBILE";
    public static  String COUNTRYCODE = "COUNTRYCODE";
}
