// Stand-in for the Facebook SDK: the access token of a logged-in user. The stand-in token also
// carries the user's profile fields (the Graph "me" node that GraphRequest answers from).
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Bundle userFields;

    /** userFields maps Graph field names (id, email, first_name, last_name) to values. */
    public AccessToken(String token, String userId, Bundle userFields) {
        this.token = token;
        this.userId = userId;
        this.userFields = new Bundle(userFields);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    Bundle getUserFields() {
        return userFields;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
