/*
 * Shows a static about page: initViews sets the title bar's centre title and back icon, whose
 * listener closes the screen, and initData then loads a fixed HTTP page into the WebView.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;
import android.webkit.WebView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

/*
*   关于界面--webView加载网址
* */

public class AboutUsActivity extends BaseActivity {

    private TitleBar mTitle;
    private WebView mWebView;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_about_us);
        mTitle.setCenterTitle("关于免单购");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.wv_about_us);
    }

    @Override
    protected void initData() {
        // mWebView must already have been found in initViews before this runs; nothing else in
        // this class configures the WebView, so it uses default settings.
        mWebView.loadUrl("http://203.0.113.10:8080/freestatic/aboutUs.html");
    }

    @Override
    protected void setClickEvent() {

    }
}
