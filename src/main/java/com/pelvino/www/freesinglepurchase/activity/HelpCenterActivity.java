/*
 * Shows a fixed help page in a WebView under a title bar whose left icon closes the screen.
 * initViews sets up the title and its back action, and initData loads the page and turns on
 * JavaScript. setClickEvent registers the activity as the WebView's click listener, whose handler
 * does nothing.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;
import android.webkit.WebView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar mTitle;
    private WebView mWebView;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_help_center);
        mTitle.setCenterTitle("帮助中心");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.wv_help_center);

    }

    @Override
    protected void initData() {
        mWebView.loadUrl("http://203.0.113.10:8080/freestatic/help.html");
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void setClickEvent() {
        mWebView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

    }
}
