// Stand-in for SmartAndroid's bundled Universal Image Loader (com.tandong.sa.zUImageLoader.core.assist.ImageScaleType):
// handed on by name to Universal Image Loader 1.9.5's ImageScaleType.
package com.tandong.sa.zUImageLoader.core.assist;

public enum ImageScaleType {
    /**
     * The only scale type here, unlike Universal Image Loader, which has others too.
     */
    IN_SAMPLE_INT
}
