package com.branelio.myfriendtracker.gurtek;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.branelio.myfriendtracker.gurtek.adapter.SuggestionListAdapter;
import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.util.ArrayList;

/**
 * Search a number. Typing suggests the phone's contacts by name or number; searching, or tapping
 * a suggestion, opens ContactDetailActivity for that number.
 */
public class SearchActivity extends AppCompatActivity {

    private EditText mSearchView;
    private SuggestionListAdapter mAdapter;
    private DatabaseHandler mDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isApplied = Utils.transculentwindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (!isApplied) {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Search a number");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDB = new DatabaseHandler(this);
        mAdapter = new SuggestionListAdapter(new ArrayList<ContactNoBeans>(), this);
        RecyclerView suggestions = (RecyclerView) findViewById(R.id.suggestion_list);
        suggestions.setLayoutManager(new LinearLayoutManager(this));
        suggestions.setAdapter(mAdapter);

        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().trim();
                mAdapter.notifyDataSetChanged(query.length() > 0 ? mDB.getContactsMatching(query) : new ArrayList<ContactNoBeans>());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.search_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mSearchView.getText().toString().trim();
                if (number.length() > 0) {
                    openContactDetail(number);
                } else {
                    mSearchView.setError(getString(R.string.error_empty_query));
                }
            }
        });
    }

    /**
     * A suggestion was tapped.
     */
    public void onClick(ContactNoBeans mob) {
        openContactDetail(mob.getContactnumber());
    }

    private void openContactDetail(String number) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra(IntentSendKeys.SEARCH_NO, number);
        intent.putExtra(IntentSendKeys.COUNTRYCODE, DataPrefernce.getInstance(this).getUserCoCode());
        startActivity(intent);
    }
}
