/*
 * Shows a fixed contact page in a WebView below a title bar headed "联系我们", whose back button
 * finishes the activity. The page address is hard-coded in initData, and nothing else is loaded or
 * handled.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;
import android.webkit.WebView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

public class ContactUsActivity extends BaseActivity {
    private TitleBar mTitle;

    private WebView mWebView;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_contact_us);
        mTitle.setCenterTitle("联系我们");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.wv_contact_us);

    }

    @Override
    protected void initData() {
        // Relies on mWebView having been found in initViews; the page is loaded with the WebView's
        // default settings.
        mWebView.loadUrl("http://203.0.113.10:8080/freestatic/contactUs.html");
    }

    @Override
    protected void setClickEvent() {

    }
}
