// Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng share SDK): the Sina Weibo
// callback activity; with no platform reached it has nothing to do.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
