/*
 * Shows the caller card during a call: the number, a display name, an address or an invite prompt,
 * a profile photo and an ad banner. Every value comes from the host activity through
 * OnCallListener, which supplies the number and the call response, and the fragment keeps no state
 * beyond its views. The close button ends the host activity, and the invite link sends a WhatsApp
 * message to the same number.
 */
package com.branelio.myfriendtracker.gurtek.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.OnCallDialogBeans;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.branelio.myfriendtracker.gurtek.utils.AdsUtils;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

public class CallDialogFragment extends Fragment {
    private OnCallListener mListener;
    private TextView mMobileNo,mUserName,mAddress,mInviteFriend,mLastKnownLocation;
    private ImageView mUserImage;
    private  Button mCloseButton;
    private DataPrefernce mPrefernce;
    private DatabaseHandler mSql;
    private LinearLayout mInviteLay;

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // The host must implement OnCallListener; any other context fails here with
        // ClassCastException, before a view is built.
        mListener = (OnCallListener)context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_on_call,container,false);

        mPrefernce = DataPrefernce.getInstance(getActivity());

        mMobileNo = (TextView)view.findViewById(R.id.mobile);
        mUserName = (TextView)view.findViewById(R.id.name);
        mAddress = (TextView)view.findViewById(R.id.address);
        mUserImage = (ImageView) view.findViewById(R.id.usert_pro);
        mCloseButton =(Button)view.findViewById(R.id.close_bt);
        mInviteFriend =(TextView)view.findViewById(R.id.invite);
        mInviteLay = (LinearLayout)view.findViewById(R.id.invite_layout);
        mLastKnownLocation = (TextView)view.findViewById(R.id.last_location);

        mSql = new DatabaseHandler(getActivity());
        mMobileNo.setText(mListener.getMobileNo());

        AdsUtils.getInstance().loadads((AdView)view.findViewById(R.id.home_adview),getActivity());
        // The host's intent must carry the call response, because every branch below reads its
        // caller info.
        OnCallDialogBeans callDialogBeans = mListener.getCallResponse();
        // The name block runs only when the response carries a user name; otherwise the layout's
        // own text stays.
        if (callDialogBeans.getCallerInfo().getUserName() != null)
        {
            // For a caller marked "NO" (compared ignoring case), a name from the local contacts is
            // preferred over the server name.
            if (callDialogBeans.getCallerInfo().getIsRegistered().equalsIgnoreCase("NO")){

                String detUserName = mSql.getContactName(callDialogBeans.getCallerInfo().getUserContact());
                if (detUserName.length() >0)
                {
                    // Upper-cases only the first letter, so "ravi" becomes "Ravi"; a one-letter
                    // name works because substring(1,1) is empty. The lookup must return non-null,
                    // since its length is read.
                    mUserName.setText(detUserName.substring(0,1).toUpperCase() + detUserName.substring(1,detUserName.length()));
                }
                else {
                    // When the full number finds no contact, the lookup is retried with "+91"
                    // removed, so a contact saved without that prefix still matches.
                    String detUserInName = mSql.getContactName(callDialogBeans.getCallerInfo().getUserContact().replace("+91",""));
                    if (detUserInName.length() > 0)
                    {
                        mUserName.setText(detUserInName.substring(0,1).toUpperCase()+detUserInName.substring(1,detUserInName.length()));
                    } else
                        {
                            // With no local match either way, the server name is shown through
                            // Utils.makeCapsLetter.
                            mUserName.setText(Utils.makeCapsLetter(callDialogBeans.getCallerInfo().getUserName()));
                    }
                }
            }else {
                mUserName.setText(Utils.makeCapsLetter(callDialogBeans.getCallerInfo().getUserName()));
            }
        }
        // A null or empty address hides the address line and shows the invite layout in its place.
        if (callDialogBeans.getCallerInfo().getUserAddress() != null)
        {
            if (callDialogBeans.getCallerInfo().getUserAddress().length()>0){
                mAddress.setText(callDialogBeans.getCallerInfo().getUserAddress());
            }else {
                mAddress.setVisibility(View.GONE);
                mInviteLay.setVisibility(View.VISIBLE);
            }
        }
        else {
            mAddress.setVisibility(View.GONE);
            mInviteLay.setVisibility(View.VISIBLE);
        }

        // With no profile value the image view keeps whatever image the layout sets.
        if (callDialogBeans.getCallerInfo().getUserProfile() != null)
        {
            if (callDialogBeans.getCallerInfo().getUserProfile().length() > 0)
            {
                // Values without "http" are treated as relative paths and joined to the stored
                // image base.
                if (!callDialogBeans.getCallerInfo().getUserProfile().contains("http")){
                    // DiskCacheStrategy.ALL caches both the source and the resized image on disk,
                    // so a later load of the same photo can come from disk.
                    Glide.with(this).load(mPrefernce.getUserImageBase()+callDialogBeans.getCallerInfo().getUserProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserImage);
                }
                else {
                        Glide.with(this).load(callDialogBeans.getCallerInfo().getUserProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserImage);
                }
            }
        }

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        mInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite goes to the number from the host intent, not to the contact in the
                // call response.
                Utils.sendWhatsappMsg(getActivity()," Temp Message",mListener.getMobileNo());
            }
        });
        return view;
    }
}
