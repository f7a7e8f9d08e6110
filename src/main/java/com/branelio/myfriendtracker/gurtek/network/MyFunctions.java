/*
 * Static helpers shared across the app: logging, short and long toasts, a dialog that sends the
 * user to network settings, and a connectivity check. None of them keeps state, and the dialog and
 * toasts need a Context able to show UI.
 */
package com.branelio.myfriendtracker.gurtek.network;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class MyFunctions {

    /////////////// Logcat

    public static void MLog(String name, String value) {
        // Logs at error level whatever the content, so these messages show under logcat's error
        // filter.
        Log.e(name, value);
    }

    /////////////////// Short Toast

    public static void SToast(Context con, String message) {
        Toast.makeText(con, message, Toast.LENGTH_SHORT).show();

    }

    /////////////////// Long Toast

    public static void LToast(Context con, String message) {
        Toast.makeText(con, message, Toast.LENGTH_LONG).show();

    }

    /**
     * Shows a cancelable dialog with three buttons: Wifi opens the Wi-Fi settings screen, Data
     * opens the wireless settings screen, and Exit calls System.exit(0), which ends the whole
     * process at once.
     */
    public static void internetDialog(Context con) {
        AlertDialog.Builder al = new AlertDialog.Builder(con);
        al.setTitle("Internet Not Found");
        al.setMessage("Press Wifi to open Wifi or press Data to open Mobile data else press Exit to Exit");
        al.setPositiveButton("Wifi", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                con.startActivity(intent);
            }
        });
        al.setNegativeButton("Data", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                con.startActivity(intent);
            }
        });
        al.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        Dialog d = al.create();
        d.show();
        d.setCancelable(true);
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED. It returns
     * false when the manager is null, the array is null, or no entry is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

        }
        return false;
    }





}
