/*
 * Shows the signed-in user's stored profile and, on a small map, the last saved position marked
 * with the user's photo. onCreateView fills the views from DataPrefernce, loads the photo with
 * Glide and adds a child map fragment, whose onMapReady callback builds the marker once that photo
 * has loaded. Saved values are read each time they are used, not cached in fields. Back navigation
 * closes the host activity, and the history and edit actions are passed to the
 * ProfileInteactionListner host.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.interfaces.ProfileInteactionListner;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.BlurImage;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ProfileUpdateFragment extends Fragment implements OnMapReadyCallback {

    DataPrefernce dataPrefernce;

    TextView mMobileNo;
    Button mLastDaysHistory;
    TextView mEmailAddress, mAddress;
    ImageView mPersonImage, mBlurImage;
    TextView mUserName;
    MaterialIconView mUserProfileEditIco;
    /**
     * Set in onAttach from the host context, so the click handlers wired in onCreateView can use
     * it from then on.
     */
    private ProfileInteactionListner mLisenter;
    /**
     * Holds the simple class name, here "ProfileUpdateFragment", which getFragmentByTag hands out.
     */
    String TAG = getClass().getSimpleName();
    private SupportMapFragment mMapFragment;
    private Toolbar mToolbar;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ProfileInteactionListner, or this cast throws
        // ClassCastException when the fragment is attached.
        mLisenter = (ProfileInteactionListner) context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_profile_view, container, false);
        // Read here and kept in a field because onMapReady also reads coordinates, the image and
        // the name from it later.
        dataPrefernce = DataPrefernce.getInstance(getActivity());

        mMobileNo = (TextView) view.findViewById(R.id.phone_no);

        mLastDaysHistory = (Button) view.findViewById(R.id.profile_tv_last3days);
        mEmailAddress = (TextView) view.findViewById(R.id.email);
        mAddress = (TextView) view.findViewById(R.id.address);
        mPersonImage = (ImageView) view.findViewById(R.id.person_image);
        mBlurImage = (ImageView) view.findViewById(R.id.background_blur_image);
        mUserProfileEditIco = (MaterialIconView) view.findViewById(R.id.image_edit);
        mUserName = (TextView) view.findViewById(R.id.user_name);

        mMobileNo.setText(dataPrefernce.getUserNumber());
        mEmailAddress.setText(dataPrefernce.getUserEmail());
        mAddress.setText(dataPrefernce.getUserAddress());

        mToolbar=(Toolbar)view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("My  Profile");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back in the toolbar closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        mLastDaysHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLisenter.toLastDayActivity();

            }
        });

        mUserProfileEditIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLisenter.toEditProfileFragment();
            }
        });
        String userName = dataPrefernce.getUserName();
        // Capitalises only the first letter, e.g. "ravi" shows as "Ravi". The stored name must be
        // non-empty, since substring(0, 1) throws on "".
        mUserName.setText(userName.substring(0, 1).toUpperCase() + userName.substring(1, userName.length()));
        // A stored image containing "http" is loaded as a full URL; any other value is treated as
        // a relative path and prefixed with getUserImageBase(). For example, "me.jpg" becomes base
        // + "me.jpg".
        if (dataPrefernce.getUserImage().length() > 0) {
            if (!dataPrefernce.getUserImage().contains("http")) {

                Glide.with(getActivity()).load(dataPrefernce.getUserImageBase() + dataPrefernce.getUserImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
            } else {

                Glide.with(getActivity()).load(dataPrefernce.getUserImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);

            }

        } else {
            // Only with no stored image is the placeholder drawn, and only in this case is the
            // blurred background set, from the same placeholder decoded and passed through
            // BlurImage.blur.
            Glide.with(getActivity()).load(R.drawable.persondummy).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPersonImage);
            Bitmap bitmapBlur = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.persondummy);
            mBlurImage.setImageBitmap(BlurImage.blur(getActivity(), bitmapBlur));
        }

        inflateMapFragment();
        // onMapReady runs later, on the main thread, once the map is ready. By then the text views
        // and dataPrefernce set above are in place.
        mMapFragment.getMapAsync(this);
        return view;
    }

    public void inflateMapFragment() {
        // A map fragment that the child fragment manager kept, when this view is made again, is
        // reused, not stacked under a new one.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapcontainer);
        if (mMapFragment != null) {
            return;
        }
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction mFragtransaction = getChildFragmentManager().beginTransaction();
        mFragtransaction.add(R.id.mapcontainer, mMapFragment);
        mFragtransaction.commit();
    }

    /**
     * Returns the class-name tag from the TAG field.
     */
    public String getFragmentByTag() {
        return TAG;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Turns off every gesture, so the map is a fixed preview around the saved position.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        // Without both saved coordinates, the camera stays at its default and no marker is made.
        // Values that are not numbers would make parseDouble throw NumberFormatException.
        if (dataPrefernce.getUpdatedLat().length() > 0 && dataPrefernce.getUpdatedLng().length() > 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new
                    LatLng(Double.parseDouble(dataPrefernce.getUpdatedLat()), Double.parseDouble(dataPrefernce.getUpdatedLng())), 12));
            // A one-element array lets the anonymous Glide listeners below assign the marker,
            // since they can only capture effectively final locals.
            Marker[] marker = new Marker[1];
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent. createDrawableFromView measures and lays it out by hand
            // before it is drawn to a bitmap.
            final View markerview = inflater.inflate(R.layout.custom_marker, null);
            final ImageView imageView = (ImageView) markerview.findViewById(R.id.person_image);
            // The same URL-or-relative-path rule as in onCreateView picks what Glide loads. With
            // no stored image at all, no marker is added.
            if (dataPrefernce.getUserImage().length() > 0) {
                if (dataPrefernce.getUserImage().contains("http")) {
                    Glide.with(getActivity()).load(dataPrefernce.getUserImage())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false leaves a failed load to Glide's usual
                                    // handling, so no marker is added for that image.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Puts the loaded photo into the marker layout before it is
                                    // rendered, so the icon shows the user's picture.
                                    imageView.setImageBitmap(resource);
                                    marker[0] = googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(dataPrefernce.getUpdatedLat()), Double.parseDouble(dataPrefernce.getUpdatedLng()))).title(dataPrefernce.getUserName()));
                                    marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                                    // Returning true tells Glide the result is handled, so it does
                                    // not also set it on the target itself.
                                    return true;
                                }
                            }).into(imageView);

                } else {

                    // Same flow as the branch above, but loads the base path plus the stored
                    // relative image path.
                    Glide.with(getActivity()).load(dataPrefernce.getUserImageBase() + dataPrefernce.getUserImage())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    imageView.setImageBitmap(resource);
                                    marker[0] = googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(dataPrefernce.getUpdatedLat()), Double.parseDouble(dataPrefernce.getUpdatedLng()))).title(dataPrefernce.getUserName()));
                                    marker[0].setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), markerview)));
                                    return true;
                                }
                            }).into(imageView);
                }


            }

        }
    }

    // Renders the given view into a bitmap sized to the screen metrics, for use as a marker icon.
    public static Bitmap createDrawableFromView(Context context, View view) {
        // Screen metrics decide the size the view is measured and laid out in. The context must be
        // an Activity for this cast and getWindowManager to work.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size, so the marker icon is only as large as the
        // layout measured, not the full screen.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
}
