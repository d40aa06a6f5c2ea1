/*
 * Shows a promotion web page for the logged-in user and lets them share an invitation link through
 * the Umeng share board. The two URLs come from the intent extras PROMOTION and SHARE_2_YOU. When
 * either extra is missing, they come from an asynchronous config request instead. Either way, the
 * page is loaded with the user id appended, and initShareDialog builds mShareAction; the title-bar
 * icon and mTvShare do nothing until it exists. The WebView client shows the title bar and the
 * share text only on pages whose URL contains "rank.html". UMShareAPI is given the saved state,
 * activity results and the destroy call so the SDK can finish shares that open another app.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AppVersionData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.Des3;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

public class NeedMoneyActivity extends BaseActivity {
    private WebView mWebView;
    private TitleBar mTitle;
    private ShareAction mShareAction;
    private TextView  mTvShare;
    private ShareBoardConfig mShareBoardConfig;
    /**
     * Base URL of the promotion page; the user id is added as a query parameter when the page is
     * loaded.
     */
    private String PROMOTION = "";
    /**
     * Base URL of the invitation link. initShareDialog appends the encoded user id to it, so from
     * then on it holds the full link that is both shared and copied to the clipboard.
     */
    private String SHARE_2_YOU = "";
    /**
     * Receives the outcome of a share started by mShareAction.share() and reports it with a toast;
     * onStart has nothing to do.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The SDK may call this on the main thread or on one of its own; the toast is posted
            // to the main thread either way.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("分享失败！");
                }
            });
            if (throwable != null) {
                Log.e("share_log", "onError: -----------" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast("您已取消分享！");
        }
    };

    @Override
    protected int setLayoutView() {
        return R.layout.activity_need_money;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mWebView = (WebView) findViewById(R.id.wv_share);
        mTvShare = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share SDK store its pending state so that fetchAuthResultWithBundle in onCreate
        // can pick it up after the activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recovers an authorization result that arrived while the activity was being recreated;
        // the listener ignores every outcome, so this call only hands the result to the SDK.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
        // Runtime permissions exist from API 23 on; below that they are granted at install time,
        // so nothing is requested. This class does not override onRequestPermissionsResult, so the
        // user's answer to request 123 is not read here.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    @Override
    protected void initData() {
        PROMOTION = getIntent().getStringExtra("PROMOTION");
        SHARE_2_YOU = getIntent().getStringExtra("SHARE_2_YOU");
        // getConfigInfo is asynchronous: without both extras the page and the share link are
        // built from its answer, not from the empty values present now.
        if (TextUtils.isEmpty(PROMOTION) || TextUtils.isEmpty(SHARE_2_YOU)) {
            getConfigInfo();
        }
        mTitle.setCenterTitle("推广有奖");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedMoneyActivity.this.finish();
            }
        });
        mTitle.setTxtRightIcon(R.mipmap.icon_fenxiang);
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both extras there is nothing to share until the config has answered.
                if (mShareAction == null) {
                    return;
                }
                // Closes any board already showing before opening it again.
                mShareAction.close();
                mShareAction.open(mShareBoardConfig);
            }
        });
        // JavaScript is enabled for the page, and LOAD_NO_CACHE makes every load come from the
        // network, so each visit shows current server data.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("rank.html")) {
                    mTitle.setVisibility(View.VISIBLE);
                    mTvShare.setVisibility(View.VISIBLE);
                } else {
                    mTitle.setVisibility(View.GONE);
                    mTvShare.setVisibility(View.GONE);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().contains("rank.html") && mTitle.getVisibility() == View.GONE) {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        // Both extras were given, so the page and share board are built at once; otherwise
        // getConfigInfo builds them when its reply arrives.
        if (!TextUtils.isEmpty(PROMOTION) && !TextUtils.isEmpty(SHARE_2_YOU)) {
            mWebView.loadUrl(PROMOTION + "?userId=" + MyApplication.getInstance().getLoginUserId());
            initShareDialog();
        }
    }

    @Override
    protected void setClickEvent() {
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareAction == null) {
                    return;
                }
                mShareAction.open(mShareBoardConfig);
            }
        });
    }

    /**
     * Builds the shared web content and the share board from the current SHARE_2_YOU, so
     * SHARE_2_YOU must be set before this runs.
     */
    private void initShareDialog() {
        try {
            // The user id is encoded with Des3 before it goes into the link; if encoding throws,
            // the link stays without the parameter and the board is still built.
            SHARE_2_YOU += "?userId=" + Des3.encode(MyApplication.getInstance().getLoginUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMWeb umWeb = new UMWeb(SHARE_2_YOU);
        UMImage thumb = new UMImage(this, R.drawable.share_logo);
        umWeb.setTitle("只要签到，购物就免单");
        umWeb.setThumb(thumb);
        umWeb.setDescription("您的好友购买的商品都免单了，你也来试试吧！");
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);
        // The board shows five platforms plus one custom copy-link button, whose keyword
        // "umeng_sharebutton_copyurl" is what the click callback checks; setCallback routes share
        // results to mUMShareListener.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA).addButton("umeng_socialize_text_copy_url_key", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl").withMedia(umWeb).withText(umWeb.getTitle()).setCallback(mUMShareListener).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // A null media means a custom button was pressed. Only the copy-link button is
                // handled: it copies the full SHARE_2_YOU without starting a share.
                if (share_media == null) {
                    if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(SHARE_2_YOU);
                        ToastUtils.showToast("复制成功！");
                    }
                    return;
                } else if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    if (!Utils.isInstalledApp(NeedMoneyActivity.this, "com.tencent.mm")) {
                        ToastUtils.showToast("您未安装微信,无法分享！");
                        mShareAction.close();
                        return;
                    }
                } else if (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE)) {
                    if (!Utils.isInstalledApp(NeedMoneyActivity.this, "com.tencent.mobileqq")) {
                        ToastUtils.showToast("您未安装QQ,无法分享！");
                        mShareAction.close();
                        return;
                    }
                }
                Log.e("share_log", "onclick: ---------------------------" + umWeb.toString());
                // Sets the chosen platform and starts the share; the outcome arrives in
                // mUMShareListener.
                mShareAction.setPlatform(share_media).share();
            }
        });
    }

    /**
     * Created as a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there; shouldInterceptRequest sends the only message, what = 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mTitle.setVisibility(View.VISIBLE);
                mTvShare.setVisibility(View.VISIBLE);
            }
        }
    };

    private void getConfigInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("configKeys", "SHARE_2_YOU,PROMOTION");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String string) {
                // A failed request only shows its message; the page stays blank and both share
                // buttons keep returning early because mShareAction is never built.
                ToastUtils.showToastShort(string);
            }

            @Override
            public void success(Object object) {
                AppVersionData data = (AppVersionData) object;
                if (data != null) {
                    if (data.data != null && data.data.size() > 1) {
                        // The values are read by position, so SHARE_2_YOU is assumed first and
                        // PROMOTION second, matching the configKeys order; a reply without both is
                        // left unused.
                        SHARE_2_YOU = data.data.get(0).configValue;
                        PROMOTION = data.data.get(1).configValue;
                        mWebView.loadUrl(PROMOTION + "?userId=" + MyApplication.getInstance().getLoginUserId());
                        initShareDialog();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives the results of the activities it launched for a
        // share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, e.g. from the rank page back to the promotion
        // page, and closes the activity only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK resources held for this activity.
        UMShareAPI.get(this).release();
    }
}
