/*
 * Shows the app's registered friends, read from the shared ConstantsUserClass.mRegisteredList, as
 * photo markers on a map and as a horizontal list. onCreateView either shows a no-friend message
 * or adds a child map fragment, asks it for the map and fills the list. onMapReady points the
 * camera at the first friend with a readable location, then adds one marker per friend; a marker
 * that needs a profile picture is added only when Glide finishes loading it. Each marker is tagged
 * with its friend's index in the shared list, and markersByPosition maps that same index to the
 * marker. A marker tap opens a contact dialog and a list tap moves the camera, so both depend on
 * the list keeping its order while the markers exist.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branelio.myfriendtracker.gurtek.HomeActivity;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.adapter.RegisterFriendAdapter;
import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.beans.Registered;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.interfaces.HomeListener;
import com.branelio.myfriendtracker.gurtek.interfaces.onRecycleListFriendClick;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * {@link Fragment} which holds the Friends who are using this app also called
 * {@link com.branelio.myfriendtracker.gurtek.beans.Registered} user and shown there
 * last location on map
 */

public class HomeFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        onRecycleListFriendClick {
    private HomeListener mListener;
    private SupportMapFragment mMapFragment;
    /**
     * Start as the camera target; the marker loop in onMapReady then overwrites them with each
     * friend's parsed coordinates. If no friend has a readable location, they stay 0.0 and the
     * camera opens on (0, 0).
     */
    private double latitute = 0.0, longitute = 0.0;
    /**
     * Stays 0, fully zoomed out, unless onMapReady finds a friend location, which sets it to 9.
     */
    private float zoomlevel = 0.0f;
    private RegisterFriendAdapter mAdapter;
    private RecyclerView mFriendList;
    private GoogleMap map;
    private DataPrefernce mPrefernce;
    /**
     * Keys are indexes into ConstantsUserClass.mRegisteredList. Entries appear as each marker is
     * placed, so an index may have no entry for a while or at all.
     */
    private HashMap<Integer, Marker> markersByPosition;
    /**
     * Simple class name, used as the log tag and returned by getFragmentByTag.
     */
    String TAG = getClass().getSimpleName();
    private MaterialIconView resetMap;
    /**
     * Assigned in onMapReady; the reset button reads it only when tapped, by which time onMapReady
     * has finished.
     */
    private CameraPosition intialState;

    /**
     * Parallel lists of the positions used by placed markers; a latitude here may already include
     * the small shift added for an overlap. Entries are only ever added, never removed.
     */
    private ArrayList<Double> markerLatlocation;
    private ArrayList<Double> markerLnglocation;
    /**
     * Keeps the host as {@link HomeListener} when it implements it
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeListener) {
            mListener = (HomeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_home_screen, container, false);
        LinearLayout mNoFriendLyot = (LinearLayout) view.findViewById(R.id.noFriend_layout);
        resetMap = (MaterialIconView) view.findViewById(R.id.reset_map);
        TextView mErrorMsg = (TextView) view.findViewById(R.id.no_frd_msg);
        // Supplies the base URL for relative profile pictures and the user's own last location for
        // directions.
        mPrefernce = DataPrefernce.getInstance(getActivity());
        // Made again with each new view, so markers recorded for an earlier view are forgotten.
        markersByPosition = new HashMap<>();
        markerLatlocation=new ArrayList<>();
        markerLnglocation=new ArrayList<>();
        Button mInvite = (Button) view.findViewById(R.id.invite);
        mInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openShareDialog(getActivity());
            }
        });


        /**
         * show the no friend message if there is no registered friend, otherwise the map
         */
        mFriendList = (RecyclerView) view.findViewById(R.id.friend_list_recyle_view);
        // When the contact data is null neither branch runs: there is no map and no adapter, and
        // the no-friend layout keeps the visibility set in the layout file.
        if (ConstantsUserClass.mAllContact != null) {

            if (ConstantsUserClass.mRegisteredList.size() == 0) {
                mNoFriendLyot.setVisibility(View.VISIBLE);
                // With no registered friends, an empty list of unregistered contacts gives the
                // permission message; otherwise the no-friend-uses-the-app message is shown.
                if (ConstantsUserClass.mAllContact.getNotRegistered().length == 0) {
                    mErrorMsg.setText(R.string.error_permission);
                } else {
                    mErrorMsg.setText(R.string.error_no_frg_using);
                }
                // No map is created in this branch, so there is nothing for the reset button to
                // reset.
                resetMap.setVisibility(View.GONE);

            } else {

                /**
                 * Inflate map fragment and set adapter to recycleview
                 */
                mNoFriendLyot.setVisibility(View.GONE);
                // Must run before getMapAsync, because it is what sets mMapFragment.
                inflateMapFragment();
                mMapFragment.getMapAsync(this);
                // The adapter gets this fragment as its click listener, so taps reach
                // onClick(int).
                setAdapter(ConstantsUserClass.mRegisteredList);
            }
        }
        return view;
    }

    /**
     * Inflate map fragment if contact have registered
     */
    public void inflateMapFragment() {
        // A map fragment that the child fragment manager kept, when this view is made again, is
        // reused, not stacked under a new one.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapcontainer);
        if (mMapFragment != null) {
            return;
        }
        // The commit only schedules the add. getMapAsync can still be called on the new instance
        // right away, and onMapReady then follows once the map exists.
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.mapcontainer, mMapFragment);
        fragmentTransaction.commit();
    }

    /**
     * set adapter to recycle view
     */
    private void setAdapter(final ArrayList<Registered> mAllContact) {
        // Horizontal and not reversed, so the first friend in the list appears at the start.
        mFriendList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RegisterFriendAdapter(getActivity(), mAllContact, this);
        mFriendList.setAdapter(mAdapter);

    }

    /**
     * @return {@link String} represent Fragment tag of this fragment
     */
    public String getFragmentByTag() {
        // Gives the simple class name, "HomeFragment".
        return TAG;
    }

    /**
     * Called when map fragment {@link OnMapReadyCallback} completed laod and on map we have all
     * contact who is registered on this app
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        // Kept so that onClick(int) can move the camera later.
        this.map = map;

        /**
         * Reset the map to intial position
         */
        resetMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // intialState is the camera set up further down in this method.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(intialState));
            }
        });


        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        // Marker taps go to onMarkerClick below.
        map.setOnMarkerClickListener(this);


        // Finds the first friend whose first address has a non-empty latitude. A null address
        // array, an empty longitude or unparsable text throws, and the catch moves on to the next
        // friend. For example, if friend 0 has latitude "" and friend 1 has "12.5" and "77.1", the
        // camera target becomes (12.5, 77.1) at zoom 9. If the longitude fails after the latitude
        // parsed, latitute keeps that latitude while the loop goes on.
        for (int y = 0; y < ConstantsUserClass.mRegisteredList.size(); y++) {
            try {
                if (ConstantsUserClass.mRegisteredList.get(y).getUserAddress().length > 0) {
                    if (ConstantsUserClass.mRegisteredList.get(y).getUserAddress()[0].getLatitude().length() > 0) {
                        this.latitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(y).getUserAddress()[0]
                                .getLatitude());
                        this.longitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(y).getUserAddress()[0]
                                .getLongtitude());
                        this.zoomlevel = 9;
                        break;
                    }
                }
            } catch (Exception e) {
                // A friend whose location can't be read is skipped; the next one is tried.
                Log.e(TAG, e.toString());
                continue;

            }

        }
        /**
         * Mark the Intial position of camera on map
         *
         */
        CameraPosition mCameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitute, longitute)).zoom(zoomlevel).tilt(0)
                .build();
        this.intialState = mCameraPosition;

        map.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));


        /**
         * Get address of registered contact and show there last location on screen
         */
        try {
            // The whole loop shares one try. A throw for one friend, such as a null profile string
            // or unparsable coordinates, ends marker creation for that friend and every later one.
            for (int i = 0; i < ConstantsUserClass.mRegisteredList.size(); i++) {
                if (ConstantsUserClass.mRegisteredList.get(i).getUserAddress() != null) {
                    // A friend with an empty coordinate gets no marker; the later friends still do.
                    if (ConstantsUserClass.mRegisteredList.get(i).getUserAddress().length > 0
                            && ConstantsUserClass.mRegisteredList.get(i).getUserAddress()[0].getLatitude().length() > 0
                            && ConstantsUserClass.mRegisteredList.get(i).getUserAddress()[0].getLongtitude().length() > 0) {
                        this.latitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(i).getUserAddress()[0]
                                .getLatitude());
                        this.longitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(i).getUserAddress()[0]
                                .getLongtitude());

                        // A coordinate of exactly 0 on either axis gets no marker, so list taps on
                        // that friend do nothing.
                        if (latitute != 0 && longitute != 0) {
                            // A one-element array lets the anonymous Glide listeners assign the
                            // marker, since captured locals must be effectively final.
                            final Marker[] marker = new Marker[1];
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Each friend gets a freshly inflated marker view. The photo is put
                            // into it and it is then rendered into the marker icon.
                            View markerview = inflater.inflate(R.layout.custom_marker, null);
                            final ImageView imageView = (ImageView) markerview.findViewById(R.id.person_image);
                            // The loop variable changes, so the callbacks capture this final copy
                            // of the index.
                            final int finalI = i;
                            // A non-empty profile is loaded through Glide and the marker is added
                            // in the callback. With an empty profile the marker is added at once,
                            // below.
                            if (ConstantsUserClass.mRegisteredList.get(i).getContactProfile().length() > 0) {

                                // A profile containing "http" anywhere is used as a full URL; any
                                // other value is appended to the base URL from preferences.
                                if (ConstantsUserClass.mRegisteredList.get(i).getContactProfile().contains("http")) {

                                    // Because the listener returns true, Glide does not put the
                                    // bitmap into the target itself. onResourceReady therefore
                                    // sets it on imageView by hand before rendering the marker.
                                    Glide.with(getActivity()).load(ConstantsUserClass.mRegisteredList.get(i).getContactProfile()).asBitmap()
                                            .placeholder(R.drawable.persondummy)
                                            .listener(new RequestListener<String, Bitmap>() {
                                                @Override
                                                public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                                           boolean isFirstResource) {
                                                    Log.e(TAG, "exeption on  "+finalI );
                                                    // The friend is still marked, with the placeholder
                                                    // photo.
                                                    return onResourceReady(BitmapFactory.decodeResource(getResources(), R.drawable.persondummy),
                                                            model, target, false, isFirstResource);
                                                }

                                                @Override
                                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                                               boolean isFromMemoryCache, boolean isFirstResource) {
                                                    Log.e(TAG, "ImageLoad "+finalI );
                                                    imageView.setImageBitmap(resource);

                                                    // Coordinates are parsed again from the list,
                                                    // because by the time this callback runs the loop
                                                    // fields hold a later friend's values.
                                                    double latitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(finalI).getUserAddress()[0]
                                                            .getLatitude());
                                                    double longitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(finalI).getUserAddress()[0]
                                                            .getLongtitude());
                                                    // When either coordinate matches a placed marker,
                                                    // the latitude is shifted up a little so the markers
                                                    // don't sit exactly on top of each other. Every
                                                    // value randomInRange can give here rounds up to
                                                    // "0.0001", so the shift is 0.0001 degrees. The
                                                    // shifted point is not checked again.
                                                    if (checkareadyexitspostion(latitute,longitute)){
                                                        latitute=latitute+Double.parseDouble(randomInRange(0.00001,0.00009));
                                                    }
                                                    // The marker is only added once the picture has
                                                    // loaded or failed. Until then onClick(int) finds
                                                    // nothing for this index.
                                                    marker[0] = map.addMarker(new MarkerOptions()
                                                            .position(new LatLng(latitute, longitute))
                                                            .snippet(ConstantsUserClass.mRegisteredList.get(finalI).getContactNumber()));


                                                    // Rendered after imageView holds the bitmap, so the
                                                    // icon shows the photo. A null bitmap leaves the
                                                    // map's default marker icon.
                                                    Bitmap bm = createDrawableFromView(getActivity(), markerview);
                                                    if (bm != null) {
                                                        marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(bm));

                                                    }

                                                    // onMarkerClick reads this tag back as the list
                                                    // index.
                                                    marker[0].setTag(finalI);
                                                    markersByPosition.put(finalI, marker[0]);
                                                    // Recorded so that later markers can be checked for
                                                    // overlap.
                                                    markerLatlocation.add(latitute);
                                                    markerLnglocation.add(longitute);
                                                    // True tells Glide the listener has handled the
                                                    // result.
                                                    return true;
                                                }
                                            }).into(imageView);
                                } else {
                                    Glide.with(getActivity()).load(mPrefernce.getUserImageBase()
                                            + ConstantsUserClass.mRegisteredList.get(i).getContactProfile()).asBitmap()
                                            .placeholder(R.drawable.persondummy)
                                            .listener(new RequestListener<String, Bitmap>() {
                                                @Override
                                                public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                                           boolean isFirstResource) {
                                                    Log.e(TAG, "Exception on "+finalI );
                                                    // A failed load still places the marker, using the
                                                    // placeholder image, by running onResourceReady with
                                                    // that bitmap.
                                                    return onResourceReady(BitmapFactory.decodeResource(getResources(), R.drawable.persondummy),
                                                            model, target, false, isFirstResource);
                                                }

                                                @Override
                                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                                               boolean isFromMemoryCache, boolean isFirstResource) {
                                                    Log.e(TAG, "ImageLoad "+finalI );
                                                    double latitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(finalI).getUserAddress()[0]
                                                            .getLatitude());
                                                    double longitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(finalI).getUserAddress()[0]
                                                            .getLongtitude());
                                                    if (checkareadyexitspostion(latitute,longitute)){
                                                        latitute=latitute+Double.parseDouble(randomInRange(0.00001,0.00009));
                                                    }
                                                    // Set before createDrawableFromView below, so the
                                                    // rendered icon includes the photo.
                                                    imageView.setImageBitmap(resource);
                                                    marker[0] = map.addMarker(new MarkerOptions()
                                                            .position(new LatLng(latitute, longitute))
                                                            .snippet(ConstantsUserClass.mRegisteredList.get(finalI).getContactName()));


                                                    Bitmap bm = createDrawableFromView(getActivity(), markerview);
                                                    if (bm != null) {
                                                        marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(bm));

                                                    }

                                                    marker[0].setTag(finalI);
                                                    markersByPosition.put(finalI, marker[0]);
                                                    markerLatlocation.add(latitute);
                                                    markerLnglocation.add(longitute);
                                                    return true;
                                                }
                                            }).into(imageView);

                                }
                            } else {
                                // With no profile picture, the marker is drawn straight away from
                                // the marker view as inflated.
                                double latitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(finalI).getUserAddress()[0]
                                        .getLatitude());
                                double longitute = Double.parseDouble(ConstantsUserClass.mRegisteredList.get(finalI).getUserAddress()[0]
                                        .getLongtitude());
                                if (checkareadyexitspostion(latitute,longitute)){
                                    latitute=latitute+Double.parseDouble(randomInRange(0.00001,0.00009));
                                }

                                marker[0] = map.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitute, longitute))
                                        .snippet(ConstantsUserClass.mRegisteredList.get(finalI).getContactName()));


                                Bitmap bm = createDrawableFromView(getActivity(), markerview);
                                if (bm != null) {
                                    marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(bm));

                                }

                                // i equals finalI here, so the tag matches the map key.
                                marker[0].setTag(i);
                                markersByPosition.put(finalI, marker[0]);
                                markerLatlocation.add(latitute);
                                markerLnglocation.add(longitute);
                            }



                        }
                    }
                }

            }

        } catch (Exception e) {
            // Markers added before the throw stay on the map.
            Log.e(TAG, e.toString());
        }

    }

    /**
     * True when either coordinate alone exactly equals one already used by a placed marker, not
     * only when the pair matches. Only markers whose image has already loaded or failed are in
     * these lists.
     */
    private boolean checkareadyexitspostion(double latitute, double longitute) {
        // The boxed Doubles are compared with equals, so only exact values match. For example,
        // 12.5 matches 12.5 but not 12.50001.
        return markerLatlocation.contains(latitute) || markerLnglocation.contains(longitute);
    }

    /**
     * Create the {@link Bitmap} Drawable from which we use to place marker on map
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        Bitmap bitmap = null;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The raw pixel counts are passed as measure specs whose mode bits are zero, which is
            // UNSPECIFIED mode, so the view measures to the size its content wants.
            view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            view.buildDrawingCache();
            // The bitmap takes the measured size, not the screen size. A zero size makes
            // createBitmap throw, which gives null.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

        } catch (Exception e) {
            Log.e("HomeFragment", "" + e);
            Crashlytics.logException(e);
            // Callers treat null as "keep the default icon".
            bitmap = null;

        }

        return bitmap;
    }

    /**
     * When marker on map is clicked show the popup of this contact information we stored
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Not read afterwards in the code shown.
        zoomlevel = 19;
        // Every marker added in onMapReady carries an Integer tag, so the cast gives the friend's
        // list index.
        int position = (int) marker.getTag();
        showDialog(position,marker);
        // Returning true consumes the tap, so the map does not also open its own info window or
        // move the camera.
        return true;
    }

    /**
     * dialog pop up show which have information about the particular friends on which marner
     * is clicked on map
     */
    private void showDialog(final int position, final Marker marker) {
        // Inflated without a parent; the dialog becomes its parent through setContentView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.person_info_dialog, null);
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // Set after setContentView so the dialog spans the full width with its height fitted to
        // the content.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);


        TextView mPersonName = (TextView) mDialog.findViewById(R.id.name_dialog);
        TextView mLocation = (TextView) mDialog.findViewById(R.id.location_dialog);
        TextView mPhoneNum = (TextView) mDialog.findViewById(R.id.phone_no);
        ImageView imageView = (ImageView) mDialog.findViewById(R.id.person_image);
        Button dial = (Button) mDialog.findViewById(R.id.call_dailog);
        Button track = (Button) mDialog.findViewById(R.id.track_dialpad);
        ImageView clsoe = (ImageView) mDialog.findViewById(R.id.close_bt);
        clsoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Lowers the marker again; a list tap in onClick(int) raises it to 2.
                marker.setZIndex(0);
            }
        });

        // An empty profile leaves the image view as the layout defines it. A non-empty one uses
        // the same URL rule as the markers.
        if (ConstantsUserClass.mRegisteredList.get(position).getContactProfile().length() > 0) {
            if (ConstantsUserClass.mRegisteredList.get(position).getContactProfile().contains("http")) {
                Glide.with(getActivity()).load(ConstantsUserClass.mRegisteredList.get(position).getContactProfile())
                        .placeholder(R.drawable.persondummy)
                        .animate(android.R.anim.fade_in)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageView);

            } else {
                Glide.with(getActivity()).load(mPrefernce.getUserImageBase()
                        + ConstantsUserClass.mRegisteredList.get(position).getContactProfile())
                        .placeholder(R.drawable.persondummy)
                        .animate(android.R.anim.fade_in)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageView);
            }
        }
        dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callIntent(getActivity(), ConstantsUserClass.mRegisteredList.get(position).getContactNumber());
            }
        });
        track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double flatd, flond;
                LatLng destiny;
                // Read again from the list when tapped, without the overlap shift, so directions
                // point to the stored location.
                flatd = Double.valueOf(ConstantsUserClass.mRegisteredList.get(position).getUserAddress()[0].getLatitude());
                flond = Double.valueOf(ConstantsUserClass.mRegisteredList.get(position).getUserAddress()[0].getLongtitude());
                destiny = new LatLng(flatd, flond);
                // The start is the user's own last location from preferences and the destination
                // is the friend's.
                String uri ="http://maps.google.com/maps?saddr="
                        +mPrefernce.getUpdatedLat()+","+ mPrefernce.getUpdatedLng()+
                        "&daddr="+flatd+","+flond;
                // uri holds no format specifiers, so format returns it unchanged and ignores the
                // two extra arguments.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,uri,destiny.latitude,destiny.longitude)));
                // Opens the Google Maps app's activity directly instead of letting the system
                // choose an app.
                i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(i);
            }
        });


        // One try covers all three fields, so a failure on the name also leaves the phone and
        // location unset while the dialog still shows.
        try {
            String name = ConstantsUserClass.mRegisteredList.get(position).getContactName();
            // Upper-cases only the first letter, so "friend" becomes "Friend". An empty name makes
            // substring throw.
            mPersonName.setText(name.substring(0, 1).toUpperCase() + name.substring(1, name.length()));
            mPhoneNum.setText(ConstantsUserClass.mRegisteredList.get(position).getContactNumber());
            mLocation.setText(ConstantsUserClass.mRegisteredList.get(position).getUserAddress()[0].getAddress());
        } catch (Exception e) {
            Log.e(TAG, "Error" + e);

        }
        mDialog.show();
    }

    /**
     * If person from recycle view clicked show its location with marker on map
     */
    @Override
    public void onClick(final int position) {
        // Clears the raised z-index on all markers first, so only the chosen marker ends up on
        // top.
        setZindexofalltoZero();
        try {

            // There is no marker yet when the friend's image has not loaded or had a zero
            // coordinate. The tap then does nothing.
            if (markersByPosition.get(position) != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(markersByPosition.get(position).getPosition())      // Sets the center of the map to the marker
                        .zoom(19)                   // Sets the zoom
                        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                        .build();                   // Creates a CameraPosition from the builder
                // Z-index 2 draws this marker above the others, which sit at 0.
                markersByPosition.get(position).setZIndex(2f);
                // Anchors the icon at its bottom centre, so its lower edge sits on the location.
                markersByPosition.get(position).setAnchor(0.5f, 1.0f);
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    @Override
    public void onClick(ContactNoBeans beans) {

    }

    /**
     * set the zindex of all marker to zero when any marker select from recycle view
     */
    private void setZindexofalltoZero() {
        // Copies the map's values into a list and walks that list.
        ArrayList<Marker> markers = new ArrayList<>(markersByPosition.values());
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setZIndex(0);
        }
    }

    /**
     * Returns a value in [min, max) as text, rounded up to four decimals. For example, min 0.00001
     * and max 0.00009 give a range of 0.00008; nextDouble 0.5 gives 0.00005, which rounds up to
     * "0.0001". A new Random is made on each call.
     */
    public static String randomInRange(double min, double max) {
        double range = max - min;
        Random random = new Random();

        double scaled = random.nextDouble() * range;
        double shifted = scaled + min;

         // The text is read back with Double.parseDouble, so it always takes a dot as the separator.
         DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(shifted);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setToolbarTitle("Friends on map");
        ((HomeActivity) getActivity()).showToolbar();
    }

    /**
     * Does nothing until setAdapter has run, which happens only when the registered list was
     * non-empty at view creation. Only the list is refreshed; markers on the map are left as they
     * are.
     */
    public void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged(ConstantsUserClass.mRegisteredList);
        }

    }
}
