/*
 * Signs a user in from a form of username, email and mobile number, or through Facebook, Google or
 * a hidden Twitter entry, and hands each outcome to the host activity through mListner. onCreate
 * starts the Fabric kits, the Facebook callback manager and the Google API client, and
 * onCreateView then wires them to their buttons. The form path runs the Login click through
 * valid(), asks Digits to verify the dial code plus mobile, and on success calls completelogin;
 * the social paths end in socailmediacheckemail. onActivityResult sends the Google request code to
 * handleSignInResult and every other code to the Facebook callback manager. getCounrycode rewrites
 * ConstantsUserClass.C_Code each time it runs, and PhoneNoFragment reads that value.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.contants.TypeStatusConstants;
import com.branelio.myfriendtracker.gurtek.utils.ShowProgress;
import com.branelio.myfriendtracker.gurtek.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because initialGplusLogin passes this fragment to
 * enableAutoManage, so Google client connection failures arrive in onConnectionFailed.
 */
public class LoginFragment extends LoginRegisterMidFragment implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Key and secret given to TwitterAuthConfig when Fabric starts in onCreate.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    TextView textView;
    EditText mUsername, mMobile, mEmail;
    Button mLogin;
    LoginButton mFbLoginObject;
    SignInButton signInButton;

    /**
     * Built in code in onCreateView rather than found in the layout; the ImageView loginButton
     * forwards its clicks here.
     */
    TwitterLoginButton mTwLoginButtonObject;
    ImageView loginButton;
    private AuthCallback authCallback;
    /**
     * Regex text of the platform email pattern; valid() applies it with String.matches, so the
     * whole trimmed email must match, not just a part of it.
     */
    String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    // Google Plus Integration
    private GoogleApiClient mGoogleApiClient;

    // Facebook integration
    private CallbackManager callbackManager;
    private boolean isPressed = false;
    String TAG = getClass().getSimpleName();

    // G+ integration
    private int RC_SIGN_IN = 1221;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the Twitter, Digits and Crashlytics kits; the Login click checks
        // Fabric.isInitialized before calling Digits.authenticate, so nothing happens on that
        // click without this step.
        Fabric.with(getActivity(), new TwitterCore(new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET)), new Digits(), new Crashlytics());
        getCounrycode();
        // Must exist before onCreateView registers the Facebook callback and before
        // onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        // Runs in onCreate, where getActivity() is already set, because the client builder needs
        // the activity for enableAutoManage.
        initialGplusLogin();
        getCounrycode();
    }

    /**
     * Looks up the dial code for the SIM country in R.array.CountryCodes, whose entries are split
     * as "code,ISO". With an entry "91,IN" and SIM ISO "in", this returns "91". Returns "" when
     * nothing matches, and always overwrites ConstantsUserClass.C_Code.
     */
    private String getCounrycode() {
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM ISO code is upper-cased so that it compares equal to the upper-case ISO part of
        // each array entry.
        String CountryID = manager.getSimCountryIso().toUpperCase();
        String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            // Every entry must contain a comma, or codeAndIso[1] throws; trim() on both sides lets
            // "91, IN" match as well as "91,IN".
            String[] codeAndIso = countryCodes[i].split(",");
            if (codeAndIso[1].trim().equals(CountryID.trim())) {
                CountryZipCode = codeAndIso[0];
                // The first matching entry wins, so a later duplicate ISO code is never used.
                break;
            }
        }
        Log.e("CountryCode", CountryZipCode);
        // Shared state: PhoneNoFragment shows and strips this dial code, so the latest call
        // decides what it sees.
        ConstantsUserClass.C_Code = CountryZipCode;
        return CountryZipCode;
    }

    /**
     * Null or empty text gives false; otherwise the whole text must match the platform phone
     * pattern.
     */
    private boolean isValidPhoneNumber(CharSequence target) {
        return !TextUtils.isEmpty(target) ? Patterns.PHONE.matcher(target).matches() : false;
    }

    /**
     * Maps the dial code to a region and parses the number as local to that region. countryCode
     * must parse as an integer, and a leading '+' is stripped only below Lollipop. With no dial
     * code the region is unknown ("ZZ"), so only a number in '+' form passes. A parse failure
     * makes the result false.
     */
    private boolean validateUsing_libphonenumber(String countryCode, String phNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String isoCode;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            isoCode = countryCode.replace("+","").isEmpty() ? "ZZ" : phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+","")));
        }else {

            // For "91" this yields "IN"; a dial code that does not parse as an integer throws
            // NumberFormatException out of valid().
            isoCode = countryCode.isEmpty() ? "ZZ" : phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
        }
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            // The region is used only for a number without a leading '+'; "9876543210" with "IN"
            // is read as an Indian national number.
            phoneNumber = phoneUtil.parse(phNumber, isoCode);
        } catch (NumberParseException e) {
            System.err.println(e);
        }

        // Parsing alone accepts many strings, so isValidNumber is also required, checking length
        // and prefix rules for the parsed region.
        return phoneNumber != null && phoneUtil.isValidNumber(phoneNumber);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_login, container, false);
        // Created here because the layout holds only the ImageView; performClick on this object
        // starts the Twitter login.
        mTwLoginButtonObject = new TwitterLoginButton(getActivity());

        textView = (TextView) view.findViewById(R.id.c_code);
        // Shows the SIM dial code beside the mobile field and refreshes C_Code at the same time.
        textView.setText(getCounrycode());
        mUsername = (EditText) view.findViewById(R.id.lo_username);
        mMobile = (EditText) view.findViewById(R.id.lo_mobile);
        mEmail = (EditText) view.findViewById(R.id.lo_email);
        mLogin = (Button) view.findViewById(R.id.login_login_screen);
        // Never added to the layout. It only carries authCallback.
        final DigitsAuthButton mAuth = new DigitsAuthButton(getActivity());
        // Digits returns the verified number with a '+', which lets it parse with an empty region:
        // "+919876543210" gives national number 9876543210 and country code 91, both passed on as
        // strings with an empty picture.
        authCallback = new AuthCallback() {
            @Override
            public void success(DigitsSession session, String phoneNumber) {


                Phonenumber.PhoneNumber phoneNumber1 = null;
                try {
                    phoneNumber1 = PhoneNumberUtil.getInstance().parse(phoneNumber, "");
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }


                assert phoneNumber1 != null;
                // The email is trimmed and then stripped of every inner space before it is passed,
                // and the username and email are read from the fields at verification time.
                mListner.completelogin(mUsername.getText().toString().trim(), TypeStatusConstants.EMAIL_SOURCE, mEmail.getText().toString().trim().replace(" ", "")
                        , String.valueOf(phoneNumber1.getNationalNumber()), String.valueOf(phoneNumber1.getCountryCode()), "");
            }

            // A failed verification leaves the screen as it is, with no message shown.
            @Override
            public void failure(DigitsException exception) {

            }
        };
        mAuth.setCallback(authCallback);

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits is started only once valid() passes, so a number that libphonenumber
                // rejects never reaches verification.
                if (valid()) {
                    if (Fabric.isInitialized()) {
                        AuthConfig.Builder authConfigBuilder = new AuthConfig.Builder()
                                .withAuthCallBack(authCallback)
                                .withPhoneNumber(getCounrycode() + mMobile.getText().toString());
                        Digits.authenticate(authConfigBuilder.build());
                    }
                }
            }
        });
        mAuth.setCallback(authCallback);

        loginButton = (ImageView) view.findViewById(R.id.twitter_login_button);
        // The Twitter entry is hidden, but its click forwarding and callback are still wired, so
        // making it visible is enough to enable it.
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTwLoginButtonObject.performClick();
            }
        });
        // mTwitterCallBack is a field initialised when the fragment is constructed, so it is
        // already set at this point.
        mTwLoginButtonObject.setCallback(mTwitterCallBack);

        // fb integration
        mFbLoginObject = (LoginButton) view.findViewById(R.id.login_button);
        // Needs mFbLoginObject from the line above and callbackManager from onCreate.
        initalFbLogin();
        //  G+ login
        signInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setOnClickListener(mGoogleSignClickListner);

        return view;
    }

    private View.OnClickListener mGoogleSignClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            signIn();
        }
    };

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns through onActivityResult with RC_SIGN_IN, which keeps it apart from
        // Facebook results.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void initalFbLogin() {

        mFbLoginObject.setReadPermissions(Arrays.asList("email,public_profile"));
        // Binding the button to this fragment sends the Facebook login result to this fragment's
        // onActivityResult, which forwards it to callbackManager.
        mFbLoginObject.setFragment(this);
        mFbLoginObject.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log.e("facebook", loginResult.getRecentlyGrantedPermissions() + "");
                        // The dialog stays up until the graph callback dismisses it, or until the
                        // catch below does.
                        ShowProgress.createProgressDialog(getActivity(), "Verifying credential..");
                        try {
                            // Asks the Graph API for the logged-in user's own profile with the
                            // token just granted; the reply arrives in onCompleted.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {

                                            // Dismissed first so that the dialog closes even when
                                            // reading the reply fails.
                                            ShowProgress.dismissProgressDialog();
                                            Log.e("facebook", "response" + response.toString());
                                            Log.e("facebook", "object" + response.toString());
                                            String email = null;
                                            String username = null;

                                            try {
                                                // getString throws on a missing field: without email
                                                // both values stay null, and without a name part
                                                // only username stays null.
                                                email = object.getString("email");
                                                // The names are joined with no space, e.g. "Ann" +
                                                // "Lee" gives "AnnLee".
                                                username = object.getString("first_name") + object.getString("last_name");
                                            } catch (JSONException e) {

                                                e.printStackTrace();
                                            }

                                            // Picture URL built from the user id; optString gives
                                            // an empty id when the field is absent.
                                            String userimage = "http://graph.facebook.com/" + object.optString("id") + "/picture?type=large";
                                                // Called even when email or username is still null
                                                // after a parse error.
                                                mListner.socailmediacheckemail(TypeStatusConstants.FB_LOGIN, username, email, userimage);
                                        }


                                    });

                            Bundle parameters = new Bundle();
                            // These fields must be requested explicitly, or the reply would lack
                            // email and the name parts read above.
                            parameters.putString("fields", "id,email,birthday,last_name,first_name");
                            request.setParameters(parameters);
                            // Runs off the calling thread; onCompleted receives the result later.
                            request.executeAsync();
                        } catch (Exception e) {
                            ShowProgress.dismissProgressDialog();
                            LoginManager.getInstance().logOut();
                            Utils.customDialog(getActivity(), "Unable to get data please use other login method");

                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });
    }


    public void initialGplusLogin() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID")
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public String getFragmentByTag() {
        return TAG;
    }

    // Validation
    public boolean valid() {
        boolean result = false;
        if (mUsername.getText().toString().trim().isEmpty()) {
            mUsername.setError("Enter Username");
        } else if (TextUtils.isDigitsOnly(mUsername.getText())){
            mUsername.setError("Username Must Have Alphabetic Characters");
        }else if (mEmail.getText().toString().trim().isEmpty()) {
            mEmail.setError("Enter Email");
        } else if (!mEmail.getText().toString().trim().matches(emailPattern)) {
            mEmail.setError("Enter Valid Email");

        } else if (mMobile.getText().toString().trim().isEmpty()) {
            mMobile.setError("Enter Mobile Number");
        } else if (!validateUsing_libphonenumber(getCounrycode(), mMobile.getText().toString().trim())) {
            mMobile.setError("Enter Valid Mobile");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Twitter gives no email here, so the user name is passed as both the name and the email
     * argument.
     */
    public Callback<TwitterSession> mTwitterCallBack = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            try {
                TwitterSession session = result.data;
                String msg = "@" + session.getUserName() + " logged in! " + "(#" + session.getUserId() + ")";
                String userimage = "https://twitter.com/" + session.getUserName() + "/profile_image?size=normal";
                mListner.socailmediacheckemail(TypeStatusConstants.TWITTER_LOGIN, session.getUserName(), session.getUserName(), userimage);
                Log.d(TAG, "twitter integration" + msg);
            } catch (Exception e) {
                // Any failure while reading the session is only reported to Crashlytics, and the
                // user sees nothing.
                Crashlytics.logException(e);
            }


        }

        @Override
        public void failure(TwitterException exception) {
            Log.d("TwitterKit", "Login with Twitter failure", exception);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are picked out by request code; every other code is assumed to be
        // Facebook's.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } catch (Exception e) {
                // Reading the sign-in intent can fail, for example when the user cancels, and such
                // errors are only logged.
                Crashlytics.logException(e);
            }
        } else {
            // Needed because the Facebook button is bound to this fragment; without this call the
            // Facebook callbacks never fire.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        try {
            Log.d(TAG, "handleSignInResult:" + result.isSuccess());
            if (result.isSuccess()) {
                // Signed in successfully
                GoogleSignInAccount acct = result.getSignInAccount();

                // An account without a photo gives an empty image URL instead of null.
                String userimage = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                mListner.socailmediacheckemail(TypeStatusConstants.GPLUS_LOGIN, acct.getDisplayName(), acct.getEmail(), userimage);
            } else {
                // Sign-in failed, show the status code
                Toast.makeText(getActivity(), String.valueOf(result.getStatus().getStatusCode()), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error something went wrong", Toast.LENGTH_SHORT).show();
            Crashlytics.logException(e);
        }

    }

    private View.OnClickListener mLoginComplete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (valid()) {
                mListner.completelogin(mUsername.getText().toString().trim(), TypeStatusConstants.EMAIL_SOURCE, mEmail.getText().toString().trim().replace(" ", "")
                        , mMobile.getText().toString().trim(), getCounrycode(), getArguments().getString(IntentSendKeys.PROFILE_PIC_MOBILE));
            }
        }
    };


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the Google client's error message for a failed connection.
        Toast.makeText(getActivity(), connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
