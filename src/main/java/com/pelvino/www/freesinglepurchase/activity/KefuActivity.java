/*
 * Hosts a WebView page in one of two modes chosen by the boolean isHelp extra. Help mode shows a
 * bottom bar with clickable phone and chat entries. Service mode parses a shop name, phone and
 * chat number from the URL's query, stores them as cookies for the base URL and loads that URL.
 * Link clicks stay inside the WebView and toggle the title bar by whether the URL contains
 * index2.html; such requests seen off the main thread are relayed through mHandler. Back steps
 * through WebView history, and session cookies are removed on destroy.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KefuActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "KefuActivity";

    /**
     * Intent extra key that selects help mode; the page URL itself arrives under TAG.
     */
    public static final String TAG_HELP = "isHelp";
    private TitleBar mTitleBar;
    private WebView mWebView;
    /**
     * Set from the TAG extra in initData; in service mode its query part is stripped off after
     * parsing.
     */
    private String kefuUrl = "";
    /**
     * shopName, cell and qq are filled only in service mode and reach the page as cookies; in help
     * mode they stay empty.
     */
    private String shopName = "";
    private String cell = "";
    private String qq = "";
    private boolean isHelp;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_ke_fu;
    }

    @Override
    protected void initViews() {
        isHelp = getIntent().getBooleanExtra(TAG_HELP, false);
        mTitleBar = (TitleBar) findViewById(R.id.title_ke_fu);
        mTitleBar.setCenterTitle(isHelp ? "帮助中心" : "客服中心");
        mTitleBar.setTxtLeftIcon(R.mipmap.back);
        mWebView = (WebView) findViewById(R.id.wv_ke_fu);
        // The phone and chat listeners are attached only in help mode, the same mode in which the
        // bottom bar holding them is visible.
        if (isHelp) {
            findViewById(R.id.ll_tel).setOnClickListener(this);
            findViewById(R.id.ll_qq).setOnClickListener(this);
        }
        findViewById(R.id.ll_bottom_bar).setVisibility(isHelp ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        kefuUrl = getIntent().getStringExtra(TAG);
        if (!TextUtils.isEmpty(kefuUrl) && !isHelp) {
            // The query must hold at least three &-separated pairs, read by position; each value
            // is the text after its first '='. For example, "x?a=1&b=2&c=3" gives kefuUrl "x",
            // shopName "1", cell "2" and qq "3".
            String[] data = kefuUrl.split("[?]")[1].split("[&]");
            kefuUrl = kefuUrl.split("[?]")[0];
            shopName = data[0].substring(data[0].indexOf("=") + 1, data[0].length());
            cell = data[1].substring(data[1].indexOf("=") + 1, data[1].length());
            qq = data[2].substring(data[2].indexOf("=") + 1, data[2].length());
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Cookies are written before loadUrl so the first request for kefuUrl carries them.
        // Caching is off, so each visit fetches the page again.
        setCookie(kefuUrl);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The title bar is shown only on pages whose URL contains index2.html. The link is
                // loaded in this same WebView, and returning true stops the system from opening
                // another app.
                if (url.contains("index2.html")) {
                    mTitleBar.setVisibility(View.VISIBLE);
                } else {
                    mTitleBar.setVisibility(View.GONE);
                }
                view.loadUrl(url);
                return true;
            }

            // This overload exists only from API 21 and runs on a WebView worker thread, so the
            // title bar change is posted to mHandler instead of touching the view here. It posts
            // only while the bar is hidden, and returning the super result lets the request load
            // normally.
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().contains("index2.html") && mTitleBar.getVisibility() == View.GONE) {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }

                return super.shouldInterceptRequest(view, request);
            }
        });
        mWebView.loadUrl(kefuUrl);
    }

    @Override
    protected void setClickEvent() {
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置返回键的操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and closes the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // 返回前一个页面
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The cookies from setCookie carry no expiry, so they are session cookies that
        // removeSessionCookie clears. sync below API 21 and flush from 21 persist the change.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        super.onDestroy();
    }


    /**
     * In service mode, writes three cookies for mUrl. Only the shop name is URL-encoded as UTF-8;
     * the phone and chat values are sent raw. If encoding throws, the shop name cookie is skipped
     * and the other two are still set.
     */
    private void setCookie(String mUrl) {
        if (!isHelp) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            try {
                cookieManager.setCookie(mUrl, "shopName=" + URLEncoder.encode(shopName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            cookieManager.setCookie(mUrl, "cell=" + cell);
            cookieManager.setCookie(mUrl, "shopQQ=" + qq);
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            Log.e(TAG, "setCookie: " + mUrl);
        }
    }

    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity, which
     * is the main thread; message 1 shows the title bar.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq:
                // If the chat app's package is not installed, the number is copied to the
                // clipboard and a toast confirms it. Otherwise a scheme URI opens a chat with that
                // number inside the app.
                if (!Utils.isInstalledApp(this, "com.tencent.mobileqq")) {
                    ToastUtils.showToast("QQ号1234567890 复制成功");
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(null, "1234567890"));
                } else {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=1234567890";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            case R.id.ll_tel:
                showTelDialog();
                break;
        }
    }

    /**
     * Cancel dismisses the dialog. Confirm opens the dialer with the number filled in but does not
     * place the call, and the dialog stays open behind it.
     */
    private void showTelDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();// 在 window.setContentView之前调用
        mDialog.setCancelable(true);// 可以通过BACK键取消
        mDialog.getWindow().setContentView(R.layout.dialog_tel_view);
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //拨打电话！
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-00000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
