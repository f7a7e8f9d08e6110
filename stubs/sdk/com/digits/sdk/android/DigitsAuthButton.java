// Stand-in for Digits: the "Use my phone number" button. A click starts Digits.authenticate with
// the button's callback and no number, which (see Digits) reports nothing here.
package com.digits.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DigitsAuthButton extends Button {
    private AuthCallback callback;

    public DigitsAuthButton(Context context) {
        super(context);
        init();
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText("Use my phone number");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    Digits.authenticate(new AuthConfig.Builder().withAuthCallBack(callback).build());
                }
            }
        });
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
