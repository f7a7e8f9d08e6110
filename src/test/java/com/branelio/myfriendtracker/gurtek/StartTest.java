/*
 * Robolectric tests of the launch screen, driving SplashActivity only through clicks on its next
 * button and reading what it started from its shadow. With permissions missing, the click opens
 * the system permission dialog and nothing else. After grantPermissions, a new user is sent to
 * LoginRegisterActivity, and a user made with registerUser and signIn is sent to HomeActivity.
 * Both tests depend on the AppTestCase helpers and its app field.
 */
package com.branelio.myfriendtracker.gurtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.branelio.myfriendtracker.gurtek.utils.Mpermission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * J1: the launcher's permission screen, then login or home.
 */
public class StartTest extends AppTestCase {

    @Test
    public void newUserGrantsPermissionsAndReachesLogin() throws Exception {
        // setup() runs the activity through its lifecycle up to resume, so its layout is inflated
        // and the next button can be found and clicked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        splash.findViewById(R.id.next).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Mpermission.PERMISSION_REQUEST_CODE, request.requestCode);
        // READ_CALL_LOG is checked twice: once in the runtime request, and once in the permissions
        // the manifest declares, read through PackageManager. It must be both requested and
        // declared.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CALL_LOG));
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.READ_CALL_LOG));
        // the system's permission dialog, and no screen of the app
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // getNextStartedActivity takes Intents off the queue one at a time, so null here means the
        // dialog was the only thing the click started.
        assertEquals(null, shadow.getNextStartedActivity());

        grantPermissions();
        // The same button, clicked again once permissions are granted, now moves on instead of
        // asking again.
        splash.findViewById(R.id.next).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself when it hands over to login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserReachesHome() throws Exception {
        signIn(registerUser("Asha", newNumber(), "", "", ""));
        // The user is signed in and permissions are granted before the splash is built, so both
        // are in place whether creation or the click reads them.
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // No permission request comes first this time. The very first started Intent already names
        // HomeActivity.
        splash.findViewById(R.id.next).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
