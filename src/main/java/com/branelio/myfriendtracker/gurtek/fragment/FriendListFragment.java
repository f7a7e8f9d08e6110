/*
 * Shows the registered contacts from the shared ConstantsUserClass.mAllContact in a RecyclerView,
 * with a text box that narrows them by name as the user types. onCreateView copies getRegistered()
 * into mRegisterContact once and builds the adapter through setAdapter. The text watcher then
 * swaps the adapter's list between the result of filterAdapterlist, which is also kept in
 * mFilterList, and the full list. A row tap maps the shown row back to its index in the full list,
 * stores it in ConstantsUserClass.positionClicked and asks HomeActivity to switch to the map
 * screen. With no registered contacts, an empty view with a message replaces the search card.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branelio.myfriendtracker.gurtek.HomeActivity;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.adapter.RegisterFriendListAdapter;
import com.branelio.myfriendtracker.gurtek.beans.Registered;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.interfaces.HomeListener;
import com.branelio.myfriendtracker.gurtek.interfaces.onRecycleListFriendScreenClick;

import java.util.ArrayList;
import java.util.Arrays;

public class FriendListFragment extends Fragment implements onRecycleListFriendScreenClick {

    RecyclerView mFriendList;
    /**
     * Holds the simple class name, "FriendListFragment", which getFragmentByTag returns.
     */
    String TAG = getClass().getSimpleName();
    RegisterFriendListAdapter mAdapter;
    EditText mSearchView;
    private Toast toast;
    /**
     * Full list of registered contacts in getRegistered() order, so an index into it is also an
     * index into that array.
     */
    private ArrayList<Registered> mRegisterContact;
    /**
     * Result of the last filter, replaced on each call to filterAdapterlist; it stays null until
     * the first non-empty query.
     */
    private ArrayList<Registered> mFilterList;
    private HomeListener mListener;
    private LinearLayout mEmptyView;
    private TextView mErrorMsg;
    private ImageView mSearchClick;
    private CardView mSearchCard;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_friend_list, container, false);
        mFriendList = (RecyclerView) view.findViewById(R.id.friend_list_recyle_view);
        mEmptyView = (LinearLayout) view.findViewById(R.id.emptyview);
        mSearchView = (EditText) view.findViewById(R.id.search_view);
        mSearchClick = (ImageView) view.findViewById(R.id.search_click);
        mSearchCard = (CardView) view.findViewById(R.id.card_view);
        mErrorMsg = (TextView) view.findViewById(R.id.message);
        // When the shared contacts are not loaded, no list or adapter is built and mAdapter stays
        // null, which the text watcher and notifyadapter check for.
        if (ConstantsUserClass.mAllContact != null) {
            // Wrapping Arrays.asList in a new ArrayList gives a separate list that indexOf and the
            // adapter can use.
            mRegisterContact = new ArrayList<>(Arrays.asList(ConstantsUserClass.mAllContact.getRegistered()));
            setAdapter(mRegisterContact);
        }
        mSearchClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = mSearchView.getText().toString();
                // The button re-applies the last filter result rather than filtering again, since
                // any non-empty text has already passed through onTextChanged.
                if (query.length() > 0) {
                    if (mAdapter != null) {
                        mAdapter.setFilterList(mFilterList);
                    }
                } else {
                    // Cancelling the previous toast keeps repeated taps on an empty query from
                    // queueing several messages.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(getActivity(), R.string.error_empty_query, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No adapter exists when the contact list has not been loaded
                if (mAdapter == null) {
                    return;
                }
                // Typing "ra" shows only contacts whose names contain "ra" in any case; clearing
                // the box restores the full list.
                if (s.length() > 0) {
                    mAdapter.setFilterList(filterAdapterlist(s.toString()));
                } else {
                    mAdapter.setFilterList(mRegisterContact);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    /**
     * Case-insensitive substring match: "RA" matches "Ravi" and "Kiran". An empty query would
     * match every contact, because contains("") is true. Returns a new list and also keeps it in
     * mFilterList for onClick.
     */
    private ArrayList<Registered> filterAdapterlist(String query) {
        mFilterList = new ArrayList<>();
        if (mRegisterContact != null) {
            for (Registered mContact : mRegisterContact) {
                if (mContact.getContactName().toLowerCase().contains(query.toLowerCase())) {
                    mFilterList.add(mContact);
                }
            }
        }
        return mFilterList;
    }

    private void setAdapter(ArrayList<Registered> mAllContact) {
        // An empty list gets no adapter. The message shown depends on whether the not-registered
        // contacts are empty as well.
        if (mAllContact.size() > 0) {
            mFriendList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new RegisterFriendListAdapter(getActivity(), mAllContact, this);
            mFriendList.setAdapter(mAdapter);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            // This is reached only from the non-null check in onCreateView, so mAllContact is set
            // here.
            if (ConstantsUserClass.mAllContact.getNotRegistered().length == 0) {
                mErrorMsg.setText(R.string.error_permission);
            } else {
                mErrorMsg.setText(R.string.error_no_frg_using);
            }
            mSearchCard.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only when an adapter exists and the fragment is attached to an activity.
     */
    public void notifyadapter() {
        if (mAdapter != null && getActivity()!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public String getFragmentByTag() {
        return TAG;
    }

    @Override
    public void onClick(int position) {
        // Must be set before switching, because the map screen reads this index into
        // getRegistered(), while position is the row in the list shown, filtered or not.
        Registered clicked = (mSearchView.length() > 0 ? mFilterList : mRegisterContact).get(position);
        // indexOf returns the first equal element. For example, row 0 of a filtered list holding
        // "Kiran" gives 3 if Kiran is fourth in the full list.
        ConstantsUserClass.positionClicked = mRegisterContact.indexOf(clicked);
        ((HomeActivity) getActivity()).toMapFragment();
    }
}
