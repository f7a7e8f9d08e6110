/*
 * Drives the sign-in and registration screen through Robolectric. Each test builds the activity,
 * fills its fields or answers its Google or Facebook sign-in intent with a canned result, then
 * idles the main looper until the app starts a screen or shows a dialog. Outcomes are checked in
 * three places: the intent that was started, the values kept in DataPrefernce, and the server's
 * record read back through post by email. The controller field holds the activity built by
 * openLogin, so a test can recreate it to mimic a turned screen.
 */
package com.branelio.myfriendtracker.gurtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branelio.myfriendtracker.gurtek.prefs.AppUtilsPrefs;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;

/**
 * J2 form sign-up, J3 Google and Facebook sign-in, J4 the phone-number step, J14 the autostart
 * prompt.
 */
public class LoginTest extends AppTestCase {

    /**
     * Set only by openLogin. The Facebook test uses it to recreate the same activity; tests that
     * build the activity themselves leave it alone.
     */
    private ActivityController<LoginRegisterActivity> controller;

    /**
     * Permissions and a device location are set before setup so the activity has them from
     * creation on. The coordinates are a fixed point for tests that don't care where the device
     * is.
     */
    private LoginRegisterActivity openLogin() {
        grantPermissions();
        setDeviceLocation(28.61, 77.20);
        controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        return controller.get();
    }

    /**
     * Sets the text directly, without key events. A view that is not an EditText throws
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns whatever setError last put on the field, or null if it has no error.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Waits for the activity to start this screen; the sign-in intents before it are skipped.
     */
    private void assertOpened(Activity activity, Class<?> screen) throws InterruptedException {
        // Polls the started-activity queue until an explicit intent for an app screen is at its
        // head.
        idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // An intent with no component, such as an implicit sign-in intent, is removed so the
            // intent behind it can be peeked on the next poll.
            if (next != null && next.getComponent() == null) {
                shadowOf(activity).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        // Takes the explicit intent off the queue. Class names are compared because the intent
        // carries only the name.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formSignUpVerifiesTheNumberRegistersAndOpensHome() throws Exception {
        LoginRegisterActivity activity = openLogin();
        String number = newNumber();
        // Checked before anything is typed: the screen fills in the dial code itself, and 91 is
        // the code later stored with the user.
        assertEquals("91", ((TextView) activity.findViewById(R.id.c_code)).getText().toString());
        type(activity, R.id.lo_username, "Meera");
        // The mixed-case domain with a digit and a hyphen must still pass the email check, since
        // registration is expected to go through.
        type(activity, R.id.lo_email, "meera" + number + "@Mail2.example-co.test");
        type(activity, R.id.lo_mobile, number);

        // One click runs validation, registration and the move to HomeActivity. The move can
        // finish after the click returns, so assertOpened waits for it.
        activity.findViewById(R.id.login_login_screen).performClick();

        assertOpened(activity, HomeActivity.class);
        DataPrefernce prefernce = DataPrefernce.getInstance(app);
        assertEquals("Meera", prefernce.getUserName());
        assertEquals(number, prefernce.getUserNumber());
        assertEquals("91", prefernce.getUserCoCode());
        // A non-empty user id shows that the server's registration reply was saved locally.
        assertFalse(prefernce.getUserID().isEmpty());
        // Reads the account back from the server by email, so the number is proven to have reached
        // the server and not only local storage.
        JSONObject known = post("type", "emailRegistered", "email", "meera" + number + "@Mail2.example-co.test");
        assertEquals(number, known.getJSONObject("userData").getString("contact_number_o"));
    }

    @Test
    public void eachBadFieldGetsItsErrorAndNothingIsSent() {
        LoginRegisterActivity activity = openLogin();
        Button login = (Button) activity.findViewById(R.id.login_login_screen);

        // Each click reports the first field that is still wrong, in the order username, email,
        // mobile, so each fix moves the error to the next field.
        login.performClick();
        assertEquals("Enter Username", error(activity, R.id.lo_username));
        // A name made only of digits fails because it has no letter.
        type(activity, R.id.lo_username, "12345");
        login.performClick();
        assertEquals("Username Must Have Alphabetic Characters", error(activity, R.id.lo_username));
        type(activity, R.id.lo_username, "Meera");
        login.performClick();
        assertEquals("Enter Email", error(activity, R.id.lo_email));
        type(activity, R.id.lo_email, "meera@mail");
        login.performClick();
        assertEquals("Enter Valid Email", error(activity, R.id.lo_email));
        type(activity, R.id.lo_email, "meera@mail.test");
        login.performClick();
        assertEquals("Enter Mobile Number", error(activity, R.id.lo_mobile));
        // without a SIM there is no dial code, so a national number can't be checked
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("");
        // A fresh number that would otherwise pass is rejected here because no dial code is
        // available.
        type(activity, R.id.lo_mobile, newNumber());
        login.performClick();
        assertEquals("Enter Valid Mobile", error(activity, R.id.lo_mobile));
        // With the SIM country restored, 12345 still fails, so the number itself is rejected and
        // not just the missing dial code.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        type(activity, R.id.lo_mobile, "12345");
        login.performClick();
        assertEquals("Enter Valid Mobile", error(activity, R.id.lo_mobile));

        // Runs any queued work first, so a screen started late by one of the failed clicks would
        // still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutALocationSignUpWaits() {
        grantPermissions();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every provider is turned off before the activity starts, so it has no location fix.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        // Built directly rather than through openLogin, which would give the device a location.
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        type(activity, R.id.lo_username, "Meera");
        type(activity, R.id.lo_email, "meera.wait@mail.test");
        type(activity, R.id.lo_mobile, newNumber());

        activity.findViewById(R.id.login_login_screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a location the sign-up waits behind a dialog: no screen is started and no user
        // id is saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(DataPrefernce.getInstance(app).getUserID().isEmpty());

        // location switched on while the screen is open
        setDeviceLocation(18.52, 73.85);
        shadowOf(Looper.getMainLooper()).idle();
        // Once a fix arrives it is stored as text, "18.52" for the 18.52 passed in.
        assertEquals("18.52", DataPrefernce.getInstance(app).getUpdatedLat());
    }

    @Test
    public void googleSignInOfAKnownUserWithANumberGoesHome() throws Exception {
        String number = newNumber();
        // The user already exists on the server with a number, so the Google result only needs to
        // match by email.
        JSONObject user = registerUser("Kabir", number, "", "", "");
        String email = user.getJSONObject("userData").getString("email_id");
        LoginRegisterActivity activity = openLogin();

        activity.findViewById(R.id.sign_in_button).performClick();
        // The sign-in intent is taken from the queue and answered with a canned account for that
        // email, so no real Google screen is shown.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                GoogleSignInAccount.toResultIntent("Kabir", email, null));

        assertOpened(activity, HomeActivity.class);
        // The Google result carries no number, so the stored number must come from the server
        // record. The source is saved as g+.
        assertEquals(number, DataPrefernce.getInstance(app).getUserNumber());
        assertEquals("g+", DataPrefernce.getInstance(app).getUserSource());
    }

    @Test
    public void facebookSignInOfANewUserTakesThePhoneStepThenRegisters() throws Exception {
        LoginRegisterActivity activity = openLogin();
        // the dial code again inside the number must stay
        String number = "9891" + newNumber().substring(4);

        activity.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                LoginManager.toResultIntent("77", "ira" + number + "@mail.test", "Ira", "Sen"));
        // Waits until the phone step shows its number field.
        idleUntil(() -> activity.findViewById(R.id.mobile_no_phone_fragment) != null);
        // the screen turns: the phone step stays
        controller.recreate();
        // Views must be looked up again on the new activity, because the old one is destroyed.
        LoginRegisterActivity turned = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(turned.findViewById(R.id.mobile_no_phone_fragment));

        assertEquals("91", ((TextView) turned.findViewById(R.id.c_code)).getText().toString());
        type(turned, R.id.mobile_no_phone_fragment, number);
        turned.findViewById(R.id.continue_phone_scrren).performClick();

        assertOpened(turned, HomeActivity.class);
        DataPrefernce prefernce = DataPrefernce.getInstance(app);
        // First and last name are joined with no space: Ira and Sen give IraSen.
        assertEquals("IraSen", prefernce.getUserName());
        assertEquals("fb", prefernce.getUserSource());
        assertEquals(number, prefernce.getUserNumber());
    }

    @Test
    public void aServerErrorDuringSignInKeepsTheUserOnTheSignInScreen() throws Exception {
        LoginRegisterActivity activity = openLogin();
        // Makes the server fail, so both Google sign-in and form sign-up take their error paths.
        serverFails(true);

        activity.findViewById(R.id.sign_in_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, GoogleSignInAccount.toResultIntent("Kabir", "kabir.error@mail.test", null));
        // The failure shows an AlertDialog, and the phone step is never reached.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Unable to get data please use other login method",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(activity.findViewById(R.id.mobile_no_phone_fragment));

        type(activity, R.id.lo_username, "Meera");
        type(activity, R.id.lo_email, "meera.error@mail.test");
        type(activity, R.id.lo_mobile, newNumber());
        activity.findViewById(R.id.login_login_screen).performClick();
        // Gives the background request time to fail before the main looper is drained. Without
        // this pause the checks below could run before any reply.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // only the sign-in intent was started, no screen of the app
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An app screen would carry a component; only implicit intents such as the sign-in
            // intent are allowed here.
            assertNull(next.getComponent());
        }
        // No user id is saved, so the failed registration left nothing behind.
        assertTrue(DataPrefernce.getInstance(app).getUserID().isEmpty());
    }

    @Test
    public void aKnownUserWithoutANumberSavesItInThePhoneStep() throws Exception {
        String email = "noor" + newNumber() + "@mail.test";
        // Registers the account by email with source g+ and no number, the case the phone step has
        // to complete.
        post("type", "register", "registerSource", "g+", "username", "Noor", "email", email, "imageURL", "");
        LoginRegisterActivity activity = openLogin();
        String number = "9891" + newNumber().substring(4);

        activity.findViewById(R.id.sign_in_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, GoogleSignInAccount.toResultIntent("Noor", email, null));
        idleUntil(() -> activity.findViewById(R.id.mobile_no_phone_fragment) != null);
        type(activity, R.id.mobile_no_phone_fragment, number);
        activity.findViewById(R.id.continue_phone_scrren).performClick();

        assertOpened(activity, HomeActivity.class);
        // The server now holds the typed number for this account, and the dial code saved locally
        // is 91.
        assertEquals(number, post("type", "emailRegistered", "email", email).getJSONObject("userData").getString("contact_number_o"));
        assertEquals("91", DataPrefernce.getInstance(app).getUserCoCode());
    }

    @Test
    public void xiaomiPhonesGetTheAutostartPromptOnce() {
        // Set before the activity is built, because the prompt depends on the reported
        // manufacturer.
        ShadowBuild.setManufacturer("Xiaomi");
        LoginRegisterActivity activity = openLogin();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt opens the com.miui.securitycenter package and clears the first-run
        // flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.miui.securitycenter", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(AppUtilsPrefs.getInstance(app).isApprunFirsttime());

        // Clears the recorded dialogs, so a null latest dialog below means the second launch
        // showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        // The first-run flag is already cleared, so this launch shows no prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
