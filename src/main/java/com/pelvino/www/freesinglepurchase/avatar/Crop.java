package com.pelvino.www.freesinglepurchase.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop helper the avatar screens use: Crop.of(source, output).crop(ctx)
 * cuts the largest centred square out of the source image, scales it to at most MAX_SIZE pixels
 * and writes it as JPEG to output (a file Uri); getOutput reads the output Uri back from a result Intent
 * (MediaStore.EXTRA_OUTPUT).
 */
public class Crop {
    private static final int MAX_SIZE = 800;
    private final Uri source;
    private final Uri output;

    private Crop(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static Crop of(Uri source, Uri output) {
        return new Crop(source, output);
    }

    /** Returns false when the source cannot be read as an image. */
    public boolean crop(Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions; the stream is opened again because that decode
        // used it up.
        InputStream in = open(context);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Keeps doubling while the short side would still be at least MAX_SIZE after the next
        // halving. E.g. 4000x3000: 3000/2 = 1500 gives 2, then 3000/4 = 750 stops, so it decodes
        // 2000x1500.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        in = open(context);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) return false;
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centres the square: 2000x1500 gives side 1500, an x offset of 250 and a y offset of 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        // Only larger squares are scaled, e.g. 1500 down to 800x800; smaller ones keep their size.
        if (side > MAX_SIZE) square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        OutputStream out = new FileOutputStream(output.getPath());
        square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return true;
    }

    private InputStream open(Context context) throws IOException {
        if ("file".equals(source.getScheme())) return new FileInputStream(source.getPath());
        return context.getContentResolver().openInputStream(source);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
