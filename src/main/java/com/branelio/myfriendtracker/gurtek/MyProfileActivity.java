/*
 * Runs the profile screens. A profile view fragment comes first, and it opens an edit fragment
 * through the ProfileInteactionListner callbacks; both are swapped into one container and pushed
 * onto the back stack. The activity also shows a banner ad and opens LastCallHistory on request.
 * The edit fragment is kept in a field so that image-pick results delivered to the activity can be
 * handed on to it.
 */
package com.branelio.myfriendtracker.gurtek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.branelio.myfriendtracker.gurtek.fragment.EditUserInfoFragment;
import com.branelio.myfriendtracker.gurtek.fragment.ProfileUpdateFragment;
import com.branelio.myfriendtracker.gurtek.interfaces.ProfileInteactionListner;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

public class MyProfileActivity extends AppCompatActivity implements ProfileInteactionListner {

    private FragmentManager mFm;
    private EditUserInfoFragment mFrg;
    private boolean isApplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window is adjusted before any
        // content is created.
        isApplied = Utils.transculentwindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = (AdView) findViewById(R.id.profile_adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mFm = getSupportFragmentManager();

        // After a recreation the restored fragments stay, and a photo picked meanwhile still
        // reaches the edit fragment.
        if (savedInstanceState == null) {
            toProfileViewFragment();
        } else {
            mFrg = (EditUserInfoFragment) mFm.findFragmentByTag("EditUserInfoFragment");
        }

    }

    private void toProfileViewFragment() {

        // Reuses a fragment already registered under that tag and creates a new one only when none
        // is found.
        ProfileUpdateFragment mFrg = (ProfileUpdateFragment) mFm.findFragmentByTag("ProfileUpdateFragment");
        if (mFrg == null) {
            mFrg = new ProfileUpdateFragment();
        }

        switchFragment(mFrg, mFrg.getFragmentByTag(), true, false);
    }

    /**
     * Swaps fragments the same way as the login screen but commits with commit(), which throws if
     * it runs after the activity's state has been saved. Here it is called from onCreate and from
     * the edit-profile callback.
     */
    private void switchFragment(Fragment fragment, String tag, boolean addToBackStack, boolean clearStack) {
        if (clearStack) {
            mFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    @Override
    public void toEditProfileFragment() {
        // mFrg keeps the edit fragment so onActivityResult can forward its PICK_IMAGE result to
        // it. Other request codes are not forwarded.
        mFrg = new EditUserInfoFragment();
        switchFragment(mFrg, mFrg.getFragmentByTag(), true, false);
    }

    @Override
    public void toLastDayActivity() {
        startActivity(new Intent(this, LastCallHistory.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image-pick request is forwarded. mFrg is set in toEditProfileFragment or found
        // again by tag after a recreation.
        if (requestCode == EditUserInfoFragment.PICK_IMAGE) {

            mFrg.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Hides any soft keyboard the edit form left open, then finishes once the last fragment
        // has been popped, since the container would otherwise be empty.
        Utils.hideKeyborad(this);
        if (mFm.getBackStackEntryCount() == 0) {
            finish();
        }
    }
}
