/*
 * Callbacks that open the profile-editing screen or the last-day activity.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

public interface ProfileInteactionListner {
    void toEditProfileFragment();
    void toLastDayActivity();
}
