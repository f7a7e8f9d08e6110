package com.branelio.myfriendtracker.gurtek.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap by shrinking it and scaling it back up with filtering.
 */
public class BlurImage {

    private static final int SCALE = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        int width = Math.max(1, image.getWidth() / SCALE);
        int height = Math.max(1, image.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }
}
