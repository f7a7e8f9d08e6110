package com.branelio.myfriendtracker.gurtek.interfaces;

import android.os.Bundle;

/**
 * Steps of the login and registration flow. Each method hands the next screen or server step the
 * values gathered so far.
 */
public interface LoginRegisterInteraction {
    void toLoginfragment();

    void tohomeActivity();

    void tomobileNofragment(Bundle bundle);

    void savemobilenoandtoHomeActivity(String mobileno);

    void socailmediacheckemail(String type, String login_source, String usrname, String image_url);
    /**
     * The argument order differs from socailmediacheckemail, which takes type first, so match it
     * by parameter name.
     */
    void socailmediaLogin(String login_source, String name, String email, String image_url);

    void completelogin(String name, String s, String login_source, String email_id, String latitude, String longitude);

}
