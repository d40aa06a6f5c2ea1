/*
 * Decodes the file at path with the given inSampleSize, e.g. 4 gives about a quarter of each side;
 * decodeFile returns null when the file cannot be decoded.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file, downsampled.
 */
public class ReturnBitMap {

    public static Bitmap getBitmapFromFileUrl(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
