// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK): a share thumbnail from a drawable (not kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int drawableRes) {
    }
}
