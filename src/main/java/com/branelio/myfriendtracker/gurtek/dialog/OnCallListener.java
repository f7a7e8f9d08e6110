/*
 * Lets the call fragment read the caller's number and the call response from its host.
 */
package com.branelio.myfriendtracker.gurtek.dialog;

import com.branelio.myfriendtracker.gurtek.beans.OnCallDialogBeans;

public interface OnCallListener {
    public String getMobileNo();
    public OnCallDialogBeans getCallResponse();
}
