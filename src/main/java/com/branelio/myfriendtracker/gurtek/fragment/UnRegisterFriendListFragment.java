/*
 * Lists phone contacts not registered with the service and lets the user send one an invite over
 * WhatsApp. The list comes from the local database once in onCreateView. Typing in the search box
 * rebuilds a name-filtered copy and hands it to the adapter, and clearing the box restores the
 * full list. A tapped row is looked up in whichever list is showing, and its number goes to
 * Utils.sendWhatsappMsg.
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

import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.adapter.UnRegisterFriendsInviteAdapter;
import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.interfaces.onRecycleListFriendScreenClick;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.util.ArrayList;

public class UnRegisterFriendListFragment extends Fragment implements onRecycleListFriendScreenClick {
    private RecyclerView mRecylerview;
    private DatabaseHandler mDB;
    private LinearLayout mEmptyView;
    private UnRegisterFriendsInviteAdapter mAdapter;
    /**
     * The full list loaded from the database. It is never changed after load, so it is the source
     * for every filter and for restoring the view.
     */
    private ArrayList<ContactNoBeans> mUnRegisterFriends;
    private TextView mErrorMsg;
    private CardView mSearchCard;
    /**
     * Replaced by each call to filterAdapterlist, and null until the first one. onClick and the
     * search button read it as the current filtered list.
     */
    private ArrayList<ContactNoBeans> mFilterList;
    EditText mSearchView;
    private ImageView mSearchClick;
    /**
     * Kept so a new empty-query toast can cancel the one still showing, rather than queueing
     * behind it.
     */
    private Toast toast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_invitefrg_list, container, false);

        mRecylerview = (RecyclerView) view.findViewById(R.id.recyle_view_unregister);

        mRecylerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyView = (LinearLayout) view.findViewById(R.id.emptyview);
        mDB = new DatabaseHandler(getActivity());

        mUnRegisterFriends = mDB.getallContactsNonR();
        mErrorMsg = (TextView) view.findViewById(R.id.error_text);
        mSearchCard = (CardView) view.findViewById(R.id.card_view);
        // The empty state is shown only when the shared contact data has no registered entries.
        // With no unregistered contacts either, the permission message is shown; otherwise the "no
        // friends using it" message is shown.
        if (ConstantsUserClass.mAllContact.getRegistered().length == 0) {
            if (mUnRegisterFriends.size() == 0) {
                mErrorMsg.setText(R.string.error_permission);
            } else {
                mErrorMsg.setText(R.string.error_no_frg_using);
            }
            mEmptyView.setVisibility(View.VISIBLE);
            mSearchCard.setVisibility(View.GONE);
        }
        mAdapter = new UnRegisterFriendsInviteAdapter(this, getActivity(), mUnRegisterFriends);
        mRecylerview.setAdapter(mAdapter);
        mSearchView = (EditText) view.findViewById(R.id.search_view);
        mSearchClick = (ImageView) view.findViewById(R.id.search_click);
        mSearchClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = mSearchView.getText().toString();
                if (value.length() > 0) {
                    if (mAdapter != null) {
                        // Reapplies the list built by the last text change. The text watcher
                        // already filters as the user types.
                        mAdapter.setFilterList(mFilterList);
                    }
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    // A blank query shows a short toast instead of filtering.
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
                if (s.length() > 0) {
                    // Each keystroke filters the full list again from scratch, so deleting
                    // characters widens the results correctly.
                    mAdapter.setFilterList(filterAdapterlist(s.toString()));
                } else {
                    mAdapter.setFilterList(mUnRegisterFriends);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;


    }

    @Override
    public void onClick(int position) {
        // Adapter positions index into whatever list is shown. With search text present that is
        // mFilterList, otherwise the full list.
        ArrayList<ContactNoBeans> shown = mSearchView.length() > 0 ? mFilterList : mUnRegisterFriends;
        Utils.sendWhatsappMsg(getActivity(), "Message Will be Display here", shown.get(position).getContactnumber());

    }

    private ArrayList<ContactNoBeans> filterAdapterlist(String s) {
        mFilterList = new ArrayList<ContactNoBeans>();
        if (mUnRegisterFriends != null) {
            for (ContactNoBeans mContact : mUnRegisterFriends) {
                // A case-insensitive substring match on the person's name only. For example, "an"
                // matches both "Anita" and "Joan"; numbers are not searched.
                if (mContact.getPersonname().toLowerCase().contains(s.toLowerCase())) {
                    mFilterList.add(mContact);
                }
            }
        }
        return mFilterList;
    }
}
