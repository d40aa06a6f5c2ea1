/*
 * Shows one web page chosen by the web extra: 1 loads a fixed help page, 2 loads the URL from the
 * contactUs extra, and any other value loads nothing and sets no center title. Links tapped inside
 * the page are not followed here; each non-null URL is opened in WebViewActivity2 instead.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

public class WebViewActivity extends BaseActivity {
    private int web;
    private TitleBar mTitle;
    private WebView webview;
    private String contactUs;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        // Defaults to 0 when the extra is absent, which falls through both branches below.
        web = getIntent().getIntExtra("web", 0);
        contactUs = getIntent().getStringExtra("contactUs");
        mTitle = (TitleBar) findViewById(R.id.title);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url!=null){
                    Intent intent = new Intent(WebViewActivity.this, WebViewActivity2.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                    // Returning true stops this WebView from loading the link itself, so the first
                    // page stays on screen.
                    return true;
                }
                return false;
            }
        });
        if (web == 1) {
            webview.loadUrl("http://203.0.113.10:8085/app/html/help.html");
            mTitle.setCenterTitle("帮助中心");
        }else if (web == 2){
            webview.loadUrl(contactUs);
            mTitle.setCenterTitle("客服中心");
        }
        mTitle.setBackgroundColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }
}
