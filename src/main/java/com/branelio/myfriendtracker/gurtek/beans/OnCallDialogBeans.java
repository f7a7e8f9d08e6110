package com.branelio.myfriendtracker.gurtek.beans;

import java.io.Serializable;

/**
 * Answer to the "onCallAction" action, describing the other side of a call. It travels in an
 * Intent, so it and its caller info are Serializable.
 */
public class OnCallDialogBeans implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer is a failure, which carries no "callerInfo".
     */
    private CallerInfo callerInfo;

    public CallerInfo getCallerInfo() {
        return callerInfo;
    }

    /**
     * The other side of the call. userName, userAddress and userProfile stay null when absent,
     * because callers test them for null before use.
     */
    public static class CallerInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String userName;
        private String userAddress;
        private String userProfile;
        /**
         * "Yes" or "No".
         */
        private String isRegistered = "";
        /**
         * The number as the app sent it.
         */
        private String userContact = "";

        public String getUserName() {
            return userName;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public String getUserProfile() {
            return userProfile;
        }

        public String getIsRegistered() {
            return isRegistered;
        }

        public String getUserContact() {
            return userContact;
        }
    }
}
