package com.branelio.myfriendtracker.gurtek;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branelio.myfriendtracker.gurtek.beans.SearchNumberBeans;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.contants.TypeStatusConstants;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.network.MyFunctions;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.ShowProgress;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    private TextView mPersonLocation, mPersonName, mPersonNotRegName, mLastLoc, mNumberNotFound,mPersonNo;
    private ImageView mPersonImage;
    private SupportMapFragment mMapFragment;
    private SearchNumberBeans searchResult;
    private double latitute, longitute;
    private float zoomlevel;
    private Button mCallBtn;
    private DataPrefernce mPref;
    private String TAG = getClass().getSimpleName();
    private CoordinatorLayout mEmptyView;
    private Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView. When it returns false, the statusbar
        // view is hidden once the layout is inflated.
        Boolean isApplied = Utils.transculentwindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_location_map_activity);
        if (!isApplied) {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        mPref = DataPrefernce.getInstance(this);
        mPersonLocation = (TextView) findViewById(R.id.person_locaion);
        mPersonName = (TextView) findViewById(R.id.person_name);
        mPersonNotRegName = (TextView) findViewById(R.id.name);
        mPersonImage = (ImageView) findViewById(R.id.person_image);
        mLastLoc = (TextView) findViewById(R.id.last_location);
        mNumberNotFound = (TextView) findViewById(R.id.numberstring);
        mEmptyView = (CoordinatorLayout) findViewById(R.id.emptyview);
        mPersonNo=(TextView)findViewById(R.id.phone_no);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCallBtn = (Button) findViewById(R.id.call_btn);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("User Info");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The lookup runs on every creation, including recreation after a rotation. getStringExtra
        // gives null for a missing extra, and that null is passed on to the request as is.
        getUserInfo(getIntent().getStringExtra(IntentSendKeys.SEARCH_NO),
                getIntent().getStringExtra(IntentSendKeys.COUNTRYCODE));
        mCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call button does nothing unless the intent carries the searched number.
                if (getIntent().hasExtra(IntentSendKeys.SEARCH_NO)) {
                    Utils.callIntent(ContactDetailActivity.this, getIntent().getStringExtra(IntentSendKeys.SEARCH_NO));

                }
            }
        });
    }

    /**
     * Looks up the number on the server. On STATUS_DONE it fills in the profile, photo, map and
     * last location. On any other status it shows the empty view with the number and any name
     * returned. With no connection, only the internet dialog is shown and nothing loads.
     */
    private void getUserInfo(final String contact_no, String cCode) {
        if (MyFunctions.isConnectingToInternet(this)) {
            ShowProgress.createProgressDialog(this, "Searching....");
            Call<SearchNumberBeans> searchCall = Apiservice.getAppEndPointInstance()
                    .serachnumber(mPref.getUserID(), mPref.getUserToken(), contact_no, cCode);
            searchCall.enqueue(new Callback<SearchNumberBeans>() {
                @Override
                public void onResponse(Call<SearchNumberBeans> call, Response<SearchNumberBeans> response) {
                    // The dialog is dismissed before the body is read, so it closes even when the
                    // handling below throws.
                    ShowProgress.dismissProgressDialog();
                    // A null body, a missing field or an empty address array all throw here. The
                    // exception is logged and the screen keeps whatever was already set.
                    try {
                        // Kept in a field because onMapReady reads it later, after the map
                        // finishes loading.
                        searchResult = response.body();
                        if (searchResult.getStatus().equalsIgnoreCase(TypeStatusConstants.STATUS_DONE)) {
                            mEmptyView.setVisibility(View.GONE);
                            if (response.body().getUserName().length() > 0) {
                                // Only the first letter is upper-cased: "alice smith" becomes
                                // "Alice smith". The length check keeps substring(0, 1) from
                                // failing on an empty name.
                                mPersonName.setText(response.body().getUserName().substring(0, 1).toUpperCase() +
                                        response.body().getUserName().substring(1, response.body().getUserName().length()));
                            }
                            mPersonNo.setText(contact_no);
                            if (response.body().getUserProfile().length() > 0) {
                                // A profile value containing "http" is loaded as a full URL. Any
                                // other value is appended to the stored image base.
                                if (!response.body().getUserProfile().contains("http")) {
                                    Glide.with(ContactDetailActivity.this).
                                            load(mPref.getUserImageBase() + response.body().getUserProfile())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
                                } else {
                                    Glide.with(ContactDetailActivity.this).load(response.body().getUserProfile()).
                                            diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
                                }

                            } else {
                                Glide.with(ContactDetailActivity.this).load(R.drawable.persondummy).
                                        diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
                            }
                            // The map fragment is created only after a successful lookup, so
                            // onMapReady always runs with searchResult already filled.
                            inflateMapFragment();
                            mMapFragment.getMapAsync(ContactDetailActivity.this);
                            if (response.body().getAddress() != null) {
                                // Only the first address entry is used, for the timestamp, the
                                // text and, in onMapReady, the coordinates.
                                if (searchResult.getAddress()[0].getTimestamp().length() > 0) {
                                    mLastLoc.setText("Last Known Location " +
                                            Utils.formatdate(searchResult.getAddress()[0].getTimestamp()));
                                } else {
                                    mLastLoc.setText("Last Known Location");
                                }
                                mPersonLocation.setText(response.body().getAddress()[0].getAddress());
                            } else {
                                mLastLoc.setText("User Location not Found");
                            }
                        } else {
                            mNumberNotFound.setText(contact_no);
                            if (response.body().getUserName().length() > 0) {
                                mPersonNotRegName.setText(response.body().getUserName().substring(0, 1).toUpperCase() + response.body().getUserName().substring(1, response.body().getUserName().length()));
                            }
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error in serach" + e);
                    }
                }

                @Override
                public void onFailure(Call<SearchNumberBeans> call, Throwable t) {
                    // On failure the screen stays in its initial state, with no message shown.
                    ShowProgress.dismissProgressDialog();
                }
            });
        } else {
            Utils.showinternetdialog(this);
        }

    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // The map is a fixed preview: all gestures are off.
        map.getUiSettings().setAllGesturesEnabled(false);
        try {
            // Only the latitude string is checked. If it is empty, both coordinates keep their
            // previous values, which are 0.0 on the first call.
            if (searchResult.getAddress()[0].getLatitude().length() > 0) {
                latitute = Double.parseDouble(searchResult.getAddress()[0].getLatitude());
                longitute = Double.parseDouble(searchResult.getAddress()[0].getLongtitude());
            }
            // Zoom 19 is close to building level. A bearing of 90 turns the camera to face east,
            // so east is at the top of the screen.
            zoomlevel = 19;
            CameraPosition intialState = new CameraPosition.Builder()
                    .target(new LatLng(latitute, longitute))
                    .zoom(zoomlevel)
                    .bearing(90)
                    .tilt(0)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(intialState));
            // A one-element array lets the anonymous listeners below assign the marker.
            final Marker[] marker = new Marker[1];
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View markerview = inflater.inflate(R.layout.custom_marker, null);
            final ImageView imageView = (ImageView) markerview.findViewById(R.id.person_image);
            // With a profile image, the marker is added once the image has loaded, or with the
            // layout's own image if it fails to load. Without a profile image, the marker uses the
            // layout's own image.
            if (searchResult.getUserProfile().length() > 0) {
                if (searchResult.getUserProfile().contains("http")) {
                    Glide.with(this).load(searchResult.getUserProfile()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            marker[0] = map.addMarker(new MarkerOptions()
                                    .position(new LatLng(latitute, longitute))
                                    .title(searchResult.getUserName()));
                            marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(ContactDetailActivity.createDrawableFromView(ContactDetailActivity.this, markerview)));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setImageBitmap(resource);
                            marker[0] = map.addMarker(new MarkerOptions()
                                    .position(new LatLng(latitute, longitute))
                                    .title(searchResult.getUserName()));
                            marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(ContactDetailActivity.createDrawableFromView(ContactDetailActivity.this, markerview)));
                            // Returning false lets Glide also put the bitmap into imageView, the
                            // request target.
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                } else {
                    Glide.with(this).
                            load(DataPrefernce.getInstance(this).getUserImageBase()
                                    + searchResult.getUserProfile()).asBitmap().
                            diskCacheStrategy(DiskCacheStrategy.RESULT).
                            listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    marker[0] = map.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitute, longitute))
                                            .title(searchResult.getUserName()));
                                    marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(ContactDetailActivity.createDrawableFromView(ContactDetailActivity.this, markerview)));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model,
                                                               Target<Bitmap> target, boolean isFromMemoryCache,
                                                               boolean isFirstResource) {
                                    imageView.setImageBitmap(resource);
                                    marker[0] = map.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitute, longitute))
                                            .title(searchResult.getUserName()));
                                    marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(ContactDetailActivity.createDrawableFromView(ContactDetailActivity.this, markerview)));
                                    return false;
                                }

                            }).into(imageView);
                }
            } else {
                marker[0] = map.addMarker(new MarkerOptions()
                        .position(new LatLng(latitute, longitute))
                        .title(searchResult.getUserName()));
                marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(ContactDetailActivity.createDrawableFromView(ContactDetailActivity.this, markerview)));

            }

        } catch (Exception e) {
            Log.e(TAG, "Error==>" + e);
        }

    }

    // Renders the given view into a bitmap, used as a map marker icon.
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The screen width and height are passed straight in as measure specs. The bitmap takes
        // the measured size, not the laid-out screen size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public void inflateMapFragment() {
        // A map fragment restored after a rotation is reused; otherwise a new one is added to
        // mapcontainer. The commit is asynchronous, so the fragment's map arrives later through
        // getMapAsync.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapcontainer);
        if (mMapFragment != null) {
            return;
        }
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.mapcontainer, mMapFragment);
        // The search answer may arrive after the user has left the screen and its state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }


}
