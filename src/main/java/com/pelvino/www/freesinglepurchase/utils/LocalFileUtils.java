/*
 * Reads bundled files: text from assets or raw resources, and bitmaps from assets. Each reader
 * catches I/O errors, prints the stack trace and returns a default: an empty string for text, null
 * for an image. Callers therefore see a failure only as that default, not as an exception.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LocalFileUtils {
	/**
	 * 从Assets中读取文本文件（String）。
	 */
	public static final String getStringFormAsset(Context context, String fileName) {
		// 读取本地文件
		BufferedReader bufferedReader = null;
		// Stays empty if opening or reading the asset fails.
		String result = "";
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			// InputStreamReader without a charset decodes with the platform default.
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				// readLine strips line endings and a newline is appended after each line. So a
				// file with CRLF endings comes back with plain newlines, and a non-empty result
				// always ends with a newline even when the file does not.
				stringBuilder.append(line).append('\n');
			}
			result = stringBuilder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					// Closing the reader also closes the asset stream beneath it.
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 读取assets文件夹中图片文件
	 */
	public static Bitmap getImageFromAssetsFile(Context mContext, String fileName) {
		Bitmap image = null;
		AssetManager am = mContext.getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
			// decodeStream returns null for data it cannot decode, which is the same result as a
			// missing file.
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}

	/**
	 * 从Raw中读取文件（String）。
	 */
	public static final String getStringFormRaw(Context context, int resId) {
		// Opened outside the try, so a missing resource id throws Resources.NotFoundException to
		// the caller.
		InputStream input = context.getResources().openRawResource(resId);
		ByteArrayOutputStream bos = null;
		String result = "";
		try {
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies the resource in 1024-byte chunks until read reports the end of the stream
			// with -1.
			while ((len = input.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Closing a ByteArrayOutputStream has no effect, so toString still works and the
			// second close in finally is harmless.
			bos.close();
			// Converts the bytes with the platform default charset.
			result = bos.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
