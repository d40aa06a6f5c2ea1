/*
 * Builds on BaseActivity's order. BaseActivity.onCreate calls setContentView, which this class
 * overrides to capture ptrFrame, and then runs initViews, initData and setClickEvent. After that,
 * this onCreate attaches the pull handler and starts the first load, so every view a subclass sets
 * up exists before beginRefresh first runs.
 */
package com.pelvino.www.freesinglepurchase.base;

import android.os.Bundle;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base of the pull-to-refresh screens: the layout holds a PtrClassicFrameLayout
 * (R.id.ptr_framelayout) and an empty-view ImageView (R.id.img_empty). Pulling down calls
 * beginRefresh(); the first load is started here once the screen is set up.
 */
public abstract class RefreshActivity extends BaseActivity {

    protected PtrClassicFrameLayout ptrFrame;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Captured here because BaseActivity.onCreate calls setContentView before initViews; it
        // stays null when setLayoutView returns 0 or the layout lacks the id.
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen without the frame still gets its first load but can't be pulled.
        if (ptrFrame != null) {
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    beginRefresh();
                }
            });
        }
        // The first load runs after BaseActivity.onCreate has finished all three set-up steps.
        beginRefresh();
    }

    /**
     * Empty defaults, so refresh screens only override the steps they use.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
    }

    protected abstract void beginRefresh();

    protected void showEmpty() {
        // Looked up on each call; a layout without img_empty is simply ignored.
        View empty = findViewById(R.id.img_empty);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    protected void dismissEmpty() {
        View empty = findViewById(R.id.img_empty);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }
}
