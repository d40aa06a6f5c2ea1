/*
 * Wraps one shared image loader with default display options: memory and disk caching, EXIF
 * orientation, power-of-two subsampling and RGB_565 bitmaps. The convenience overloads add a
 * single placeholder resource for the loading, empty-address and failure states. Every path ends
 * in the four-argument displayImage, which hands the work to the loader.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.tandong.sa.zUImageLoader.core.assist.ImageScaleType;
import com.tandong.sa.zUImageLoader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {
	/**
	 * Fetched once when the class loads; every method uses this same instance.
	 */
	private static ImageLoader imageLoader=ImageLoader.getInstance();

	private static DisplayImageOptions.Builder buildDisplayOption(){
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory at the cost of
		// colour depth and alpha.
		options.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565);
		return options;
	}
	
	public static void displayImage(String url,ImageView imageview,int defaultImageResId){
		// Passes a null listener, so the caller registers no loading callbacks.
		displayImage(url, imageview, defaultImageResId, null);
	}
	public static void displayImage(String url,ImageView imageview,int defaultImageResId,ImageLoadingListener listener) {
		DisplayImageOptions.Builder options = buildDisplayOption();
		// The same resource covers loading, empty address and failure. The repeated setters only
		// assign the same values again.
		options.showImageOnLoading(defaultImageResId)
			   .showImageForEmptyUri(defaultImageResId)
			   .showImageOnLoading(defaultImageResId)
			   .showImageForEmptyUri(defaultImageResId)
			   .showImageOnFail(defaultImageResId);
		displayImage(url, imageview, options.build(), listener);
	}

	public static DisplayImageOptions.Builder getDefaultDisplayImageOptions(int defaultImageResId){
		DisplayImageOptions.Builder options = buildDisplayOption();
		options.showImageOnLoading(defaultImageResId)
				.showImageForEmptyUri(defaultImageResId)
				.showImageOnLoading(defaultImageResId)
				.showImageForEmptyUri(defaultImageResId)
				.showImageOnFail(defaultImageResId);
		// Returns the unbuilt builder so callers can change more options before calling build().
		return options;
	}

	
	public static void displayImage(String url,ImageView imageview,DisplayImageOptions option,ImageLoadingListener listener){
		imageLoader.displayImage(url, imageview,option,listener);
	}
	/**
	 * onLowMemory mehtod in your Application,or Activity  
	 * it can clear the memory cache.
	 * */
	public static void onLowMemory(){
		// Clears only the memory cache; disk-cached files stay.
		imageLoader.clearMemoryCache();
	}
	
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
