/*
 * Shows the locations returned by the call-list service as markers on a map, with the calls made
 * at the selected location listed in a horizontal strip under it. onCreate starts hitService,
 * which parses each returned location and its call details into mContactList. When at least one
 * location arrives, it attaches the map fragment and fills the strip with the first location's
 * calls. onMapReady then adds one marker per location, tagged with its index in mContactList, so
 * onMarkerClick can swap the strip to that location's calls. The menu handler moves the camera
 * back to the position that onMapReady saved.
 */
package com.branelio.myfriendtracker.gurtek;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.branelio.myfriendtracker.gurtek.adapter.ContactListAdapter;
import com.branelio.myfriendtracker.gurtek.beans.Last3DaysBeans;
import com.branelio.myfriendtracker.gurtek.beans.LatLonBeans;
import com.branelio.myfriendtracker.gurtek.interfaces.ConnectionBuilt;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.ShowProgress;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Last3DaysActivity extends AppCompatActivity implements OnMapReadyCallback, ConnectionBuilt, GoogleMap.OnMarkerClickListener {
    int count=0;
    SupportMapFragment supportMapFragment;
    GoogleMap map;
    /**
     * Holds one entry per location, in the order the server sent them; marker tags are indexes
     * into this list, so its order must not change once markers exist.
     */
    ArrayList<LatLonBeans> mContactList;
    /**
     * Stays null until onMapReady has run, which is why the menu handler checks it.
     */
    private CameraPosition initalposition;
    private TextView mEmptyTextView;
    RecyclerView mContactListRecycler;
    private DataPrefernce mPref;
    private Object intialPosition;
    ArrayList<LatLng> directionPoint;
    Animation shake;
    /**
     * After the marker loop these hold the last location parsed, and the camera is aimed there.
     */
    private double lat,lon;
    private Toolbar mToolbar;
    private String TAG=getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; its result decides whether the status bar spacer view
        // stays visible.
        Boolean isApplied = Utils.transculentwindow(Last3DaysActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last3days);
        if (!isApplied) {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        mEmptyTextView=(TextView)findViewById(R.id.empty_textview);
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("Call History");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        mContactListRecycler=(RecyclerView)findViewById(R.id.main_recyclerview);
        directionPoint=new ArrayList<>();
        mContactList=new ArrayList<>();
        // Created here but attached only in intializeMap, once the server has returned at least
        // one location.
        supportMapFragment=SupportMapFragment.newInstance();
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        mPref=DataPrefernce.getInstance(this);


        setSupportActionBar(mToolbar);
        // Started last because the callback uses the views, lists and preferences set up above.
        hitService();

    }



    /**
     * Fills the horizontal strip with the given call details, or hides the strip and shows the
     * empty text when the list has no items.
     */
    private void setadapter(Last3DaysActivity mainActivity, ArrayList arrayList) {
        if (arrayList.size()>0){
            ContactListAdapter contactListAdapter=new ContactListAdapter(mainActivity,arrayList);
            mContactListRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            mContactListRecycler.setAdapter(contactListAdapter);
            // The shake animation is attached each time the strip is refilled, on the first load
            // and on every marker click.
            mContactListRecycler.setAnimation(shake);
            mEmptyTextView.setVisibility(View.GONE);
            mContactListRecycler.setVisibility(View.VISIBLE);
        }else {
            mContactListRecycler.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hitService(){

        ShowProgress.createProgressDialog(Last3DaysActivity.this,"Please wait....");
        // Uses the stored user id and token; the request runs asynchronously and its answer is
        // handled on the callback below.
        Call<JsonElement> jsonElementCall=Apiservice.getAppEndPointInstance().getCallList(mPref.getUserID(),mPref.getUserToken(),"3");
        jsonElementCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                ShowProgress.dismissProgressDialog();
                // An HTTP error status carries no body; it shows the empty text, as a failed
                // status does.
                if (response.body()==null){
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    return;
                }

                String jsnresponse=response.body().toString();
                try {
                    JSONObject jsonObject=new JSONObject(jsnresponse);
                    // The status is compared without regard to case; any other status shows the
                    // empty text.
                    if (jsonObject.getString("Status").equalsIgnoreCase("Success")){
                        JSONArray jsonArray=jsonObject.getJSONArray("Address");
                        for (int i=0;i<jsonArray.length();i++){
                            LatLonBeans latLonBeans=new LatLonBeans();
                            JSONObject jsonObject1= jsonArray.getJSONObject(i);
                            latLonBeans.setLatitude(jsonObject1.getString("latitude"));
                            latLonBeans.setLogtitude(jsonObject1.getString("longtitude"));
                            JSONArray jsonArray1=jsonObject1.getJSONArray("detail");
                            ArrayList<Last3DaysBeans> arrayList=new ArrayList<>();
                            for (int j=0;j<jsonArray1.length();j++){
                                JSONObject jsonObject2=jsonArray1.getJSONObject(j);
                                Last3DaysBeans last3DaysBeans=new Last3DaysBeans();
                                last3DaysBeans.setmAddress(jsonObject2.getString("address"));
                                last3DaysBeans.setmCall_time(jsonObject2.getString("call_time"));

                                // Only an exact "No" (any case) counts as unregistered; every
                                // other value is treated as registered and must carry the profile,
                                // name and image URL keys.
                                if (jsonObject2.getString("isRegistered").equalsIgnoreCase("No")){
                                    last3DaysBeans.setIsRegisterd("No");
                                }else {

                                    last3DaysBeans.setmImageName(jsonObject2.getString("contact_profile"));
                                    last3DaysBeans.setmContact_name(jsonObject2.getString("contact_name"));
                                    last3DaysBeans.setmImageBaseUrl(jsonObject2.getString("userImageBaseURL"));
                                    last3DaysBeans.setIsRegisterd("Yes");
                                }
                                // These keys are read for both kinds of contact, so each detail
                                // object must have them.
                                last3DaysBeans.setmLocation_id(jsonObject2.getString("location_id"));
                                last3DaysBeans.setmLocation_type(jsonObject2.getString("location_type"));
                                last3DaysBeans.setmContact_number(jsonObject2.getString("contact_number"));
                                arrayList.add(last3DaysBeans);
                            }

                            latLonBeans.setArrayList(arrayList);
                            mContactList.add(latLonBeans);
                        }

                        ShowProgress.dismissProgressDialog();
                        if (mContactList.isEmpty()){
                            mEmptyTextView.setVisibility(View.VISIBLE);
                        }else {
                            intializeMap();
                            // The strip starts with the first location's calls, matching index 0
                            // of the marker tags.
                            setadapter(Last3DaysActivity.this,mContactList.get(0).getArrayList());
                        }
                    }else {
                        mEmptyTextView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                ShowProgress.dismissProgressDialog();
                // A network or parsing failure of the call itself shows the internet dialog
                // instead of the empty text.
                Utils.showinternetdialog(Last3DaysActivity.this);

            }
        });
    }

    private void intializeMap() {
        // A map fragment restored after a rotation is reused, not stacked under the new one.
        SupportMapFragment restored=(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.main_maplayout);
        if (restored!=null){
            supportMapFragment=restored;
        }else {
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.main_maplayout,supportMapFragment);
            // The answer may arrive after the user has left the screen and its state was saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // onMapReady is called back on this activity once the map is available.
        supportMapFragment.getMapAsync(this);


    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map=googleMap;
        try {
            googleMap.setOnMarkerClickListener(this);
            LayoutInflater layoutInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            // A single inflated view is reused for every marker, so all markers get the same icon.
            View markerview=layoutInflater.inflate(R.layout.custom_marker,null);

            for (int i=0;i<mContactList.size();i++){

                LatLonBeans latLonBeans=mContactList.get(i);
                // A coordinate that is not a number throws here and goes to the catch below;
                // markers added before it remain, but the camera is not moved.
                lat=Double.parseDouble(latLonBeans.getLatitude());
                lon=Double.parseDouble(latLonBeans.getLogtitude());

                Marker newmarker=googleMap.addMarker(new MarkerOptions().position(new LatLng(lat,lon)).title(lat+" "+lon));
                newmarker.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this,markerview)));
                // The tag is the index into mContactList; onMarkerClick reads it back. With three
                // locations the tags are 0, 1 and 2, and the camera goes to entry 2.
                newmarker.setTag(i);

            }

            // Saved closer in (zoom 19, tilt 30) for the menu action, while the first view below
            // uses zoom 14.
            initalposition=new CameraPosition.Builder().target(new LatLng(lat,lon)).zoom(19).tilt(30).build();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lon),14f));



        }catch (Exception exception){
            Log.e(TAG,"Exception"+exception);
        }
    }

    // Convert a view to bitmap
    public static Bitmap createDrawableFromView(Context context, View view) {
        // The context must be an Activity, since it is cast to one to read the display size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the size the view measured, after it was laid out against the full
        // display size.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @Override
    public Void onconnect(Document doc) {
        // Only counts calls; the document passed in is not read.
        count++;
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_frg_option, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item moves the camera back to the initial position

        if (initalposition!=null){
            // Runs only after onMapReady has saved a position; before that the menu tap does
            // nothing but still reports it handled.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(initalposition));

        }
        return true;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Every marker on this map was added in onMapReady with an Integer tag, so the cast holds.
        final int i=(int)marker.getTag();
        setadapter(this,mContactList.get(i).getArrayList());
        CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(19).tilt(30).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Returning true consumes the click, so the map's default centering and info window do not
        // run on top of the animation above.
        return true;
    }
}
