// Stand-in for Google Play services maps: an image for a marker icon, wrapping a Bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Test helper: the wrapped bitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
