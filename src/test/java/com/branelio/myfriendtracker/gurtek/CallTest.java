/*
 * Tests the call features. A phone-state or outgoing-call broadcast makes the app start
 * OnCallActivityN with the caller's card. LastCallHistory lists the calls logged on the server and
 * opens a CallerDetailFragment with a map for a tapped call, and Last3DaysActivity shows the
 * signed-in user's recent places. Each test registers users on the shared stub server, signs one
 * in, then drives the app by broadcasts or by building activities, and waits on the main looper
 * through idleUntil. Calls are seeded with direct "onCallAction" posts, so the history screens
 * have data without a real call.
 */
package com.branelio.myfriendtracker.gurtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.dialog.OnCallActivityN;
import com.branelio.myfriendtracker.gurtek.fragment.CallerDetailFragment;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * J11 call history, J12 the caller's card, and the two screens that stand beside them.
 */
public class CallTest extends AppTestCase {

    /**
     * The signed-in user's register answer; its userId and user_token are reused for the seeding
     * and query posts. dev holds the friend's number.
     */
    private JSONObject me;
    private String dev;

    /**
     * I am signed in at Connaught Place; Dev uses the app and was last in Saket; "Bank" is only in
     * my contacts.
     */
    private void signInWithAFriend() throws Exception {
        // The friend is registered and given a photo before the signed-in user exists, so the card
        // can load that photo.
        dev = newNumber();
        JSONObject friend = registerUser("dev", dev, "28.52", "77.21", "Saket, Delhi");
        uploadPhoto(friend, photo());
        me = registerUser("Me", newNumber(), "28.63", "77.22", "Connaught Place, Delhi");
        signIn(me);
        // Stores a known place for the device, as if a location had already been taken.
        DataPrefernce prefernce = DataPrefernce.getInstance(app);
        prefernce.putUpdatedLat("28.63");
        prefernce.putUpdatedLng("77.22");
        prefernce.putUserAddress("Connaught Place, Delhi");
        // "bank" is added only to the app's local database and is never registered, so the app can
        // name that number only from there.
        new DatabaseHandler(app).addContacts(new ArrayList<>(Collections.singletonList(new ContactNoBeans("bank", "9000000005"))));
    }

    /**
     * Mimics the telephony broadcast for a ringing phone, carrying the caller's number.
     */
    private static Intent ringing(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /**
     * Robolectric only records started activities, so the card is built from the very intent the
     * app started, keeping its extras.
     */
    private OnCallActivityN nextCard() throws InterruptedException {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(OnCallActivityN.class.getName(), card.getComponent().getClassName());
        return Robolectric.buildActivity(OnCallActivityN.class, card).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anIncomingCallFromAFriendShowsOneCardAndGoesToTheHistory() throws Exception {
        signInWithAFriend();
        // Rings with a +91 prefix although the friend registered without one, so the card must
        // match the number across the country code.
        app.sendBroadcast(ringing("+91" + dev));
        OnCallActivityN card = nextCard();

        // The card shows the name capitalised, while the friend registered as "dev".
        assertEquals("Dev", text(card, R.id.name));
        assertEquals("+91" + dev, text(card, R.id.mobile));
        assertEquals("Saket, Delhi", text(card, R.id.address));
        // The invite row is hidden because this caller already uses the app.
        assertEquals(View.GONE, card.findViewById(R.id.invite_layout).getVisibility());
        ImageView photo = (ImageView) card.findViewById(R.id.usert_pro);
        // Waits for the photo uploaded in signInWithAFriend to load.
        idleUntil(() -> photo.getDrawable() != null);

        // A second ring from the same number: after the sleep and idle, no new activity may have
        // started, so one call gives one card. The sleep is needed because idleUntil cannot wait
        // for something to stay absent.
        app.sendBroadcast(ringing("+91" + dev));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        card.findViewById(R.id.close_bt).performClick();
        assertTrue(card.isFinishing());

        // Asks the server for the user's logged places over three days. Exactly one entry shows
        // the repeated ring was logged only once.
        JSONArray calls = post("type", "getLocationsOfUser", "userId", me.getString("userId"),
                "token", me.getJSONObject("userData").getString("user_token"), "days", "3").getJSONArray("Address");
        assertEquals(1, calls.length());
        assertEquals("incomingCall", calls.getJSONObject(0).getString("call_type"));
    }

    @Test
    public void anOutgoingCallToAnUnknownNumberIsNamedFromContactsWithAnInvite() throws Exception {
        signInWithAFriend();
        // An outgoing call to a number known only to the local database.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "9000000005"));
        OnCallActivityN card = nextCard();

        // Named from the local contact "bank", capitalised on the card.
        assertEquals("Bank", text(card, R.id.name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.invite_layout).getVisibility());
        card.findViewById(R.id.invite).performClick();
        // The invite starts an intent aimed at the messaging app's package.
        assertEquals("com.whatsapp", shadowOf(card).getNextStartedActivity().getPackage());
    }

    @Test
    public void nobodySignedInGetsNoCard() throws Exception {
        // No user is signed in, so even after the wait no card is started.
        app.sendBroadcast(ringing("9000000006"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Waits for the call history's list and lays it out.
     */
    private static RecyclerView historyList(LastCallHistory history) throws InterruptedException {
        // The list appears only after the server answers. RecyclerView creates view holders only
        // during layout, so it is measured and laid out at 1000 by 2000 before rows are looked up.
        idleUntil(() -> history.findViewById(R.id.call_list_recycle) != null);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.call_list_recycle);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Taps a call in the history and returns the map of its detail.
     */
    private static SupportMapFragment openCall(LastCallHistory history, RecyclerView list, int position) throws InterruptedException {
        // Taps the row, waits for the detail fragment in the container, then returns the map held
        // in that fragment's child mapcontainer.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent_view).performClick();
        idleUntil(() -> history.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CallerDetailFragment);
        return (SupportMapFragment) history.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.mapcontainer);
    }

    @Test
    public void theHistoryNamesTheCallsAndShowsBothPlacesAndTheDistance() throws Exception {
        signInWithAFriend();
        String token = me.getJSONObject("userData").getString("user_token");
        // Seeds two calls: an incoming one from the friend, then, five minutes later, an outgoing
        // one to the bank's number.
        post("type", "onCallAction", "userId", me.getString("userId"), "token", token, "lat", "28.63", "lng", "77.22",
                "address", "Connaught Place, Delhi", "contactNumber", dev, "locationType", "incomingCall",
                "callTime", "2026-12-17 10:00:00", "countryCode", "91");
        post("type", "onCallAction", "userId", me.getString("userId"), "token", token, "lat", "28.63", "lng", "77.22",
                "address", "Connaught Place, Delhi", "contactNumber", "9000000005", "locationType", "outgoingCall",
                "callTime", "2026-12-17 10:05:00", "countryCode", "91");
        LastCallHistory history = Robolectric.buildActivity(LastCallHistory.class).setup().get();
        RecyclerView list = historyList(history);
        // The newer call is at position 0, so the list runs newest first.
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows name an unregistered number from the local database as stored, in lower case.
        assertEquals("bank", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.caller_name)).getText().toString());
        assertEquals("Dev", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.caller_name)).getText().toString());
        // Dev's row, bound again to the bank's call as when it is recycled, loses Dev's photo
        RecyclerView.ViewHolder devRow = list.findViewHolderForAdapterPosition(1);
        ImageView photo = (ImageView) devRow.itemView.findViewById(R.id.caller_image);
        // Waits until the friend's real photo has replaced the persondummy placeholder.
        idleUntil(() -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.persondummy);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rebinds the friend's holder to the bank's call. The sleep and idle let any late photo
        // load land, and the placeholder must still show. The holder is then bound back to
        // position 1 for the tap below.
        adapter.onBindViewHolder(devRow, 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.persondummy, shadowOf(photo.getDrawable()).getCreatedFromResId());
        adapter.onBindViewHolder(devRow, 1);

        SupportMapFragment map = openCall(history, list, 1);
        // The detail title is written as the app shows it, with two spaces and the registered
        // lowercase name.
        assertEquals("Incoming  Call from dev", text(history, R.id.caller_name));
        assertEquals("Saket, Delhi", text(history, R.id.caller_location));
        // Two markers: the signed-in user's stored place and the place logged for the caller.
        idleUntil(() -> map.getMap() != null && map.getMap().getMarkers().size() == 2);
        assertEquals(View.VISIBLE, history.findViewById(R.id.distance_lay).getVisibility());
        // The regex keeps the number just before the closing " km."; for example "Distance 12.3
        // km." gives 12.3. The seeded points differ by 0.11 degrees of latitude (about 12.2 km)
        // and 0.01 of longitude (about 1 km), so the expected distance is about 12.3 km, within
        // 0.5.
        float km = Float.parseFloat(text(history, R.id.distance).replaceAll(".*?([0-9.]+) km\\.$", "$1"));
        assertEquals(12.3, km, 0.5);
    }

    @Test
    public void aCallDetailShowsTheMapWithoutMyPlaceOrTheCallersPhoto() throws Exception {
        String ria = newNumber();
        // The caller is registered with an image URL the server cannot serve, so loading her photo
        // fails.
        post("type", "register", "registerSource", "email", "username", "ria", "email", "ria" + ria + "@mail.test",
                "contactNumber", ria, "countryCode", "91", "lat", "28.55", "lng", "77.25", "address", "Nehru Place, Delhi",
                "imageURL", "gone.png");
        // my place has never been known
        JSONObject nowhere = registerUser("Me", newNumber(), "", "", "");
        signIn(nowhere);
        // Logs the call with an empty location for a user who has no stored place.
        post("type", "onCallAction", "userId", nowhere.getString("userId"), "token", nowhere.getJSONObject("userData").getString("user_token"),
                "lat", "", "lng", "", "address", "", "contactNumber", ria, "locationType", "incomingCall",
                "callTime", "2026-12-17 10:00:00", "countryCode", "91");
        LastCallHistory history = Robolectric.buildActivity(LastCallHistory.class).setup().get();
        SupportMapFragment map = openCall(history, historyList(history), 0);

        // Ria's photo can't be loaded: she is marked all the same
        idleUntil(() -> map.getMap() != null && map.getMap().getMarkers().size() == 1);
        // Resetting the map must still work when only one point is known.
        history.findViewById(R.id.reset_map).performClick();
    }

    @Test
    public void theHistoryScreensOutliveServerErrorsAndAnswersAfterLeaving() throws Exception {
        // With every request failing, both screens must reach their empty views.
        signInWithAFriend();
        serverFails(true);
        Last3DaysActivity places = Robolectric.buildActivity(Last3DaysActivity.class).setup().get();
        idleUntil(() -> places.findViewById(R.id.empty_textview).getVisibility() == View.VISIBLE);
        LastCallHistory history = Robolectric.buildActivity(LastCallHistory.class).setup().get();
        idleUntil(() -> history.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);

        // Restores the server and seeds one call for the screens to load.
        serverFails(false);
        post("type", "onCallAction", "userId", me.getString("userId"), "token", me.getJSONObject("userData").getString("user_token"),
                "lat", "28.63", "lng", "77.22", "address", "Connaught Place, Delhi", "contactNumber", dev,
                "locationType", "incomingCall", "callTime", "2026-12-17 10:00:00", "countryCode", "91");
        // I leave both screens before their answers come
        ActivityController<Last3DaysActivity> left = Robolectric.buildActivity(Last3DaysActivity.class);
        ActivityController<LastCallHistory> leftHistory = Robolectric.buildActivity(LastCallHistory.class);
        // Both screens send their requests and are paused, saved and stopped before any answer
        // arrives. The answers are released only when the block exits.
        whileServerWaits(() -> {
            left.setup().pause().saveInstanceState(new Bundle()).stop();
            leftHistory.setup().pause().saveInstanceState(new Bundle()).stop();
        });
        // The answers are handled while both activities are stopped, and their fragments must
        // still be added.
        idleUntil(() -> left.get().getSupportFragmentManager().findFragmentById(R.id.main_maplayout) != null
                && leftHistory.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);

        // Back in front, the places map must hold one marker and the history one call.
        left.restart().start().resume();
        leftHistory.restart().start().resume();
        SupportMapFragment map = (SupportMapFragment) left.get().getSupportFragmentManager().findFragmentById(R.id.main_maplayout);
        idleUntil(() -> map.getMap() != null && map.getMap().getMarkers().size() == 1);
        RecyclerView list = (RecyclerView) leftHistory.get().findViewById(R.id.call_list_recycle);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theTwinScreensWorkWhenStartedDirectly() throws Exception {
        signInWithAFriend();
        // Rings with the bare number this time, without a country code.
        app.sendBroadcast(ringing(dev));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Sends the same card intent, extras included, to OnCallReceiveActivity instead.
        Intent card = shadowOf(app).getNextStartedActivity().setClass(app, OnCallReceiveActivity.class);
        OnCallReceiveActivity receive = Robolectric.buildActivity(OnCallReceiveActivity.class, card).setup().get();
        // This screen shows the name as registered, lowercase.
        assertEquals("dev", text(receive, R.id.name));

        post("type", "onCallAction", "userId", me.getString("userId"), "token", me.getJSONObject("userData").getString("user_token"),
                "lat", "28.63", "lng", "77.22", "address", "Connaught Place, Delhi", "contactNumber", "9000000005",
                "locationType", "outgoingCall", "callTime", "2026-12-17 10:05:00", "countryCode", "91");
        Last3DaysActivity places = Robolectric.buildActivity(Last3DaysActivity.class).setup().get();
        idleUntil(() -> places.getSupportFragmentManager().findFragmentById(R.id.main_maplayout) != null);
        SupportMapFragment map = (SupportMapFragment) places.getSupportFragmentManager().findFragmentById(R.id.main_maplayout);
        idleUntil(() -> map.getMap() != null);
        // The first marker sits at the signed-in user's stored latitude.
        assertEquals(28.63, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
        RecyclerView strip = (RecyclerView) places.findViewById(R.id.main_recyclerview);
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 2000);
        // the newest call, from a number that doesn't use the app
        assertEquals(1, strip.getAdapter().getItemCount());
        // The strip names a number without an app account "Unknown", not after the local contact.
        assertEquals("Unknown", ((TextView) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
    }
}
