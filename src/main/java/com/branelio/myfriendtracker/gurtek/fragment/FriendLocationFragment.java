/*
 * Shows the profile and last known location of the contact picked on the list screen. It reads
 * getRegistered()[positionClicked] from the shared ConstantsUserClass, fills in name, number,
 * photo, last update time and address, and embeds a SupportMapFragment as a child fragment. When
 * the map is ready, onMapReady parses the first address entry's coordinates and animates the
 * camera to them. It then adds one marker whose icon is the custom_marker layout drawn to a bitmap
 * by createDrawableFromView, after any contact photo has loaded into it through Glide.
 * positionClicked must be set before this view is created. Errors from missing or malformed data
 * are logged, and the affected fields are left unfilled.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.interfaces.HomeListener;
import com.branelio.myfriendtracker.gurtek.interfaces.onRecycleListFriendClick;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

public class FriendLocationFragment extends Fragment implements OnMapReadyCallback, onRecycleListFriendClick {

    String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach only when the host implements HomeListener.
     */
    private HomeListener mListener;
    private SupportMapFragment mMapFragment;
    private TextView mPersonLocation;
    private TextView mPersonName;
    private ImageView mPersonImage;
    private TextView mPersonNo;
    private TextView mLastLocationUpdate;
    private MenuItem item;
    private Toolbar mToolbar;
    DataPrefernce mPrefernce;
    private GoogleMap map;
    /**
     * Parsed coordinates shared by the camera, the marker and the marker click handler; both stay
     * 0.0 when the latitude string is empty.
     */
    private double latitute;
    private double longitute;
    /**
     * Camera position the map animates to once it is ready.
     */
    private CameraPosition intialState;
    /**
     * Set to 19 when the map becomes ready and to 12 after a marker click.
     */
    private float zoomlevel;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeListener)
            mListener = (HomeListener) context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friend_location_map, container, false);
        // Supplies the base prefix for relative photo paths, used here and later in onMapReady, so
        // it must be assigned before getMapAsync.
        mPrefernce = DataPrefernce.getInstance(getActivity());
        mPersonLocation = (TextView) view.findViewById(R.id.person_locaion);
        mPersonName = (TextView) view.findViewById(R.id.person_name);
        mPersonImage = (ImageView) view.findViewById(R.id.person_image);
        mPersonNo = (TextView) view.findViewById(R.id.phone_no);
        mLastLocationUpdate = (TextView) view.findViewById(R.id.last_location);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("My Profile");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow uses the activity's own back handling to leave this screen.
                getActivity().onBackPressed();
            }
        });
        // Must run before getMapAsync, because it assigns mMapFragment.
        inflateMapFragment();
        // The map is delivered later through onMapReady, not during this call.
        mMapFragment.getMapAsync(this);
        // Upper-cases only the first letter: "ravi" becomes "Ravi"; an empty name stays empty.
        mPersonName.setText(Utils.makeCapsLetter(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactName()));
        mPersonNo.setText(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactNumber());
        // Everything in this block comes from the selected contact. A null photo string or an
        // empty address array throws here; the exception is logged and the remaining fields stay
        // blank.
        try {
            // Photo source: an empty string loads the placeholder; a string containing "http" is
            // used as a full URL; anything else is appended to getUserImageBase(), so "a.jpg"
            // becomes that base followed by "a.jpg".
            if (ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile().length() > 0) {
                if (!ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile().contains("http")) {
                    Glide.with(getActivity()).load(mPrefernce.getUserImageBase() + ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
                } else {
                    Glide.with(getActivity()).load(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
                }
            } else {
                Glide.with(getActivity()).load(R.drawable.persondummy).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
            }
            // Only the first entry of getUserAddress() is read as the contact's location.
            if (ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getUserAddress()[0].getTimestamp() != null) {
                mLastLocationUpdate.setText(getString(R.string.last_location) + " " + Utils.formatdate(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getUserAddress()[0].getTimestamp()));
            }
            if (ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getUserAddress()[0].getAddress() != null) {

                mPersonLocation.setText(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getUserAddress()[0].getAddress());

            }
        } catch (Exception e) {
            // The view is still returned after an error, with whatever fields were set before it.
            Log.e(TAG, "" + e);
        }
        return view;
    }

    public void inflateMapFragment() {
        // A map fragment that the child fragment manager kept, when this view is made again, is
        // reused, not stacked under a new one.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapcontainer);
        if (mMapFragment != null) {
            return;
        }
        // Otherwise a new SupportMapFragment is added. commit() schedules the add rather than
        // performing it immediately.
        mMapFragment = SupportMapFragment.newInstance();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.mapcontainer, mMapFragment);
        fragmentTransaction.commit();

    }

    public String getFragmentByTag() {
        return TAG;
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onClick(ContactNoBeans beans) {

    }

    @Override
    public void onMapReady(final GoogleMap map) {
        this.map = map;
        // With gestures off, the user cannot pan or zoom, and the camera moves only from code.
        map.getUiSettings().setAllGesturesEnabled(false);

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A marker tap jumps the camera to the stored coordinates at zoom 12. Returning
                // false lets the map also run its default marker behaviour of centring and showing
                // the title.
                zoomlevel = 12f;
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitute, longitute), zoomlevel));
                return false;
            }
        });
        try {
            // Both coordinates are parsed only when the latitude string is non-empty. A malformed
            // number throws NumberFormatException, caught below, and no camera move or marker
            // follows.
            if (ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getUserAddress()[0].getLatitude().length() > 0) {
                latitute = Double.parseDouble(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getUserAddress()[0].getLatitude());
                longitute = Double.parseDouble(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getUserAddress()[0].getLongtitude());
            }
            zoomlevel = 19f;
            // Bearing 90 makes east the top of the screen; tilt 0 looks straight down.
            intialState = new CameraPosition.Builder()
                    .target(new LatLng(latitute, longitute))// Sets the center of the map to the friend's location
                    .zoom(zoomlevel)                      // Sets the zoom
                    .bearing(90)                          // Sets the orientation of the camera to east
                    .tilt(0)                              // Sets the tilt of the camera to 0 degrees
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(intialState));

            // A one-element array lets the anonymous listeners assign the marker, because captured
            // locals must be effectively final.
            final Marker[] marker = new Marker[1];
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so createDrawableFromView supplies layout params before
            // measuring it.
            final View markerview = mInflater.inflate(R.layout.custom_marker, null);
            // With a photo, the marker is added once the image has loaded, or with the layout's own
            // image if the load fails.
            if (ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile().length() > 0) {
                final ImageView imageView = (ImageView) markerview.findViewById(R.id.person_image);
                if (ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile().length() > 0) {
                    // The same "http" test as in onCreateView picks a full URL or the
                    // base-prefixed path.
                    if (ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile().contains("http")) {

                        Glide.with(this).load(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile())
                                .asBitmap().listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // If the load fails, the marker is added with the layout's own
                                // image; returning false leaves Glide's normal failure handling in
                                // place.
                                marker[0] = map.addMarker(new MarkerOptions().position(new LatLng(latitute, longitute)).title(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactName()));
                                marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The photo goes into the marker layout before it is drawn, so the
                                // marker bitmap includes it.
                                imageView.setImageBitmap(resource);
                                marker[0] = map.addMarker(new MarkerOptions().position(new LatLng(latitute, longitute)).title(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactName()));
                                marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);

                    } else {
                        Glide.with(this).load(mPrefernce.getUserImageBase() + ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactProfile())
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        marker[0] = map.addMarker(new MarkerOptions().position(new LatLng(latitute, longitute)).title(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactName()));
                                        marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        imageView.setImageBitmap(resource);
                                        marker[0] = map.addMarker(new MarkerOptions().position(new LatLng(latitute, longitute)).title(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactName()));
                                        marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                                        return false;
                                    }
                                }).into(imageView);
                    }
                }
            } else {
                // With no photo, the marker is added at once, drawn from the layout as inflated.
                marker[0] = map.addMarker(new MarkerOptions().position(new LatLng(latitute, longitute)).title(ConstantsUserClass.mAllContact.getRegistered()[ConstantsUserClass.positionClicked].getContactName()));
                marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
            }
        } catch (Exception e) {
            // Logs the error; the map stays wherever the camera last moved, possibly without a
            // marker.
            Log.e(TAG, "" + e);
        }
    }

    // Convert a view to bitmap
    public static Bitmap createDrawableFromView(Context context, View view) {
        // The context must be an Activity, because of the cast that reads the display size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts carry no MeasureSpec mode bits, so they act as UNSPECIFIED, and the
        // view measures at its natural wrap-content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap uses the measured size, not the screen size; ARGB_8888 keeps the transparency
        // around the marker shape.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
