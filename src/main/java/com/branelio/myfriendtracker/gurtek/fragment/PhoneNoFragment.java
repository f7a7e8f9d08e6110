/*
 * Asks for a mobile number, verifies it through Digits prefixed with the shared dial code
 * ConstantsUserClass.C_Code, and reports the verified number to the host activity through
 * mListner. The fragment arguments choose the outcome: arguments holding a login source finish a
 * login with the passed user details, and no arguments save the number and go home. The dial code
 * is read, not set, here, so it holds whatever value LoginFragment's getCounrycode last wrote.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;

public class PhoneNoFragment extends LoginRegisterMidFragment {
    Button mContiButton;
    EditText mPhoneNo;
    TextView mC_Code;
    private AuthCallback authCallback;
    String TAG = getClass().getSimpleName();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_phonenoget,container,false);
        mPhoneNo = (EditText) view.findViewById(R.id.mobile_no_phone_fragment);
        mContiButton = (Button) view.findViewById(R.id.continue_phone_scrren);
        mC_Code = (TextView) view.findViewById(R.id.c_code);
        // Shows the dial code last written by LoginFragment.getCounrycode.
        mC_Code.setText(ConstantsUserClass.C_Code);
        // Never added to the layout; it only carries authCallback, while the continue button
        // starts Digits itself.
        final DigitsAuthButton mAuth = new DigitsAuthButton(getActivity());
        authCallback = new AuthCallback() {
            @Override
            public void success(DigitsSession digitsSession, String phoneNumber) {
                // Arguments with LOGIN_SOURCE finish that login using the passed username, email
                // and picture. Arguments without it do nothing. No arguments saves the number and
                // goes home. The verified number comes in + form; "+" and the dial code are cut.
                if (getArguments() != null) {
                    if(getArguments().containsKey(IntentSendKeys.LOGIN_SOURCE)){
                        mListner.completelogin(getArguments().getString(IntentSendKeys.USERNAME_MOBILE),
                                getArguments().getString(IntentSendKeys.LOGIN_SOURCE),
                                getArguments().getString(IntentSendKeys.EMAIL_MOBILE), phoneNumber.replace("+" + ConstantsUserClass.C_Code, ""), ConstantsUserClass.C_Code, getArguments().getString(IntentSendKeys.PROFILE_PIC_MOBILE));
                    }
                } else {
                    mListner.savemobilenoandtoHomeActivity(phoneNumber.replace("+" + ConstantsUserClass.C_Code, ""));
                }

            }

            @Override
            public void failure(DigitsException e) {

            }
        };
        mAuth.setCallback(authCallback);

        mContiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; no number format is validated before Digits is
                // started.
                if (!TextUtils.isEmpty(mPhoneNo.getText())) {
                    AuthConfig.Builder authConfigBuilder = new AuthConfig.Builder()
                            .withAuthCallBack(authCallback)
                            .withPhoneNumber(ConstantsUserClass.C_Code + mPhoneNo.getText().toString());
                    Digits.authenticate(authConfigBuilder.build());
                }
            }
        });
        mAuth.setCallback(authCallback);

        return view;
    }

    private View.OnClickListener mContiButtonClicklsitnener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

                if (!TextUtils.isEmpty(mPhoneNo.getText())) {
                    mListner.savemobilenoandtoHomeActivity(mPhoneNo.getText().toString());
                }

        }
    };

    /**
     * Returns this fragment's simple class name.
     */
    public String getFragmentByTag() {
        return TAG;
    }


}
