package com.pelvino.www.freesinglepurchase.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: sets the layout, then runs initViews, initData and setClickEvent. A
 * FragmentActivity keeps the framework's generic findViewById, which screens assign without a cast.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout of 0 skips setContentView; initViews still runs. The order views, then data,
        // then clicks lets initData use the views.
        int layout = setLayoutView();
        if (layout != 0) {
            setContentView(layout);
        }
        initViews();
        initData();
        setClickEvent();
    }

    protected abstract int setLayoutView();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setClickEvent();
}
