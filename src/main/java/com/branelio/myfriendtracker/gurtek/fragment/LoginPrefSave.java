/*
 * Declares an empty class with no fields or methods.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

public class LoginPrefSave {
}
