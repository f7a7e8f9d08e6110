package com.branelio.myfriendtracker.gurtek.network;

public interface RestApiCall {
    /*** Call after the Api Call Success Response occurs */
    void onResponse(int requestCode, String result);

    /*** Call After some Error Occurred in Api Call */
    void onError(int requestCode, String errorDescription);
}
