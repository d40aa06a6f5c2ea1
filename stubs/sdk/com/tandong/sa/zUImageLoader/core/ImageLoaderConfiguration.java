// Stand-in for SmartAndroid's bundled Universal Image Loader (com.tandong.sa.zUImageLoader.core.ImageLoaderConfiguration):
// wraps Universal Image Loader 1.9.5's default configuration, for ImageLoader.init.
package com.tandong.sa.zUImageLoader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration uil;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration uil) {
        this.uil = uil;
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
    }
}
