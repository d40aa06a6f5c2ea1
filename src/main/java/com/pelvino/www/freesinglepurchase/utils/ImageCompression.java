package com.pelvino.www.freesinglepurchase.utils;

import android.graphics.Bitmap;

/**
 * Shrinks a bitmap so that its longer side is at most 800 pixels.
 */
public class ImageCompression {

    private static final int MAX_SIDE = 800;

    public static Bitmap comp(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int longer = Math.max(w, h);
        // An image already small enough comes back as the same object, not a copy.
        if (longer <= MAX_SIDE) {
            return image;
        }
        // For example, 1600x1200 gives scale 0.5 and a result of 800x600, keeping the aspect
        // ratio.
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(image, Math.round(w * scale), Math.round(h * scale), true);
    }
}
