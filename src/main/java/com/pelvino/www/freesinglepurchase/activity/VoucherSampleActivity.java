/*
 * Shows a static sample-voucher page from its layout, with a title bar whose back icon closes the
 * screen and no other data or click handling.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

public class VoucherSampleActivity extends BaseActivity {
    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_voucher_sample;
    }

    @Override
    protected void initViews() {
        mTitle=(TitleBar) findViewById(R.id.title);
    }

    @Override
    protected void initData() {
        mTitle.setCenterTitle("凭证样本");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {

    }
}
