/*
 * Callbacks for switching between home and map screens, hiding the toolbar and requesting contact
 * numbers.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

public interface HomeListener {
    void toHomeFragment();
    void toMapFragment();
    void hideActivityToolbar();
    void getcontactNo(boolean isApplledFor);
    boolean isApplied();
}
