/*
 * Tests the profile screen and its edit screen. openProfile registers a user on the server, signs
 * them in, stores a last position and address locally, then builds MyProfileActivity and waits
 * until ProfileUpdateFragment fills the container. Editing swaps that container to
 * EditUserInfoFragment and back again on save, so the tests read the current screen through shown.
 * Saved edits are checked three ways: on screen, in the server record fetched by email, and in a
 * newly built activity.
 */
package com.branelio.myfriendtracker.gurtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelio.myfriendtracker.gurtek.fragment.EditUserInfoFragment;
import com.branelio.myfriendtracker.gurtek.fragment.ProfileUpdateFragment;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * J9 my profile, J10 editing it.
 */
public class ProfileTest extends AppTestCase {

    /**
     * number and email are set by openProfile for the registered user, so the screen and the
     * server record can be compared against them.
     */
    private String number;
    private String email;
    /**
     * Kept so a test can recreate the same activity.
     */
    private ActivityController<MyProfileActivity> controller;

    private MyProfileActivity openProfile() throws Exception {
        number = newNumber();
        JSONObject me = registerUser("priya", number, "", "", "");
        email = me.getJSONObject("userData").getString("email_id");
        signIn(me);
        DataPrefernce prefernce = DataPrefernce.getInstance(app);
        // Position and address are written straight to DataPrefernce and not through the server,
        // so the screen is expected to read them locally.
        prefernce.putUpdatedLat("18.53");
        prefernce.putUpdatedLng("73.89");
        prefernce.putUserAddress("Koregaon Park, Pune");
        controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
        MyProfileActivity profile = controller.get();
        // The fragment may be attached after setup returns, so the test waits until the container
        // holds it.
        idleUntil(() -> shown(profile) instanceof ProfileUpdateFragment);
        return profile;
    }

    private static Fragment shown(MyProfileActivity profile) {
        // Returns null until a fragment is in the container.
        return profile.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsMyDetailsBlurredPhotoAndLastLocation() throws Exception {
        MyProfileActivity profile = openProfile();

        // Registered as priya but shown as Priya; the edit field later shows the stored form,
        // priya.
        assertEquals("Priya", text(profile, R.id.user_name));
        assertEquals(number, text(profile, R.id.phone_no));
        assertEquals(email, text(profile, R.id.email));
        assertEquals("Koregaon Park, Pune", text(profile, R.id.address));
        // A drawable in the background view shows that the blurred image was set.
        assertNotNull(((ImageView) profile.findViewById(R.id.background_blur_image)).getDrawable());
        // The map lives in the fragment's child manager, not the activity's.
        SupportMapFragment map = (SupportMapFragment) shown(profile).getChildFragmentManager().findFragmentById(R.id.mapcontainer);
        idleUntil(() -> map.getMap() != null);
        // The camera is centred on the stored latitude 18.53, to within 1e-6.
        assertEquals(18.53, map.getMap().getCameraPosition().target.latitude, 1e-6);

        profile.findViewById(R.id.profile_tv_last3days).performClick();
        assertEquals(LastCallHistory.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedNameEmailAndPhotoAreSavedAndShown() throws Exception {
        MyProfileActivity before = openProfile();
        before.findViewById(R.id.image_edit).performClick();
        idleUntil(() -> shown(before) instanceof EditUserInfoFragment);
        // The edit field shows the name as stored, lower case.
        assertEquals("priya", ((EditText) before.findViewById(R.id.user_name)).getText().toString());

        before.findViewById(R.id.change_photo).performClick();
        Intent pick = shadowOf(before).getNextStartedActivityForResult().intent;
        // The picker is a GET_CONTENT intent started for a result. It is kept so its reply can be
        // delivered after the recreate.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the screen turns while the photo is being picked: the edit screen stays and gets it
        controller.recreate();
        MyProfileActivity profile = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The recreated activity still shows the edit screen, not the profile.
        assertTrue(shown(profile) instanceof EditUserInfoFragment);
        ((EditText) profile.findViewById(R.id.user_name)).setText("Priya Rao");
        ((EditText) profile.findViewById(R.id.email)).setText("rao." + email);
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), photo());
        // The picked PNG reaches the recreated activity as a file URI.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        profile.findViewById(R.id.save).performClick();

        idleUntil(() -> shown(profile) instanceof ProfileUpdateFragment);
        // the profile's map, made again on the way back, is the one it had
        assertEquals(1, shown(profile).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SupportMapFragment).count());
        assertEquals("Priya Rao", text(profile, R.id.user_name));
        assertEquals("rao." + email, text(profile, R.id.email));
        ImageView photo = (ImageView) profile.findViewById(R.id.person_image);
        // The photo loads asynchronously, so the test waits for a drawable.
        idleUntil(() -> photo.getDrawable() != null);

        // The server record is found under the new email. Its image_url matches the one saved
        // locally and is not empty.
        JSONObject stored = post("type", "emailRegistered", "email", "rao." + email).getJSONObject("userData");
        assertEquals("Priya Rao", stored.getString("user_name"));
        assertEquals(DataPrefernce.getInstance(app).getUserImage(), stored.getString("image_url"));
        assertTrue(stored.getString("image_url").length() > 0);

        // A newly built activity must show the saved name as well.
        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        idleUntil(() -> shown(again) instanceof ProfileUpdateFragment);
        assertEquals("Priya Rao", text(again, R.id.user_name));
    }

    @Test
    public void anEmptyNameOrEmailGetsItsErrorAndNothingIsSent() throws Exception {
        MyProfileActivity profile = openProfile();
        profile.findViewById(R.id.image_edit).performClick();
        idleUntil(() -> shown(profile) instanceof EditUserInfoFragment);
        EditText name = (EditText) profile.findViewById(R.id.user_name);
        EditText mail = (EditText) profile.findViewById(R.id.email);

        // A single space counts as an empty name.
        name.setText(" ");
        profile.findViewById(R.id.save).performClick();
        assertEquals("Enter Username", name.getError());
        name.setText("Priya Rao");
        mail.setText("");
        profile.findViewById(R.id.save).performClick();
        assertEquals("Enter Email", mail.getError());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the looper drains, the edit screen is still up and the server still has the old
        // name, priya.
        assertTrue(shown(profile) instanceof EditUserInfoFragment);
        assertEquals("priya", post("type", "emailRegistered", "email", email).getJSONObject("userData").getString("user_name"));
    }
}
