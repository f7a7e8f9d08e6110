/*
 * Base fragment that keeps the host activity as a LoginRegisterInteraction, so subclasses can call
 * back into it through mListner after attach.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.branelio.myfriendtracker.gurtek.interfaces.LoginRegisterInteraction;

public class LoginRegisterMidFragment extends Fragment{
    /**
     * Remains null when the host does not implement the interface.
     */
    LoginRegisterInteraction mListner;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof LoginRegisterInteraction){
            mListner = (LoginRegisterInteraction) context;
        }
    }
}
