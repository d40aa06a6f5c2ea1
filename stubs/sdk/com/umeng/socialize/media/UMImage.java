// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK): a share thumbnail from a drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int drawableRes;

    public UMImage(Context context, int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
