/*
 * Loads the URL from the "url" extra into a WebView with JavaScript on. Because a plain
 * WebViewClient is installed, the WebView loads clicked links itself rather than passing them on.
 * The title bar's back icon closes the screen.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

/**
 * 网页：打开 WebViewActivity 里点到的链接（extra "url"），页面内的链接在本页打开
 */
public class WebViewActivity2 extends BaseActivity {
    private TitleBar mTitle;
    private WebView webview;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_webview2;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        webview = (WebView) findViewById(R.id.webview);
        // JavaScript stays enabled for every page loaded here, including pages reached by
        // following links.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        mTitle.setBackgroundColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setClickEvent() {

    }

}
