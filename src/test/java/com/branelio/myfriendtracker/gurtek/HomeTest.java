/*
 * Tests HomeActivity, which places its screens in R.id.container: the map of friends with a strip
 * below it, the searchable friends list, a single friend's location, and the invite list. A friend
 * is a phone contact whose number belongs to a registered user; the app keeps these in
 * ConstantsUserClass.mRegisteredList. Each test first fills the phone's contacts and registers
 * users on the stub server, then openHome signs a new user in, grants permissions and sets up the
 * activity, waiting for the first fragment. DeviceGeocoder stands in for the platform geocoder in
 * the test that stores and shares the device's location.
 */
package com.branelio.myfriendtracker.gurtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.fragment.FriendLocationFragment;
import com.branelio.myfriendtracker.gurtek.fragment.HomeFragment;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * J5 friends on the map, J6 the friends list, J7 invites, J13 sharing my location.
 */
public class HomeTest extends AppTestCase {

    /**
     * Numbers for the current test. The controller is kept so anilJoinsWhileAway can cycle the
     * same activity.
     */
    private String ravi, sara, anil;
    private ActivityController<HomeActivity> controller;

    /**
     * Signs a user in whose phone knows two users of the app, Ravi and Sara, and two people who
     * are not, Anil and Zoya.
     */
    private HomeActivity openHomeWithFriends() throws Exception {
        ravi = newNumber();
        sara = newNumber();
        anil = newNumber();
        // Anil is a contact from the start but registers only in anilJoinsWhileAway, so he begins
        // as someone to invite.
        addPhoneContact("Anil", "+91 " + anil);
        // Ravi is given a photo, so his marker waits for it to load.
        uploadPhoto(registerUser("Ravi", ravi, "28.6", "77.2", "Connaught Place, Delhi"), photo());
        registerUser("Sara", sara, "19.07", "72.87", "Bandra, Mumbai");
        // Contacts are stored with a "+91 " prefix, bare, or with a leading 0, so the app must
        // match all three forms against registered numbers. Zoya's number is never registered.
        addPhoneContact("Ravi", "+91 " + ravi);
        addPhoneContact("Sara", sara);
        addPhoneContact("Zoya", "09000000002");
        return openHome();
    }

    private HomeActivity openHome() throws Exception {
        // The signed-in user is registered with no place, so only friends appear on the map.
        signIn(registerUser("Me", newNumber(), "", "", ""));
        grantPermissions();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The first fragment is added only after the server answers.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return home;
    }

    private static GoogleMap map(Fragment screen) throws InterruptedException {
        // The map lives in the screen's child fragment and is null until it is ready.
        SupportMapFragment mapFragment = (SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.mapcontainer);
        idleUntil(() -> mapFragment.getMap() != null);
        return mapFragment.getMap();
    }

    private static Marker marker(GoogleMap map, int friend) {
        for (Marker marker : map.getMarkers()) {
            // Markers are tagged with the friend's index in the list, compared here as a boxed
            // Integer; a missing index fails the test.
            if (marker.getTag().equals(friend)) {
                return marker;
            }
        }
        throw new AssertionError("no marker for friend " + friend);
    }

    private static View row(HomeActivity home, int listId, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(listId);
        // Lays the list out so that view holders exist for the requested position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Anil joins the app while I am on another screen; then I come back to home.
     */
    private void anilJoinsWhileAway() throws Exception {
        registerUser("Anil", anil, "12.97", "77.59", "MG Road, Bengaluru");
        // Stopping and resuming home makes it look up friends again; the wait ends once Anil is
        // among the three.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> ConstantsUserClass.mRegisteredList.size() == 3);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsAreMarkedOnTheMapWithAStripBelow() throws Exception {
        HomeActivity home = openHomeWithFriends();
        HomeFragment screen = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap map = map(screen);

        // Ravi's marker carries his photo, so it comes once the photo has loaded
        idleUntil(() -> map.getMarkers().size() == 2);
        // The marker tagged 0 is Ravi's, at latitude 28.6.
        assertEquals(28.6, marker(map, 0).getPosition().latitude, 1e-6);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.friend_list_recyle_view)).getAdapter().getItemCount());
        assertEquals("Ravi", text(row(home, R.id.friend_list_recyle_view, 0), R.id.person_name));

        // Tapping Sara's strip row moves the camera to her and raises her marker to z-index 2.
        row(home, R.id.friend_list_recyle_view, 1).findViewById(R.id.layout).performClick();
        assertEquals(19.07, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(2f, marker(map, 1).getZIndex(), 0);

        // Tapping a marker opens a dialog with the friend's name and place, and its call button
        // starts ACTION_CALL to that friend's number.
        map.clickMarker(marker(map, 0));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.name_dialog).getRootView();
        assertEquals("Ravi", text(dialog, R.id.name_dialog));
        assertEquals("Connaught Place, Delhi", text(dialog, R.id.location_dialog));
        dialog.findViewById(R.id.call_dailog).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().endsWith(ravi));

        anilJoinsWhileAway();
        // The container may hold a new fragment after the restart, so its map is fetched again.
        GoogleMap now = map(home.getSupportFragmentManager().findFragmentById(R.id.container));
        idleUntil(() -> now.getMarkers().size() == 3);
        // Anil now takes index 0, so Ravi's marker carries tag 1 and Anil's strip row comes first.
        now.clickMarker(marker(now, 1));
        assertEquals("Ravi", text(ShadowDialog.getLatestDialog().findViewById(R.id.name_dialog).getRootView(), R.id.name_dialog));
        row(home, R.id.friend_list_recyle_view, 0).findViewById(R.id.layout).performClick();
        assertEquals(12.97, now.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void withNoFriendsHomeSaysSoAndOffersToShare() throws Exception {
        // One contact who is not a user: home shows the no-friend layout with the matching
        // message.
        addPhoneContact("Anil", "9000000001");
        HomeActivity home = openHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.noFriend_layout).getVisibility());
        assertEquals(home.getString(R.string.error_no_frg_using), text(home.getWindow().getDecorView(), R.id.no_frd_msg));
        home.findViewById(R.id.invite).performClick();
        // The invite opens a share chooser, and the menu items open search and the profile.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_profile);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoContactsHomeAsksForThem() throws Exception {
        HomeActivity home = openHome();
        // With no phone contacts at all, home shows the error_permission message.
        assertEquals(home.getString(R.string.error_permission), text(home.getWindow().getDecorView(), R.id.no_frd_msg));
    }

    @Test
    public void homeLeftBeforeTheFriendsAreFoundShowsThemOnReturn() throws Exception {
        signIn(registerUser("Me", newNumber(), "", "", ""));
        grantPermissions();
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class);
        // Home sends its request and is stopped before the answer arrives. The sleep and idle let
        // the answer be handled while it is stopped.
        whileServerWaits(() -> left.setup().pause().saveInstanceState(new Bundle()).stop());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        left.restart().start().resume();
        // After returning, home must still end on the map screen.
        idleUntil(() -> left.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void aSearchedFriendOpensThatFriendsLocation() throws Exception {
        HomeActivity home = openHomeWithFriends();
        shadowOf(home).clickMenuItem(R.id.action_friends);
        idleUntil(() -> home.findViewById(R.id.search_view) != null);
        anilJoinsWhileAway();

        ((EditText) home.findViewById(R.id.search_view)).setText("sa");
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.friend_list_recyle_view)).getAdapter().getItemCount());
        row(home, R.id.friend_list_recyle_view, 0).findViewById(R.id.layout).performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FriendLocationFragment);

        Fragment friend = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Sara", text(friend.getView(), R.id.person_name));
        assertEquals("Bandra, Mumbai", text(friend.getView(), R.id.person_locaion));
        assertEquals(19.07, map(friend).getCameraPosition().target.latitude, 1e-6);
        // The friend's location screen hides the toolbar, and back brings it back.
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());

        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void friendsAtOneSpotWithABrokenPhotoOrWithoutAPlaceAreShownRight() throws Exception {
        // The default locale is restored in finally so later tests keep their number formatting.
        Locale before = Locale.getDefault();
        // a locale that writes decimals with a comma
        Locale.setDefault(Locale.GERMANY);
        try {
            String raj = newNumber();
            // Raj is registered with an image URL the server cannot serve, so his photo fails to
            // load.
            post("type", "register", "registerSource", "email", "username", "Raj", "email", "raj" + raj + "@mail.test",
                    "contactNumber", raj, "countryCode", "91", "lat", "28.6", "lng", "77.2", "address", "Connaught Place, Delhi",
                    "imageURL", "gone.png");
            addPhoneContact("Raj", raj);
            // Nia and Om share the same point.
            for (String name : new String[]{"Nia", "Om"}) {
                String number = newNumber();
                registerUser(name, number, "28.6", "77.2", "Connaught Place, Delhi");
                addPhoneContact(name, number);
            }
            String ved = newNumber();
            // Ved shares no place, so he has a list row but no marker.
            registerUser("Ved", ved, "", "", "");
            addPhoneContact("Ved", ved);
            HomeActivity home = openHome();

            // Raj is marked without his photo; Om, at Nia's spot, is moved a little
            GoogleMap map = map(home.getSupportFragmentManager().findFragmentById(R.id.container));
            // Three markers, for Raj, Nia and Om.
            idleUntil(() -> map.getMarkers().size() == 3);

            // Nia's row, bound again to Ved, who shared no place, as when it is recycled
            shadowOf(home).clickMenuItem(R.id.action_friends);
            idleUntil(() -> home.findViewById(R.id.search_view) != null);
            // Contacts were added in the order Raj, Nia, Om, Ved, so row 1 is Nia and position 3
            // is Ved.
            RecyclerView.ViewHolder nia = ((RecyclerView) home.findViewById(R.id.friend_list_recyle_view))
                    .findContainingViewHolder(row(home, R.id.friend_list_recyle_view, 1));
            assertTrue(text(nia.itemView, R.id.last_location).length() > 0);
            RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(R.id.friend_list_recyle_view)).getAdapter();
            adapter.onBindViewHolder(nia, 3);
            assertEquals("Ved", text(nia.itemView, R.id.person_name));
            // Rebinding to a friend with no place must clear the place Nia's row showed.
            assertEquals("", text(nia.itemView, R.id.last_location));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aSearchedContactIsInvitedThroughWhatsApp() throws Exception {
        HomeActivity home = openHomeWithFriends();
        shadowOf(home).clickMenuItem(R.id.action_invite);
        idleUntil(() -> home.findViewById(R.id.recyle_view_unregister) != null);
        // Two contacts to invite: Anil and Zoya.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyle_view_unregister)).getAdapter().getItemCount());

        ((EditText) home.findViewById(R.id.search_view)).setText("zo");
        row(home, R.id.recyle_view_unregister, 0).findViewById(R.id.invite).performClick();

        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", invite.getPackage());
        // The number is sent with country code 91 and without the leading 0: "09000000002" becomes
        // "919000000002".
        assertTrue(invite.getData().toString().contains("phone=919000000002&"));
        ((EditText) home.findViewById(R.id.search_view)).setText("an");
        row(home, R.id.recyle_view_unregister, 0).findViewById(R.id.invite).performClick();
        // "+91 " plus Anil's number becomes "91" followed by his digits, with the plus and space
        // gone.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().contains("phone=91" + anil + "&"));
    }

    @Test
    public void theInviteScreenOpensWhenNoContactUsesTheApp() throws Exception {
        addPhoneContact("Anil", "9000000001");
        HomeActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.action_invite);
        idleUntil(() -> home.findViewById(R.id.recyle_view_unregister) != null);

        // With no contact using the app, the invite screen shows its empty view, hides the card,
        // and still lists the single contact.
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.card_view).getVisibility());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recyle_view_unregister)).getAdapter().getItemCount());
    }

    /**
     * The platform's geocoder, answering one address for any place.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "MG Road, Pune");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void myLocationIsStoredAndSharedWithFriends() throws Exception {
        String me = newNumber();
        signIn(registerUser("Me", me, "", "", ""));
        grantPermissions();
        // Provides a GPS location before home starts.
        setDeviceLocation(18.52, 73.85);
        Robolectric.buildActivity(HomeActivity.class).setup();

        // The latitude is stored as "18.52", with a dot.
        assertEquals("18.52", DataPrefernce.getInstance(app).getUpdatedLat());
        assertEquals("MG Road, Pune", DataPrefernce.getInstance(app).getUserAddress());
        // A second user lists the signed-in user as a contact. The server's answer for that
        // contact then carries the places the signed-in user has shared.
        JSONObject friend = registerUser("Friend", newNumber(), "", "", "");
        JSONObject contacts = new JSONObject().put("userId", friend.getString("userId"))
                .put("token", friend.getJSONObject("userData").getString("user_token"))
                .put("contacts", new JSONArray().put(new JSONObject().put("name", "Me").put("number", me)));
        // Polled through idleUntil until a place appears. Checked exceptions are wrapped in
        // AssertionError because a BooleanSupplier cannot throw them.
        Callable<JSONArray> seen = () -> post("type", "getContactList", "contactJson", contacts.toString())
                .getJSONArray("registered").getJSONObject(0).getJSONArray("userAddress");
        idleUntil(() -> {
            try {
                return seen.call().length() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the fix is sent once, though more than one provider may hand it on
        Thread.sleep(300);
        // Exactly one place, with the geocoded address, must be shared.
        assertEquals(1, seen.call().length());
        assertEquals("MG Road, Pune", seen.call().getJSONObject(0).getString("address"));
    }
}
