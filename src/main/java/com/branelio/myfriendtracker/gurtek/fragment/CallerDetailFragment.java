/*
 * Shows one call history entry in detail: the caller name with the call direction, both parties'
 * addresses, the call time, the number, and a map with a marker for each party and the distance
 * between them. onCreateView picks the entry from the host's history by the index in the fragment
 * arguments, then adds a map fragment and asks for the map; onViewCreated fills the text fields
 * from that entry. When the map is ready, onMapReady centres the camera on my own position,
 * computes the distance and calls setMarker. setMarker loads each photo with Glide and draws the
 * custom marker layout into a bitmap through createDrawableFromView. Coordinates arrive as
 * strings, and an empty string means that position is unknown.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.branelio.myfriendtracker.gurtek.beans.CallHistoryAddressBeans;
import com.branelio.myfriendtracker.gurtek.beans.CallHistoryBeans;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.interfaces.CallHistoryInterface;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.text.ParseException;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class CallerDetailFragment extends Fragment implements OnMapReadyCallback , GoogleMap.OnMarkerClickListener {

    private CallHistoryInterface mListener;
    private  TextView mCallerName,mCallerAddress,mUserAddress,mCallTime,mCallerNumber,mDistance;
    /**
     * Zoom for the starting camera, which the reset button also returns to, since it reuses the
     * same CameraPosition.
     */
    private  float zoomlevel = 10.1f;
    private SupportMapFragment mMapFragment;
    private  MaterialIconView resetMap;
    /**
     * Built in onMapReady from my own coordinates and kept so the reset button can return to it.
     */
    private  CameraPosition intialState;
    private DatabaseHandler mSql;
    /**
     * The selected history entry, set in onCreateView and read by onViewCreated, onMapReady and
     * setMarker, which all depend on it being set first.
     */
    CallHistoryAddressBeans mData;
    private String FRG_TAG = this.getClass().getSimpleName();
    private RelativeLayout mDistanceView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CallHistoryInterface, which supplies the history array.
        mListener = (CallHistoryInterface)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_caller_detail,container,false);
        resetMap = (MaterialIconView)view.findViewById(R.id.reset_map);
        // getInt returns 0 when the key is absent, which selects the first entry. The index must
        // be within getAddress(). After a recreation the history may not be loaded again yet.
        int position = getArguments().getInt(IntentSendKeys.CALL_HISTORY_CLICK_POSITION);
        CallHistoryBeans history = mListener.getCallHistoryResponse();
        // A null history leaves mData null, so neither the map nor the text fields are set up.
        mData = history == null ? null : history.getAddress()[position];
        if (mData != null)
        {
            // The map is requested only for a real entry, so onMapReady can read mData without a
            // null check.
            inflateMapFragment();
            mMapFragment.getMapAsync(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCallerName =(TextView)view.findViewById(R.id.caller_name);
        mCallerAddress = (TextView)view.findViewById(R.id.caller_location);
        mUserAddress = (TextView)view.findViewById(R.id.user_location);
        mCallTime = (TextView)view.findViewById(R.id.call_time);
        mCallerNumber = (TextView)view.findViewById(R.id.caller_number);
        mDistance =(TextView)view.findViewById(R.id.distance);
        mDistanceView = (RelativeLayout) view.findViewById(R.id.distance_lay);
        mSql = new DatabaseHandler(getActivity());
        // Without an entry the labels keep their layout text.
        if (mData == null) {
            return;
        }

        // Any call_type other than "incomingCall" (compared ignoring case) is shown as an outgoing
        // call.
        if (mData.getCall_type().equalsIgnoreCase("incomingCall")){
            mSql.getContactName(mData.getContact_number());
            mCallerName.setText("Incoming  Call from "+mData.getContact_name());
        }else {
            mCallerName.setText("Outgoing Call to "+ mData.getContact_name());
        }
        mCallerAddress.setText(mData.getContact_address());
        mUserAddress.setText(mData.getMy_address());
        try {
            // append keeps the label's existing text and adds the formatted time after it; if the
            // timestamp fails to parse, the label stays as it was and the stack trace is printed.
            mCallTime.append(Utils.formatdate(mData.getContact_timestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mCallerNumber.setText(mData.getContact_number());
    }

    public void inflateMapFragment()
    {
        // A map fragment that the child fragment manager kept, when this view is made again, is
        // reused, not stacked under a new one.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapcontainer);
        if (mMapFragment != null) {
            return;
        }
        // Reached only when the child manager holds no map fragment yet; the new one is added into
        // R.id.mapcontainer.
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.mapcontainer,mMapFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);

        // intialState is assigned below in this same method, before any click can be delivered.
        // It stays null when my own location was not known at the time of the call.
        resetMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (intialState != null) {
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(intialState));
                }
            }
        });
        if (mData.getMy_latitude().length() > 0 && mData.getMy_longtitude().length() > 0) {
            // Bearing 90 turns the camera to face east and tilt 0 looks straight down; both
            // coordinate strings must parse as doubles.
            intialState = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(mData.getMy_latitude()), Double.parseDouble(mData.getMy_longtitude()))).zoom(zoomlevel).bearing(90).tilt(0).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(intialState));
        }
        // The distance needs all four coordinates; if any one is empty the step is skipped and
        // this code never makes the distance row visible.
        if (mData.getContact_lat().length() > 0 && mData.getContact_lng().length() >0 && mData.getMy_latitude().length()>0 && mData.getMy_longtitude().length() > 0)
        {
            Location loc1 = new Location("");
            Location loc2 = new Location("");
            loc1.setLatitude(Double.parseDouble(mData.getContact_lat()));
            loc1.setLongitude(Double.parseDouble(mData.getContact_lng()));
            loc2.setLatitude(Double.parseDouble(mData.getMy_latitude()));
            loc2.setLongitude(Double.parseDouble(mData.getMy_longtitude()));
            // distanceTo gives metres, so dividing by 1000 gives kilometres: 2500 m is appended as
            // "2.5 km." after the label's own text.
            mDistance.append((loc1.distanceTo(loc2) / 1000) +" km.");
            mDistanceView.setVisibility(View.VISIBLE);
        }
        // The caller's marker takes its name and photo from the history entry.
        if (mData.getContact_lat().length() > 0 && mData.getContact_lng().length() > 0)
        {
            setMarker(map,new LatLng(Double.parseDouble(mData.getContact_lat()),Double.parseDouble(mData.getContact_lng())),mData.getContact_name(),mData.getContact_profile());
        }
        if (mData.getMy_latitude().length()>0 && mData.getMy_longtitude().length() > 0)
        {
            // My own marker takes its name and photo from the stored preferences, not from the
            // entry.
            setMarker(map,new LatLng(Double.parseDouble(mData.getMy_latitude()),Double.parseDouble(mData.getMy_longtitude())), DataPrefernce.getInstance(getActivity()).getUserName(),DataPrefernce.getInstance(getActivity()).getUserImage());
        }
    }
    // Adds a marker whose icon is the custom marker view rendered to a bitmap, with the profile image once loaded
    private void setMarker(final GoogleMap map, final LatLng latLng, final String contact_name, final String contact_profile) {

        try
        {
            // A one-element array lets the Glide callbacks, which can only capture final locals,
            // store the marker they add.
            final Marker[] marker = new Marker[1];
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; createDrawableFromView sets its layout parameters and size
            // before drawing it.
            final View markerview = inflater.inflate(R.layout.custom_marker,null);
            final ImageView imageView  = (ImageView) markerview.findViewById(R.id.person_image);
            // A null or empty profile skips the load and adds the marker at once with the layout's
            // own image.
            if (contact_profile != null && contact_profile.length() > 0) {

                // Values containing "http" are loaded as they stand; the others are joined to the
                // entry's image base URL.
                if (contact_profile.contains("http")) {
                    // The marker is added only inside these callbacks, so it appears once the load
                    // finishes, not when setMarker returns.
                    Glide.with(this).load(contact_profile).asBitmap().listener(new RequestListener<String, Bitmap>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // A photo that fails to load still leaves the marker, with the layout's own image.
                            marker[0] = map.addMarker(new MarkerOptions().position(latLng).snippet(contact_name));
                            marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The bitmap is put into the marker view before the view is drawn, so
                            // the icon shows the photo.
                            imageView.setImageBitmap(bitmap);
                            marker[0] = map.addMarker(new MarkerOptions().position(latLng).snippet(contact_name));
                            marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                            // Returning true tells Glide the result was handled, so it does not
                            // set the image on the target itself.
                            return true;
                        }
                    }).into(imageView);
                } else {
                    Glide.with(this).load(mData.getUserImageBaseURL() + contact_profile).asBitmap().listener(new RequestListener<String, Bitmap>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // A photo that fails to load still leaves the marker, with the layout's own image.
                            marker[0] = map.addMarker(new MarkerOptions().position(latLng).snippet(contact_name));
                            marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setImageBitmap(bitmap);
                            marker[0] = map.addMarker(new MarkerOptions().position(latLng).snippet(contact_name));
                            marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                            return true;
                        }
                    }).into(imageView);
                }
            }else
                {
                    marker[0] = map.addMarker(new MarkerOptions().position(latLng).snippet(contact_name));
                    marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
            }
        }catch (Exception ex){
            // A failure while building the marker is logged under the fragment tag and the marker
            // is skipped; failures inside the later Glide callbacks are not caught here, because
            // those run after this method returns.
            Log.e(FRG_TAG,ex.toString());
        }

    }

    /**
     * Renders a view into a bitmap of its measured size: the screen width and height are passed as
     * measure specs, the view is laid out over the screen, and then it is drawn onto a Canvas
     * backed by a new bitmap. The context must be an Activity, because its window manager supplies
     * the display size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Wrap-content parameters let the view measure to its content rather than fill the screen.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps transparency, so areas the layout leaves clear stay see-through on the
        // map.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    public String getFragmentTag()
    {
        // Returns "CallerDetailFragment", the same value setMarker uses as its log tag.
        return FRG_TAG;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the click as handled, so the map skips its default response of
        // centring on the marker and opening an info window.
        return true;
    }
}
