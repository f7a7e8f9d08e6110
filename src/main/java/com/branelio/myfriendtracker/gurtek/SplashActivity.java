package com.branelio.myfriendtracker.gurtek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.branelio.myfriendtracker.gurtek.beans.UserDataBeans;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.fragment.MarshMallowPermissionFragment;
import com.branelio.myfriendtracker.gurtek.interfaces.SplashInterfaceLisenter;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;

/**
 * The launcher. It loads the stored user, whose id the permission screen reads to choose between
 * home and login, then shows the permission screen.
 */
public class SplashActivity extends AppCompatActivity implements SplashInterfaceLisenter {

    private FragmentManager mFm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mFm = getSupportFragmentManager();

        DataPrefernce prefernce = DataPrefernce.getInstance(this);
        UserDataBeans userData = new UserDataBeans();
        userData.setUser_id(prefernce.getUserID());
        userData.setUser_name(prefernce.getUserName());
        userData.setEmail_id(prefernce.getUserEmail());
        userData.setContact_number_o(prefernce.getUserNumber());
        userData.setCountry_code(prefernce.getUserCoCode());
        userData.setImage_url(prefernce.getUserImage());
        userData.setRegister_source(prefernce.getUserSource());
        userData.setUser_token(prefernce.getUserToken());
        ConstantsUserClass.userData = userData;

        toMarshmallowPermissionFragg();
    }

    @Override
    public void toLoginActivity() {
        startActivity(new Intent(this, LoginRegisterActivity.class));
        finish();
    }

    /**
     * Leaves only the start screen's own content, the app's name.
     */
    @Override
    public void toSplashFragment() {
        Fragment fragment = mFm.findFragmentById(R.id.container);
        if (fragment != null) {
            mFm.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void toHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void toMarshmallowPermissionFragg() {
        MarshMallowPermissionFragment fragment = new MarshMallowPermissionFragment();
        mFm.beginTransaction().replace(R.id.container, fragment, fragment.getFragmentByTag()).commit();
    }
}
