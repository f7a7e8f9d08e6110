/*
 * Creates one AppEndPoint lazily on the first call and returns that same stored instance on later
 * calls, so the HTTP client and API proxy are built only once.
 */
package com.branelio.myfriendtracker.gurtek.network;

public class Apiservice {

    static AppEndPoint mEndpointInstance;

    public static AppEndPoint getAppEndPointInstance() {
        if (mEndpointInstance == null) {
            mEndpointInstance = new AppEndPoint();
        }
        return mEndpointInstance;
    }
}
