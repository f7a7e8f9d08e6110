/*
 * Callbacks for moving from the splash screen to the login, home or permission screens.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

public interface SplashInterfaceLisenter {
    void toLoginActivity();

    void toSplashFragment();

    void toHomeActivity();

    void toMarshmallowPermissionFragg();
}
