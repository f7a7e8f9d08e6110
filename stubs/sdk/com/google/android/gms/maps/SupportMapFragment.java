// Stand-in for Google Play services maps: the map fragment. The real map is drawn by the Play
// services app, which is not available here, so this fragment shows an empty FrameLayout and hands
// out a GoogleMap that only records what the app does with it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean handedOut;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> waiting = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
    }

    /**
     * Hands the map to the callback later on the main thread, once this fragment's view exists
     * (as the real SDK does after the add transaction has run).
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (getView() != null) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    /** Test helper: the map handed to getMapAsync callbacks, or null before it was handed out. */
    public GoogleMap getMap() {
        return handedOut ? map : null;
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    pending.add(callback);
                    return;
                }
                if (map == null) {
                    map = new GoogleMap();
                }
                handedOut = true;
                callback.onMapReady(map);
            }
        });
    }
}
