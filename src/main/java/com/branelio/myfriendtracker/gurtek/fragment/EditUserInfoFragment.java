/*
 * Shows the signed-in user's stored name, email and photo from DataPrefernce and lets them be
 * changed. A picked image comes back through onActivityResult, is copied into the cache directory
 * and held in mPhoto. saveProfile then posts every field as multipart text, plus that file when
 * there is one, and on success writes the server's userData back to DataPrefernce before leaving
 * the screen. The preferences supply both the form's values and the request fields this screen
 * doesn't edit, such as the token, number and country code.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.contants.TypeStatusConstants;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.ShowProgress;
import com.branelio.myfriendtracker.gurtek.utils.Utils;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the user's name, email and photo. Save sends them to the server, stores what it answers
 * and goes back to the profile.
 */
public class EditUserInfoFragment extends Fragment {

    /**
     * MyProfileActivity forwards the picked image under this request code.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * The simple class name, used as the log tag and returned by getFragmentByTag.
     */
    private String TAG = getClass().getSimpleName();
    private DataPrefernce mPrefernce;
    private EditText mUserName, mEmail;
    private ImageView mPersonImage;
    /**
     * Null until an image has been copied; while it is null, Save builds no file part.
     */
    private File mPhoto;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_edit_profile, container, false);
        mPrefernce = DataPrefernce.getInstance(getActivity());
        mUserName = (EditText) view.findViewById(R.id.user_name);
        mEmail = (EditText) view.findViewById(R.id.email);
        mPersonImage = (ImageView) view.findViewById(R.id.person_image);
        mUserName.setText(mPrefernce.getUserName());
        mEmail.setText(mPrefernce.getUserEmail());
        // A stored image containing "http" is a full address and is used as is; otherwise it is a
        // file name, so "p1.jpg" loads from the stored base followed by "p1.jpg". Nothing loads
        // while the value is "", which is what a key never written reads as.
        if (mPrefernce.getUserImage().length() > 0) {
            String image = mPrefernce.getUserImage().contains("http") ? mPrefernce.getUserImage()
                    : mPrefernce.getUserImageBase() + mPrefernce.getUserImage();
            Glide.with(this).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Edit Profile");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.change_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Started from the activity, not the fragment, so the result reaches the activity
                // with request code 1 unchanged and has to be handed on to onActivityResult here.
                getActivity().startActivityForResult(intent, PICK_IMAGE);
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        return view;
    }

    /**
     * The picked image is copied to a file, shown, and sent with the next Save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and an answer without a content URI.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The fixed name means each pick overwrites the previous copy in the cache directory.
        File photo = new File(getActivity().getCacheDir(), "profile.jpg");
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(photo);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; each pass writes only the bytes just read.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // Set only after the whole copy, so a failed read leaves mPhoto as it was and shows
            // the toast instead.
            mPhoto = photo;
            mPersonImage.setImageURI(data.getData());
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            Toast.makeText(getActivity(), "Unable to read this image", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveProfile() {
        // Checks run in order: name, email, then the connection; the first one that fails returns
        // before any dialog or request.
        String name = mUserName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        if (name.isEmpty()) {
            mUserName.setError("Enter Username");
            return;
        }
        if (email.isEmpty()) {
            mEmail.setError("Enter Email");
            return;
        }
        if (!Utils.isOnline(getActivity())) {
            Utils.showinternetdialog(getActivity());
            return;
        }
        // The file goes as part "userProfile", typed image/jpeg whatever the picked image's own
        // format.
        MultipartBody.Part file = mPhoto == null ? null : MultipartBody.Part.createFormData("userProfile",
                mPhoto.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mPhoto));
        ShowProgress.createProgressDialog(getActivity(), "Saving....");
        // Fields this screen doesn't edit are re-sent from DataPrefernce as stored; since its
        // getters return "" rather than null, text() receives a string.
        Apiservice.getAppEndPointInstance().updatePrfile(text("updateProfile"), text(mPrefernce.getUserID()),
                text(mPrefernce.getUserToken()), text(name), text(email), text(mPrefernce.getUserSource()),
                text(mPrefernce.getUserNumber()), text(mPrefernce.getUserCoCode()), file).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Dismissed before parsing, so the dialog closes whatever the answer holds.
                ShowProgress.dismissProgressDialog();
                try {
                    // Any failure here, whether a missing body, a missing key or bad JSON, is only
                    // logged and the screen stays open.
                    JSONObject answer = new JSONObject(response.body().toString());
                    Toast.makeText(getActivity(), answer.getString("Message"), Toast.LENGTH_SHORT).show();
                    // The server's message is shown either way; only a status equal, ignoring
                    // case, to STATUS_DONE updates the stored profile and goes back.
                    if (answer.getString("Status").equalsIgnoreCase(TypeStatusConstants.STATUS_DONE)) {
                        JSONObject userData = answer.getJSONObject("userData");
                        mPrefernce.putUserName(userData.getString("user_name"));
                        mPrefernce.putUserEmail(userData.getString("email_id"));
                        mPrefernce.putUserImage(userData.getString("image_url"));
                        // Storing the base as well lets onCreateView turn a bare file name into a
                        // full image address next time.
                        mPrefernce.putUserImageBase(answer.getString("userImageBaseURL"));
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                ShowProgress.dismissProgressDialog();
                // A network failure shows the no-internet dialog; the entered values stay in the
                // form.
                Utils.showinternetdialog(getActivity());
            }
        });
    }

    /**
     * Wraps one form value as a text/plain part.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public String getFragmentByTag() {
        return TAG;
    }
}
