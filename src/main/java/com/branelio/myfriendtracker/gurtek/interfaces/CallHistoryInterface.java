/*
 * Callbacks that switch between call-history screens and return the CallHistoryBeans response.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

import com.branelio.myfriendtracker.gurtek.beans.CallHistoryBeans;

public interface CallHistoryInterface {
    void toCallHistoryFragment();
    void toCallerDetailFragment(int position);
    CallHistoryBeans getCallHistoryResponse();
}
