// Stand-in for Google Play services auth: the signed-in Google account. Accounts only come from a
// result Intent made by toResultIntent, which plays the part of the Google sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class GoogleSignInAccount {
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String KEY_NAME = "displayName";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHOTO = "photoUrl";

    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    private GoogleSignInAccount(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Test/run helper: the result Intent the Google sign-in screen returns (with RESULT_OK) after
     * the user picked this account. Deliver it to the app's onActivityResult for the request code
     * it started the sign-in Intent with. photo may be null.
     */
    public static Intent toResultIntent(String displayName, String email, Uri photo) {
        Bundle account = new Bundle();
        account.putString(KEY_NAME, displayName);
        account.putString(KEY_EMAIL, email);
        account.putString(KEY_PHOTO, photo == null ? null : photo.toString());
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    static GoogleSignInAccount fromResultIntent(Intent data) {
        Bundle account = data == null ? null : data.getBundleExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return null;
        }
        String photo = account.getString(KEY_PHOTO);
        return new GoogleSignInAccount(account.getString(KEY_NAME), account.getString(KEY_EMAIL),
                photo == null ? null : Uri.parse(photo));
    }
}
