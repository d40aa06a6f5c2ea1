// Stand-in for SmartAndroid's bundled Universal Image Loader (com.tandong.sa.zUImageLoader.core.listener.ImageLoadingListener):
// Universal Image Loader 1.9.5's listener, so one can be handed on as it is.
package com.tandong.sa.zUImageLoader.core.listener;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
