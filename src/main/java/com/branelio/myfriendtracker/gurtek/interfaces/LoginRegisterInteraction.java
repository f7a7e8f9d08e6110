/*
 * Callbacks for the login and registration flow: switching screens, saving a mobile number,
 * checking a social-media email, and finishing login with the username, type, email, mobile,
 * country code and profile picture gathered along the way.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

import android.os.Bundle;

public interface LoginRegisterInteraction {
    void toLoginfragment();

    void tohomeActivity();

    void tomobileNofragment(Bundle bundle);

    void savemobilenoandtoHomeActivity(String mobileno);

    void socailmediacheckemail(String type, String username, String email, String profileUrl);

    void socailmediaLogin(String type, String username, String email, String profileUrl);

    void completelogin(String username, String type, String email, String mobile, String c_code, String profilePic);

}
