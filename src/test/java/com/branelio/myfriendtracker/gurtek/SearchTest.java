/*
 * Tests number search and the no-connection case. Contacts are written to the local database,
 * SearchActivity filters them as text is typed, and picking one or pressing search starts
 * ContactDetailActivity with the number and dial code. openDetail builds that activity from the
 * captured intent and waits until it shows either a map or the empty view. The last test marks
 * every network disconnected and checks that LastCallHistory shows the internet dialog instead of
 * loading its screen.
 */
package com.branelio.myfriendtracker.gurtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * J8 search a number, J15 no connection.
 */
public class SearchTest extends AppTestCase {

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for either outcome: a known user gets a map fragment, and an unknown number shows
     * emptyview.
     */
    private ContactDetailActivity openDetail(Intent intent) throws InterruptedException {
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        // The activity is built from the captured intent, so it gets the same extras the search
        // screen sent.
        idleUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.mapcontainer) != null
                || detail.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void aSuggestedContactWhoUsesTheAppShowsTheirProfileAndLastLocation() throws Exception {
        String farah = newNumber();
        registerUser("farah", farah, "12.97", "77.59", "Indiranagar, Bengaluru");
        signIn(registerUser("Me", newNumber(), "", "", ""));
        // Of the two contacts, only Farah's name contains "fa", so the list should hold one row.
        new DatabaseHandler(app).addContacts(new ArrayList<>(Arrays.asList(
                new ContactNoBeans("Farah", farah), new ContactNoBeans("Kiran", "9000000003"))));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        ((EditText) search.findViewById(R.id.search_view)).setText("fa");
        RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.suggestion_list);
        assertEquals(1, suggestions.getAdapter().getItemCount());
        // Measuring and laying out the list creates the view holder for row 0, so its item can be
        // clicked.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1000, 2000);
        suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_view).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(farah, intent.getStringExtra(IntentSendKeys.SEARCH_NO));
        // The dial code 91 is sent in the intent along with the number.
        assertEquals("91", intent.getStringExtra(IntentSendKeys.COUNTRYCODE));

        ContactDetailActivity detail = openDetail(intent);
        assertEquals("Farah", text(detail, R.id.person_name));
        // Name and address come from the server record made by registerUser.
        assertEquals("Indiranagar, Bengaluru", text(detail, R.id.person_locaion));
        SupportMapFragment mapFragment = (SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.mapcontainer);
        idleUntil(() -> mapFragment.getMap() != null);
        GoogleMap map = mapFragment.getMap();
        // The first marker is placed at Farah's stored latitude, 12.97.
        assertEquals(12.97, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        detail.findViewById(R.id.call_btn).performClick();
        // The call button dials the bare number as a tel: URI.
        assertEquals("tel:" + farah, shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aNumberNobodyUsesShowsTheNotFoundView() throws Exception {
        signIn(registerUser("Me", newNumber(), "", "", ""));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Searching with an empty field sets the empty-query error and starts nothing.
        search.findViewById(R.id.search_click).performClick();
        assertEquals(search.getString(R.string.error_empty_query), ((EditText) search.findViewById(R.id.search_view)).getError());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_view)).setText("9000000004");
        search.findViewById(R.id.search_click).performClick();
        ContactDetailActivity detail = openDetail(shadowOf(search).getNextStartedActivity());

        // No user was registered with 9000000004, so the empty view shows, along with that number.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emptyview).getVisibility());
        assertEquals("9000000004", text(detail, R.id.numberstring));
    }

    @Test
    public void withoutAConnectionTheInternetDialogShowsInsteadOfARequest() throws Exception {
        signIn(registerUser("Me", newNumber(), "", "", ""));
        // Every known network is marked disconnected before the screen is built, so its first
        // connectivity check fails.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }

        LastCallHistory history = Robolectric.buildActivity(LastCallHistory.class).setup().get();
        // The dialog title shows the check failed. mDialog stays null and the container gets no
        // fragment, so the screen did not go on to load.
        assertEquals("Internet Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(ConstantsUserClass.mDialog);
        assertNull(history.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
