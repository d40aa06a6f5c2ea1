package com.pelvino.www.freesinglepurchase;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @function:新浪微博分享回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
