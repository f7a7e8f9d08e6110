// Stand-in for Google Play services maps: the map's gesture and control settings, kept so tests
// can read them.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean zoomControls;

    UiSettings() {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    /** Sets tilt, rotate, zoom and scroll gestures; zoom controls are not gestures. */
    public void setAllGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
        rotateGestures = enabled;
        zoomGestures = enabled;
        scrollGestures = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
