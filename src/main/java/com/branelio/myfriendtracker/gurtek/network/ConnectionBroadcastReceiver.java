/*
 * Broadcast receiver that checks connectivity through MyFunctions.isConnectingToInternet each time
 * it receives an intent.
 */
package com.branelio.myfriendtracker.gurtek.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MyFunctions.isConnectingToInternet(context)) {
        }
    }
}
