package com.branelio.myfriendtracker.gurtek.contants;

import android.app.Dialog;

import com.branelio.myfriendtracker.gurtek.beans.LoginPojo;
import com.branelio.myfriendtracker.gurtek.beans.RegisterUnRegisterContactsBeans;
import com.branelio.myfriendtracker.gurtek.beans.Registered;
import com.branelio.myfriendtracker.gurtek.beans.UserDataBeans;

import java.util.ArrayList;

/**
 * Process-wide mutable state shared between screens. Nothing here is synchronised, and values last
 * only as long as the process.
 */
public class ConstantsUserClass {

    public static  Dialog mDialog = null;
    /**
     * Index into mAllContact.getRegistered(). FriendLocationFragment reads it to pick the friend it
     * shows, so it must stay in range for that array.
     */
    public static int positionClicked = 0;
    public static UserDataBeans userData = new UserDataBeans();
    public static LoginPojo userResponse = new LoginPojo();
    /**
     * Null until assigned elsewhere. Check before use.
     */
    public static ArrayList<Registered> mRegisteredList;
    public static  RegisterUnRegisterContactsBeans mAllContact;
    public static String C_Code = "";
}
