/*
 * Shows a permission screen whose Next button checks the app's permissions through Mpermission. If
 * they are granted, the host is sent home when a stored user id exists, and to login otherwise. If
 * not, the permissions are requested.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.interfaces.SplashInterfaceLisenter;
import com.branelio.myfriendtracker.gurtek.utils.Mpermission;

/**
 * Permission gate. Once the app's permissions are granted, Next routes to home or login.
 */
public class MarshMallowPermissionFragment extends Fragment {
    String TAG = getClass().getSimpleName();
    SplashInterfaceLisenter mListener;
    Button mNext;
    Mpermission mpermission;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement SplashInterfaceLisenter.
        if(context instanceof SplashInterfaceLisenter){

            mListener = (SplashInterfaceLisenter) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_requestpermission,container,false);
        mNext = (Button) view.findViewById(R.id.next);
        mpermission = new Mpermission(getActivity());
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPermission();
            }
        });
        return view;
    }


    private void showPermission(){


        // Requesting permissions does not route anywhere; the user taps Next again and this check
        // runs afresh.
        if(mpermission.checkAppPermissions()){
            // A non-empty stored user id counts as a logged-in user.
            if (ConstantsUserClass.userData.getUser_id().length() > 0) {
                    mListener.toHomeActivity();
            } else {
                    mListener.toLoginActivity();
            }
        }else{
            mpermission.requestAppPermissions();
        }
    }

    public String getFragmentByTag() {
        return TAG;
    }
}
