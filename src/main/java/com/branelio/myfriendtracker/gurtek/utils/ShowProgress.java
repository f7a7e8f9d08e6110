/*
 * createProgressDialog closes any dialog still open, then shows a new non-cancelable one and keeps
 * it in a static field, which dismissProgressDialog closes and clears.
 */
package com.branelio.myfriendtracker.gurtek.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;

/**
 * One progress dialog at a time, kept in ConstantsUserClass.mDialog.
 */
public class ShowProgress {

    public static void createProgressDialog(Context context, String message) {
        dismissProgressDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        ConstantsUserClass.mDialog = dialog;
    }

    public static void dismissProgressDialog() {
        if (ConstantsUserClass.mDialog != null) {
            if (ConstantsUserClass.mDialog.isShowing()) {
                ConstantsUserClass.mDialog.dismiss();
            }
            // Cleared even when not showing, so a second dismiss does nothing.
            ConstantsUserClass.mDialog = null;
        }
    }
}
