/*
 * Click callback for friend-screen list rows, given the row position.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

public interface onRecycleListFriendScreenClick {
    void onClick(int pos);
}
