// Stand-in for SmartAndroid's bundled Universal Image Loader (com.tandong.sa.zUImageLoader.core.ImageLoader).
// Hands on to Universal Image Loader 1.9.5, which must be given a configuration through init() first.
package com.tandong.sa.zUImageLoader.core;

import android.widget.ImageView;

import com.tandong.sa.zUImageLoader.core.listener.ImageLoadingListener;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final com.nostra13.universalimageloader.core.ImageLoader uil =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(ImageLoaderConfiguration configuration) {
        uil.init(configuration.uil);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        uil.displayImage(uri, imageView, options == null ? null : options.uil, listener);
    }

    public void clearMemoryCache() {
        uil.clearMemoryCache();
    }
}
