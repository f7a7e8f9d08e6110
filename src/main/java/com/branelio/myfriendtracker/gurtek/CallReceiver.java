package com.branelio.myfriendtracker.gurtek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.branelio.myfriendtracker.gurtek.beans.OnCallDialogBeans;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.contants.TypeStatusConstants;
import com.branelio.myfriendtracker.gurtek.dialog.OnCallActivityN;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * When a call starts, incoming (phone ringing) or outgoing, a signed-in user's call and stored
 * location go to the server, and its answer about the other side opens the caller's card.
 */
public class CallReceiver extends BroadcastReceiver {

    private static final String INCOMING_CALL = "incomingCall";
    private static final String OUTGOING_CALL = "outgoingCall";
    /**
     * The number of the call in progress, so the repeated broadcasts of one call show one card.
     */
    private static String mCallNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String number;
        String locationType;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            locationType = OUTGOING_CALL;
        } else {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                mCallNumber = null;
            }
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                return;
            }
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            locationType = INCOMING_CALL;
        }
        DataPrefernce prefernce = DataPrefernce.getInstance(context);
        if (number == null || number.equals(mCallNumber) || prefernce.getUserID().length() == 0) {
            return;
        }
        mCallNumber = number;
        sendCall(context.getApplicationContext(), prefernce, number, locationType);
    }

    private void sendCall(final Context context, DataPrefernce prefernce, final String number, String locationType) {
        String callTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Apiservice.getAppEndPointInstance().getIncomingOutingCallInfo(TypeStatusConstants.ON_CALL_INFO_TYPE,
                prefernce.getUserID(), prefernce.getUserToken(), prefernce.getUpdatedLat(), prefernce.getUpdatedLng(),
                prefernce.getUserAddress(), number, locationType, callTime, prefernce.getUserCoCode())
                .enqueue(new Callback<OnCallDialogBeans>() {
                    @Override
                    public void onResponse(Call<OnCallDialogBeans> call, Response<OnCallDialogBeans> response) {
                        OnCallDialogBeans body = response.body();
                        if (body == null || body.getCallerInfo() == null) {
                            return;
                        }
                        Intent card = new Intent(context, OnCallActivityN.class);
                        card.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        card.putExtra(IntentSendKeys.CONTACT_NO, number);
                        card.putExtra(IntentSendKeys.INCOMING_CALL_RESPONSE, body);
                        context.startActivity(card);
                    }

                    @Override
                    public void onFailure(Call<OnCallDialogBeans> call, Throwable t) {
                        Log.e("CallReceiver", "" + t);
                    }
                });
    }
}
