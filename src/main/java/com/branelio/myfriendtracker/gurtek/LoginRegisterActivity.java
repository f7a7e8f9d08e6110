/*
 * Runs the sign-in and registration flow. It swaps the login and phone-number fragments into one
 * container and carries out the network calls those fragments request through the
 * LoginRegisterInteraction callbacks. A social sign-in first checks the email with the server. A
 * known account with a stored number is written to DataPrefernce and sent to HomeActivity, while
 * an unknown email or an empty number leads to the phone-number fragment. The server reply is kept
 * in the static ConstantsUserClass.userResponse, and savemobilenoandtoHomeActivity reads the user
 * id and token from it, so that field must be set before a number is saved.
 */
package com.branelio.myfriendtracker.gurtek;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonElement;
import com.branelio.myfriendtracker.gurtek.beans.LoginPojo;
import com.branelio.myfriendtracker.gurtek.beans.SocialMediaEmailCheckBeans;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.contants.TypeStatusConstants;
import com.branelio.myfriendtracker.gurtek.fragment.LoginFragment;
import com.branelio.myfriendtracker.gurtek.fragment.LoginRegisterMidFragment;
import com.branelio.myfriendtracker.gurtek.fragment.PhoneNoFragment;
import com.branelio.myfriendtracker.gurtek.interfaces.LoginRegisterInteraction;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.AppUtilsPrefs;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.LocationHelper;
import com.branelio.myfriendtracker.gurtek.utils.Mpermission;
import com.branelio.myfriendtracker.gurtek.utils.ShowProgress;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRegisterActivity extends AppCompatActivity implements LoginRegisterInteraction {

    /**
     * Shared store of the signed-in user's profile. Each success path writes it before
     * HomeActivity starts, and completelogin reads the last known latitude, longitude and address
     * from it.
     */
    DataPrefernce dataPrefernce;
    LocationHelper mLocationHelper;
    Mpermission mpermission;
    private FragmentManager mFm;
    private String TAG = getClass().getSimpleName();
    /**
     * Current login fragment. onActivityResult hands results to it, and onCreate looks it up again
     * by tag after a recreation.
     */
    LoginFragment mLoginFrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        mFm = getSupportFragmentManager();

        // Initializes the ads SDK and loads a banner into the login screen's AdView before any
        // sign-in work starts.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = (AdView) findViewById(R.id.login_adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        dataPrefernce = DataPrefernce.getInstance(this);
        mLocationHelper = new LocationHelper(this);
        mpermission = new Mpermission(this);

        // The autostart prompt appears only on the first run and only when the device manufacturer
        // matches one hard-coded value, compared case-insensitively. The first-run flag is cleared
        // only when the user taps OK, so if the dialog is closed any other way, it is offered
        // again the next time onCreate runs.
        if (AppUtilsPrefs.getInstance(this).isApprunFirsttime()) {
            String manufacturer = "xiaomi";
            if (manufacturer.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                showDialogforautostart();
            }
        }

        // After a recreation the restored fragments stay, so the user keeps their place.
        if (savedInstanceState == null) {
            toLoginfragment();
        } else {
            mLoginFrg = (LoginFragment) mFm.findFragmentByTag("LoginFragment");
        }
    }

    private void showDialogforautostart() {
        //Creating an alert dialog asking to enable autostart
        AlertDialog.Builder mDlg = new AlertDialog.Builder(this);
        mDlg.setTitle("Give Permisson");
        mDlg.setMessage("To Recieve Location of your friends on call please enable autostart for friend finder");
        mDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startIntentForautostart();
            }
        });

        Dialog dialog = mDlg.create();
        dialog.show();
    }

    private void startIntentForautostart() {
        // The flag is cleared before the settings screen opens, so the prompt is not shown again
        // even if the user does nothing there.
        AppUtilsPrefs.getInstance(this).putIsAppRunFirstTime(false);
        Intent intent = new Intent();
        // Opens the manufacturer's autostart settings screen by its explicit package and activity
        // name rather than by an action.
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        startActivity(intent);
    }

    /**
     * Replaces whatever is in R.id.container with the given fragment under the given tag. With
     * clearStack, every back-stack entry is popped synchronously first, so the new fragment starts
     * a fresh stack. With addToBackStack, the replacement is recorded under the tag so that Back
     * returns to the previous fragment.
     */
    private void switchFragment(LoginRegisterMidFragment fragment, String tag, boolean addToBackStack, boolean clearStack) {
        if (clearStack) {
            mFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        // Sign-in answers may arrive after the user has left the screen and its state was saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void toLoginfragment() {

        // Always creates a new LoginFragment and pushes it onto the back stack. Popping it leaves
        // the stack empty, and onBackPressed then finishes the activity.
        mLoginFrg = new LoginFragment();
        switchFragment(mLoginFrg, mLoginFrg.getFragmentByTag(), true, false);
    }

    @Override
    public void tomobileNofragment(Bundle mUserBundle) {
        PhoneNoFragment mFrg = new PhoneNoFragment();
        mFrg.setArguments(mUserBundle);
        switchFragment(mFrg, mFrg.getFragmentByTag(), true, false);

    }

    /**
     * Used when the account is already held in ConstantsUserClass.userResponse but has no number,
     * so the fragment gets no arguments.
     */
    public void tomobileNofragment() {
        PhoneNoFragment mFrg = new PhoneNoFragment();
        switchFragment(mFrg, mFrg.getFragmentByTag(), true, false);

    }

    @Override
    public void socailmediaLogin(String type, String username, String email, String profileUrl) {

        Log.e("Login", "" + username);
        ShowProgress.createProgressDialog(this, getString(R.string.authnticating));

        Call<LoginPojo> call = Apiservice.getAppEndPointInstance().loginuserSocial(type, username, email, profileUrl);
        call.enqueue(new Callback<LoginPojo>() {
            @Override
            public void onResponse(Call<LoginPojo> call, Response<LoginPojo> response) {
                ShowProgress.dismissProgressDialog();
                if (response.body() == null) {
                    Utils.customDialog(LoginRegisterActivity.this, "Unable to get data please use other login method");
                    return;
                }

                ConstantsUserClass.userResponse = response.body();
                socialValidation();

            }

            @Override
            public void onFailure(Call<LoginPojo> call, Throwable t) {
                ShowProgress.dismissProgressDialog();
                Log.e(TAG, "error in integration" + t.toString());
                Utils.showinternetdialog(LoginRegisterActivity.this);
            }
        });
    }

    @Override
    public void socailmediacheckemail(final String type, final String username, final String email, final String profileUrl) {
        ShowProgress.createProgressDialog(this, getString(R.string.authnticating));

        Call<SocialMediaEmailCheckBeans> call = Apiservice.getAppEndPointInstance().checkemailsocialmedia(email);
        call.enqueue(new Callback<SocialMediaEmailCheckBeans>() {
            @Override
            public void onResponse(Call<SocialMediaEmailCheckBeans> call, Response<SocialMediaEmailCheckBeans> response) {
                ShowProgress.dismissProgressDialog();
                // An HTTP error status has no body; it is not taken as an unknown email.
                if (response.body() == null) {
                    Utils.customDialog(LoginRegisterActivity.this, "Unable to get data please use other login method");
                    return;
                }
                if (response.body().getStatus().equalsIgnoreCase(TypeStatusConstants.STATUS_DONE)) {
                    socialmediaadddata(response.body(), type);
                } else {
                    Bundle mUserBundle = new Bundle();
                    mUserBundle.putString(IntentSendKeys.LOGIN_SOURCE, type);
                    mUserBundle.putString(IntentSendKeys.USERNAME_MOBILE, username);
                    mUserBundle.putString(IntentSendKeys.EMAIL_MOBILE, email);
                    mUserBundle.putString(IntentSendKeys.PROFILE_PIC_MOBILE, profileUrl);
                    tomobileNofragment(mUserBundle);
                }
            }

            @Override
            public void onFailure(Call<SocialMediaEmailCheckBeans> call, Throwable t) {
                ShowProgress.dismissProgressDialog();
                // A cancelled call is not a connectivity problem, so only other failures show the
                // internet dialog.
                if (!call.isCanceled()) {
                    Utils.showinternetdialog(LoginRegisterActivity.this);
                }

            }
        });
    }

    @Override
    public void savemobilenoandtoHomeActivity(final String mobile_no) {
        ShowProgress.createProgressDialog(this, getString(R.string.saving_no));
        Call<JsonElement> call = Apiservice.getAppEndPointInstance().putMobileNo(ConstantsUserClass.userResponse.getUserId(), ConstantsUserClass.userResponse.getUserData().getUser_token(), mobile_no, ConstantsUserClass.C_Code);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                ShowProgress.dismissProgressDialog();
                try {

                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    if (status.equalsIgnoreCase(TypeStatusConstants.STATUS_DONE)) {

                        dataPrefernce.putUserID(ConstantsUserClass.userResponse.getUserId());
                        dataPrefernce.putUserName(ConstantsUserClass.userResponse.getUserData().getUser_name());
                        dataPrefernce.putUserEmail(ConstantsUserClass.userResponse.getUserData().getEmail_id());
                        dataPrefernce.putUserNumber(mobile_no);
                        dataPrefernce.putUserCoCode(ConstantsUserClass.C_Code);
                        dataPrefernce.putUserImage(ConstantsUserClass.userResponse.getUserData().getImage_url());
                        dataPrefernce.putUserSource(ConstantsUserClass.userResponse.getUserData().getRegister_source());
                        dataPrefernce.putUserToken(ConstantsUserClass.userResponse.getUserData().getUser_token());

                        dataPrefernce.putUserImageBase(ConstantsUserClass.userResponse.getUserImageBaseURL());
                        startActivity(new Intent(LoginRegisterActivity.this, HomeActivity.class));
                        finish();
                        // Turns off the transition animation, so the switch to HomeActivity
                        // appears instant.
                        overridePendingTransition(0, 0);
                    }

                    Toast.makeText(LoginRegisterActivity.this, message, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Log.e(TAG, "" + e);

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                ShowProgress.dismissProgressDialog();
                Utils.showinternetdialog(LoginRegisterActivity.this);


            }
        });

    }

    @Override
    public void tohomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void completelogin(final String username, final String type, final String email, final String mobile, final String c_code, final String profilePic) {

        if (dataPrefernce.getUpdatedLat().length() > 0 && dataPrefernce.getUpdatedLng().length() > 0) {

            ShowProgress.createProgressDialog(this, getString(R.string.authnticating));
            Call<LoginPojo> call = Apiservice.getAppEndPointInstance().loginuserEmail(username, type, email, mobile, c_code, dataPrefernce.getUpdatedLat(), dataPrefernce.getUpdatedLng(), dataPrefernce.getUserAddress(), profilePic);
            call.enqueue(new Callback<LoginPojo>() {
                @Override
                public void onResponse(Call<LoginPojo> call, Response<LoginPojo> response) {
                    ShowProgress.dismissProgressDialog();

                    if (response.body() != null && TypeStatusConstants.STATUS_DONE.equalsIgnoreCase(response.body().getStatus())) {
                        ConstantsUserClass.userResponse = response.body();


                        dataPrefernce.putUserID(ConstantsUserClass.userResponse.getUserId());
                        dataPrefernce.putUserName(ConstantsUserClass.userResponse.getUserData().getUser_name());
                        dataPrefernce.putUserEmail(ConstantsUserClass.userResponse.getUserData().getEmail_id());
                        dataPrefernce.putUserNumber(ConstantsUserClass.userResponse.getUserData().getContact_number_o());
                        dataPrefernce.putUserCoCode(ConstantsUserClass.userResponse.getUserData().getCountry_code());
                        dataPrefernce.putUserImage(ConstantsUserClass.userResponse.getUserData().getImage_url());
                        dataPrefernce.putUserSource(ConstantsUserClass.userResponse.getUserData().getRegister_source());
                        dataPrefernce.putUserToken(ConstantsUserClass.userResponse.getUserData().getUser_token());

                        dataPrefernce.putUserImageBase(ConstantsUserClass.userResponse.getUserImageBaseURL());
                        // Replaces the register source saved a few lines above with the type
                        // passed in, so the caller's login type is the value that stays stored.
                        dataPrefernce.putUserSource(type);

                        startActivity(new Intent(LoginRegisterActivity.this, HomeActivity.class));
                        finish();
                        overridePendingTransition(0, 0);
                    }

                }

                @Override
                public void onFailure(Call<LoginPojo> call, Throwable t) {
                    ShowProgress.dismissProgressDialog();
                    Log.d(TAG, "" + t.toString());
                    Utils.showinternetdialog(LoginRegisterActivity.this);

                }
            });
        } else {

            Utils.showWaitDialog(LoginRegisterActivity.this);

        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the LocationHelper created in onCreate when the activity is destroyed.
        mLocationHelper.stop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the login fragment, whatever its request code.
        mLoginFrg.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed pops the top fragment first. When that leaves the stack empty, the
        // container would be blank, so the activity finishes.
        super.onBackPressed();
        if (mFm.getBackStackEntryCount() == 0) {
            finish();
        }
    }


    /**
     * An existing account with a non-empty stored number goes straight to HomeActivity. An empty
     * number still needs the phone-number step, which saves it for the user in userResponse.
     */
    public void socialmediaadddata(SocialMediaEmailCheckBeans body, String type) {

        // Example: a stored number of "5551234" has length 7, so the profile is saved and home
        // opens; an empty number has length 0 and takes the else branch.
        if (body.getUserData().getContact_number_o().length() > 0) {

            dataPrefernce.putUserID(body.getUserData().getUser_id());
            dataPrefernce.putUserName(body.getUserData().getUser_name());
            dataPrefernce.putUserEmail(body.getUserData().getEmail_id());
            dataPrefernce.putUserNumber(body.getUserData().getContact_number_o());
            dataPrefernce.putUserCoCode(body.getUserData().getCountry_code());
            dataPrefernce.putUserImage(body.getUserData().getImage_url());
            dataPrefernce.putUserSource(body.getUserData().getRegister_source());
            dataPrefernce.putUserToken(body.getUserData().getUser_token());
            dataPrefernce.putUserImageBase(body.getUserImageBaseURL());
            // As in completelogin, the server's register source is overwritten by the sign-in
            // type.
            dataPrefernce.putUserSource(type);


            tohomeActivity();
            overridePendingTransition(0, 0);

        } else {
            // Stores the check reply as the shared user, so the later number save can read its id
            // and token.
            ConstantsUserClass.userResponse = body;
            tomobileNofragment();
        }
    }

    /**
     * Applies the same split as socialmediaadddata, but reads the login reply already held in
     * userResponse. A non-empty number saves the profile and opens HomeActivity; an empty one
     * opens the phone-number step. Unlike socialmediaadddata, it keeps the server's register
     * source and stores no sign-in type.
     */
    public void socialValidation() {

        if (ConstantsUserClass.userResponse.getUserData().getContact_number_o().length() > 0) {


            DataPrefernce prefernce = DataPrefernce.getInstance(this);

            prefernce.putUserID(ConstantsUserClass.userResponse.getUserId());
            prefernce.putUserName(ConstantsUserClass.userResponse.getUserData().getUser_name());
            prefernce.putUserEmail(ConstantsUserClass.userResponse.getUserData().getEmail_id());
            prefernce.putUserNumber(ConstantsUserClass.userResponse.getUserData().getContact_number_o());
            prefernce.putUserCoCode(ConstantsUserClass.userResponse.getUserData().getCountry_code());
            prefernce.putUserImage(ConstantsUserClass.userResponse.getUserData().getImage_url());
            prefernce.putUserSource(ConstantsUserClass.userResponse.getUserData().getRegister_source());
            prefernce.putUserToken(ConstantsUserClass.userResponse.getUserData().getUser_token());
            prefernce.putUserImageBase(ConstantsUserClass.userResponse.getUserImageBaseURL());


            startActivity(new Intent(LoginRegisterActivity.this, HomeActivity.class));
            finish();
            overridePendingTransition(0, 0);

        } else {
            tomobileNofragment();
        }
    }
}
