// Stand-in for SmartAndroid's bundled Universal Image Loader (com.tandong.sa.zUImageLoader.core.DisplayImageOptions):
// wraps Universal Image Loader 1.9.5's DisplayImageOptions and its Builder (a resource id of 0 means no image).
package com.tandong.sa.zUImageLoader.core;

import android.graphics.Bitmap;

import com.tandong.sa.zUImageLoader.core.assist.ImageScaleType;

public final class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions uil;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions uil) {
        this.uil = uil;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int imageRes) {
            b.showImageOnLoading(imageRes);
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            b.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            b.showImageOnFail(imageRes);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            b.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            b.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            b.considerExifParams(considerExifParams);
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            b.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(imageScaleType.name()));
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            b.bitmapConfig(bitmapConfig);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(b.build());
        }
    }
}
