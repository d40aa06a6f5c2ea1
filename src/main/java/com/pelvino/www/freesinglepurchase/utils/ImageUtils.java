/*
 * Reads a whole file into memory and returns it as single-line Base64 (NO_WRAP); on a read failure
 * it prints the trace and returns an empty string.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.util.Base64;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * An image file as Base64 text (for photoUpload.do).
 */
public class ImageUtils {

    public static String bitmapToString(String filePath) {
        try {
            return Base64.encodeToString(FileUtils.readFileToByteArray(new File(filePath)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
