// Stand-in for the Facebook SDK: starts the Facebook login screen and reads its result. Nothing
// here answers the login Intent; the account comes back only in a result Intent delivered to the
// app (see toResultIntent), which the app passes to its CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    private static final String EXTRA_ACCOUNT = "com.facebook.login.ACCOUNT";

    private static LoginManager instance;

    private Set<String> requestedPermissions = Collections.emptySet();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the login screen for result (request code 64206) from the fragment. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST_CODE);
    }

    /** Starts the login screen for result (request code 64206) from the activity. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    /**
     * Test/run helper: the result Intent the Facebook login screen returns (with RESULT_OK) after
     * this user logged in. The Graph "me" request then answers with these fields. Any of email,
     * firstName and lastName may be null.
     */
    public static Intent toResultIntent(String id, String email, String firstName, String lastName) {
        Bundle account = new Bundle();
        account.putString("id", id);
        account.putString("email", email);
        account.putString("first_name", firstName);
        account.putString("last_name", lastName);
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    private Intent loginIntent(Collection<String> permissions) {
        ArrayList<String> list = permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions);
        requestedPermissions = new LinkedHashSet<>(list);
        return new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, list);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        Bundle account = data == null ? null : data.getBundleExtra(EXTRA_ACCOUNT);
        if (resultCode != Activity.RESULT_OK || account == null || account.getString("id") == null) {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
            return true;
        }
        String id = account.getString("id");
        AccessToken token = new AccessToken("token-" + id, id, account);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token, new LinkedHashSet<>(requestedPermissions)));
        return true;
    }
}
