/*
 * Shows a caller's details as a translucent full-screen window during a call. The number comes
 * from one intent extra; the name, address and profile picture come from a serialized
 * OnCallDialogBeans extra. Each detail is filled in only when it is present, otherwise the
 * layout's own text or image stays. The close button simply finishes the activity.
 */
package com.branelio.myfriendtracker.gurtek;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branelio.myfriendtracker.gurtek.beans.OnCallDialogBeans;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;

public class OnCallReceiveActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caller_design);
        // Full-screen, translucent overlay shown over other apps during a call
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // TYPE_SYSTEM_ALERT lets the window sit above other apps, and the platform allows it only
        // when the app holds the system alert window permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        DataPrefernce mPrefernce = DataPrefernce.getInstance(this);
        TextView mMobileNo = (TextView) findViewById(R.id.mobile);
        TextView mUserName = (TextView) findViewById(R.id.name);

        TextView mAddress = (TextView) findViewById(R.id.address);
        ImageView mUserImage = (ImageView) findViewById(R.id.usert_pro);
        Button mCloseButton = (Button) findViewById(R.id.close_bt);
        mMobileNo.setText(getIntent().getStringExtra(IntentSendKeys.CONTACT_NO));
        // The intent must carry this extra with non-null caller info, because every field below is
        // read from the bean without a null check on the bean itself.
        OnCallDialogBeans callDialogBeans = (OnCallDialogBeans) getIntent().getSerializableExtra(IntentSendKeys.INCOMING_CALL_RESPONSE);
        // A null name leaves the layout's default text; the address additionally has to be
        // non-empty before it is shown.
        if (callDialogBeans.getCallerInfo().getUserName() != null) {
            mUserName.setText(callDialogBeans.getCallerInfo().getUserName());
        }

        if (callDialogBeans.getCallerInfo().getUserAddress() != null && callDialogBeans.getCallerInfo().getUserAddress().length() > 0) {
            mAddress.setText(callDialogBeans.getCallerInfo().getUserAddress());

        }

        if (callDialogBeans.getCallerInfo().getUserProfile() != null && callDialogBeans.getCallerInfo().getUserProfile().length() > 0) {
            String callerProfile = callDialogBeans.getCallerInfo().getUserProfile();
            // Relative image paths are resolved against the stored image base URL
            if (!callerProfile.contains("http")) {
                Glide.with(this).load(mPrefernce.getUserImageBase() + callerProfile).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserImage);
            } else {
                Glide.with(this).load(callerProfile).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserImage);
            }
        }
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
