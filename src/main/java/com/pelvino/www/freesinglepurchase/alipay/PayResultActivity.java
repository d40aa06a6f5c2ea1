/*
 * Activity built on BaseActivity's hooks; it reports 0 as its layout id and leaves every init and
 * click hook empty.
 */
package com.pelvino.www.freesinglepurchase.alipay;

import com.pelvino.www.freesinglepurchase.base.BaseActivity;

public class PayResultActivity extends BaseActivity {

    @Override
    protected int setLayoutView() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }
}
