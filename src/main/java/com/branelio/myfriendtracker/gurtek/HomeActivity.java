package com.branelio.myfriendtracker.gurtek;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.beans.RegisterUnRegisterContactsBeans;
import com.branelio.myfriendtracker.gurtek.beans.Registered;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.contants.TypeStatusConstants;
import com.branelio.myfriendtracker.gurtek.fragment.FriendListFragment;
import com.branelio.myfriendtracker.gurtek.fragment.FriendLocationFragment;
import com.branelio.myfriendtracker.gurtek.fragment.HomeFragment;
import com.branelio.myfriendtracker.gurtek.fragment.UnRegisterFriendListFragment;
import com.branelio.myfriendtracker.gurtek.interfaces.HomeListener;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.branelio.myfriendtracker.gurtek.utils.LocationHelper;
import com.branelio.myfriendtracker.gurtek.utils.ShowProgress;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home: syncs the phone's contacts with the server, then hosts the friends' map, the friends list,
 * the invite list and a friend's location screen. It shares the user's location while it lives.
 */
public class HomeActivity extends AppCompatActivity implements HomeListener {

    private FragmentManager mFm;
    private Toolbar mToolbar;
    private boolean isApplied;
    private LocationHelper mLocationHelper;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isApplied = Utils.transculentwindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (!isApplied) {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mFm = getSupportFragmentManager();
        mLocationHelper = new LocationHelper(this);
        getcontactNo(false);
    }

    /**
     * Coming back from another screen refreshes the friends and their locations.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getcontactNo(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationHelper.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.action_profile) {
            startActivity(new Intent(this, MyProfileActivity.class));
        } else if (ConstantsUserClass.mAllContact == null) {
            // The friends aren't known yet: ask the server again.
            getcontactNo(false);
        } else if (id == R.id.action_map) {
            toHomeFragment();
        } else if (id == R.id.action_friends) {
            toFriendListFragment();
        } else if (id == R.id.action_invite) {
            switchFragment(new UnRegisterFriendListFragment(), "UnRegisterFriendListFragment", false);
            setToolbarTitle("Invite friends");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void switchFragment(Fragment fragment, String tag, boolean addToBackStack) {
        if (!addToBackStack) {
            mFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    private void toFriendListFragment() {
        FriendListFragment fragment = new FriendListFragment();
        switchFragment(fragment, fragment.getFragmentByTag(), false);
        setToolbarTitle("Friends");
    }

    @Override
    public void toHomeFragment() {
        HomeFragment fragment = new HomeFragment();
        switchFragment(fragment, fragment.getFragmentByTag(), false);
    }

    /**
     * Shows the friend at ConstantsUserClass.positionClicked; the screen has its own toolbar.
     */
    @Override
    public void toMapFragment() {
        FriendLocationFragment fragment = new FriendLocationFragment();
        switchFragment(fragment, fragment.getFragmentByTag(), true);
        hideActivityToolbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showToolbar();
    }

    @Override
    public void hideActivityToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    public void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public boolean isApplied() {
        return isApplied;
    }

    /**
     * Reads the phone's contacts, keeps them, and sends them to the server, which tells which of
     * them use the app. isApplledFor: the screens are already shown and are refreshed, instead of
     * opening the map.
     */
    @Override
    public void getcontactNo(final boolean isApplledFor) {
        if (!Utils.isOnline(this)) {
            Utils.showinternetdialog(this);
            return;
        }
        final DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<ContactNoBeans> contacts = readContacts();
        db.addContacts(contacts);

        DataPrefernce prefernce = DataPrefernce.getInstance(this);
        JSONObject contactJson = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (ContactNoBeans contact : contacts) {
                array.put(new JSONObject().put("name", contact.getPersonname()).put("number", contact.getContactnumber()));
            }
            contactJson.put("userId", prefernce.getUserID()).put("token", prefernce.getUserToken()).put("contacts", array);
        } catch (JSONException e) {
            Log.e(TAG, "" + e);
        }

        if (!isApplledFor) {
            ShowProgress.createProgressDialog(this, "Finding your friends....");
        }
        Apiservice.getAppEndPointInstance().sendContactList(contactJson).enqueue(new Callback<RegisterUnRegisterContactsBeans>() {
            @Override
            public void onResponse(Call<RegisterUnRegisterContactsBeans> call, Response<RegisterUnRegisterContactsBeans> response) {
                ShowProgress.dismissProgressDialog();
                // An answer that comes after the user has left is dropped; coming back asks again.
                if (mFm.isStateSaved()) {
                    return;
                }
                RegisterUnRegisterContactsBeans body = response.body();
                if (body == null || !TypeStatusConstants.STATUS_DONE.equalsIgnoreCase(body.getStatus())) {
                    Utils.customDialog(HomeActivity.this, body == null ? "Unable to find your friends" : body.getMessage());
                    return;
                }
                ConstantsUserClass.mAllContact = body;
                ConstantsUserClass.mRegisteredList = new ArrayList<>(Arrays.asList(body.getRegistered()));
                for (Registered registered : body.getRegistered()) {
                    db.setRegistered(registered.getContactNumber());
                }
                if (!isApplledFor || mFm.findFragmentById(R.id.container) == null) {
                    toHomeFragment();
                    return;
                }
                // The open screen is shown again from the new answer, so each row and marker
                // opens the friend it shows.
                Fragment shown = mFm.findFragmentById(R.id.container);
                if (shown instanceof HomeFragment) {
                    toHomeFragment();
                } else if (shown instanceof FriendListFragment) {
                    toFriendListFragment();
                }
            }

            @Override
            public void onFailure(Call<RegisterUnRegisterContactsBeans> call, Throwable t) {
                ShowProgress.dismissProgressDialog();
                Log.e(TAG, "" + t);
                Utils.showinternetdialog(HomeActivity.this);
            }
        });
    }

    private ArrayList<ContactNoBeans> readContacts() {
        ArrayList<ContactNoBeans> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new ContactNoBeans(cursor.getString(0), cursor.getString(1)));
            }
        } catch (SecurityException e) {
            // Without the contacts permission no contact is sent; home then says so.
            Log.e(TAG, "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
