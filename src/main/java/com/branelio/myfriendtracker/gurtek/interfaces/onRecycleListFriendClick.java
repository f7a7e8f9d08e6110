/*
 * Click callbacks for friend list rows, given either the row position or its ContactNoBeans item.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;

public interface onRecycleListFriendClick {
    void onClick(int position);
    void onClick(ContactNoBeans mob);
}
