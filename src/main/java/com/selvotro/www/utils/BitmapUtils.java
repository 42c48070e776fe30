package com.selvotro.www.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap helpers for the ad screens.
 */
public class BitmapUtils {

    /**
     * A quick blur for a screen's background: the bitmap shrunk by the radius and stretched back
     * with filtering, so each pixel blends the colours about radius pixels around it.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();
        // Radius must be at least 1, or the division throws. For example, 1080x1920 with radius 8
        // shrinks to 135x240, and Math.max keeps each side at least 1 pixel.
        Bitmap small = Bitmap.createScaledBitmap(sentBitmap, Math.max(1, width / radius),
                Math.max(1, height / radius), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
