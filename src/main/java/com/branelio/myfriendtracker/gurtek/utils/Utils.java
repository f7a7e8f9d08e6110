package com.branelio.myfriendtracker.gurtek.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.network.MyFunctions;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers shared by the screens: window, dialogs, keyboard, dates and outgoing intents.
 */
public class Utils {

    /**
     * The server's timestamp format.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_DATE = "dd MMM yyyy, hh:mm a";

    /**
     * Makes the status bar translucent where the OS allows it. Call before setContentView; the
     * screens hide their statusbar view when this returns false.
     */
    public static boolean transculentwindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }

    /**
     * Turns a server timestamp such as "2026-12-17 09:05:00" into "17 Dec 2026, 09:05 AM".
     */
    public static String formatdate(String date) throws ParseException {
        return new SimpleDateFormat(DISPLAY_DATE, Locale.US)
                .format(new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date));
    }

    public static boolean isOnline(Context context) {
        return MyFunctions.isConnectingToInternet(context);
    }

    public static void showinternetdialog(Context context) {
        MyFunctions.internetDialog(context);
    }

    public static void customDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shown while no location is known yet, so the user waits before signing up.
     */
    public static void showWaitDialog(Activity activity) {
        customDialog(activity, "Finding your location, please wait a moment and try again");
    }

    public static void hideKeyborad(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void callIntent(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    /**
     * Opens a WhatsApp chat with the number, the message typed in. A number not in + form goes
     * with the signed-in user's country code, its trunk 0 dropped.
     */
    public static void sendWhatsappMsg(Context context, String message, String number) {
        String phone = number.replaceAll("[^0-9]", "");
        if (!number.trim().startsWith("+")) {
            phone = DataPrefernce.getInstance(context).getUserCoCode() + phone.replaceFirst("^0", "");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                + phone + "&text=" + Uri.encode(message)));
        intent.setPackage("com.whatsapp");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openShareDialog(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Find your friends on the map with " + activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, "Invite friends"));
    }

    /**
     * Upper-cases the first letter: "ravi" becomes "Ravi".
     */
    public static String makeCapsLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
