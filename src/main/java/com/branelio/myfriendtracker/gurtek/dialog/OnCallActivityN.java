/*
 * Hosts CallDialogFragment as a full-window screen and serves it the call data from its starting
 * intent through OnCallListener. onCreate puts the fragment into R.id.container with no back stack
 * entry, and the getters read the intent extras each time they are called.
 */
package com.branelio.myfriendtracker.gurtek.dialog;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.OnCallDialogBeans;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;

public class OnCallActivityN extends AppCompatActivity implements OnCallListener {
    private CallDialogFragment mFrg;
    private  FragmentManager mFm;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // On API 19 and up the window may draw under the system bars with a translucent navigation
        // bar; the flags are added before super.onCreate and setContentView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_call_n);
        mFm = getSupportFragmentManager();
        mFrg = new CallDialogFragment();
        switchFragment(mFrg, false, "Dialog");
    }


    private void switchFragment(CallDialogFragment fragment, boolean addToBackStack, String tag)
    {
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);

        if (addToBackStack)
            ft.addToBackStack(tag);

        ft.commit();
    }

    @Override
    public String getMobileNo() {
        // Null when the intent has no CONTACT_NO extra.
        return getIntent().getStringExtra(IntentSendKeys.CONTACT_NO);
    }

    @Override
    public OnCallDialogBeans getCallResponse() {
        // The starting intent must carry an OnCallDialogBeans under INCOMING_CALL_RESPONSE; a
        // value of another type makes the cast fail.
        return (OnCallDialogBeans)getIntent().getSerializableExtra(IntentSendKeys.INCOMING_CALL_RESPONSE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
