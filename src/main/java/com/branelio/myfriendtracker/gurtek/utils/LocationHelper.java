/*
 * The constructor registers this listener with every provider except the passive one, and first
 * replays each provider's last known fix. Each fix goes through onLocationChanged, which writes
 * the latitude, longitude and geocoded address to DataPrefernce. When a user ID is stored, it also
 * posts them with the token to the server, ignoring the answer. Updates continue until stop()
 * unregisters the listener.
 */
package com.branelio.myfriendtracker.gurtek.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to the platform's location providers, also those switched on later, from creation until
 * stop(). Each location is stored in DataPrefernce with its address and, for a signed-in user,
 * sent to the server.
 */
public class LocationHelper implements LocationListener {

    /**
     * 60 * 1000 gives 60000 ms, one minute between updates.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;
    private final String TAG = getClass().getSimpleName();
    private final Activity activity;
    private final LocationManager mLocationManager;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getAllProviders includes disabled providers, so registering with them delivers fixes
            // once the user switches them on.
            for (String provider : mLocationManager.getAllProviders()) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // It hands on the other providers' fixes, which would be sent twice.
                    continue;
                }
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    // Replaying stored fixes fills the preferences at once instead of waiting up
                    // to a minute; with several providers, the last one replayed is what stays
                    // stored.
                    onLocationChanged(last);
                }
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            }
        } catch (SecurityException e) {
            // Without the location permission nothing is stored; the sign-up then waits.
            Log.e(TAG, "" + e);
        }
    }

    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        DataPrefernce prefernce = DataPrefernce.getInstance(activity);
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        prefernce.putUpdatedLat(lat);
        prefernce.putUpdatedLng(lng);
        // The address is looked up before the upload, which sends the address just written.
        prefernce.putUserAddress(getAddress(location));

        // An empty user ID means nobody is signed in, so the location is only kept locally.
        if (prefernce.getUserID().length() > 0) {
            Apiservice.getAppEndPointInstance().updatelocation(prefernce.getUserID(), prefernce.getUserToken(),
                    lat, lng, prefernce.getUserAddress()).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.e(TAG, "" + t);
                }
            });
        }
    }

    private String getAddress(Location location) {
        try {
            // Asks for at most one result; the Geocoder call blocks until it answers.
            List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder text = new StringBuilder();
                // Address lines run from 0 to getMaxAddressLineIndex inclusive, joined by ", "; a
                // max index of -1 gives "".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
                }
                return text.toString();
            }
        } catch (IOException e) {
            Log.e(TAG, "" + e);
        }
        // No result or a geocoder error stores "" as the address.
        return "";
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
