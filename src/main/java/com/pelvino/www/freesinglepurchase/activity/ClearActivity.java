/*
 * Confirms a cache wipe. The done button clears all cache through DataCleanManager, recomputes the
 * cache size and returns it under "cache" with result code 133. Cancel closes the screen without
 * setting a result.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.utils.DataCleanManager;

public class ClearActivity extends BaseActivity {

    private String cache;
    private Button mBtnDone;
    private Button mBtnCancel;

    @Override
    protected int setLayoutView() {
        return R.layout.layout_clear;
    }

    @Override
    protected void initViews() {
        // Size passed in by the caller. It is what gets returned if recomputing the size after the
        // wipe throws.
        cache = getIntent().getStringExtra("cache");
        mBtnDone = (Button) findViewById(R.id.btn_done);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData() {
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.clearAllCache(ClearActivity.this);
                try {
                    cache = DataCleanManager.getTotalCacheSize(ClearActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("cache", cache);
                ClearActivity.this.setResult(133, intent);
                ClearActivity.this.finish();
            }
        });
        // Finishes without calling setResult, so the caller receives no 133 result and no new
        // size.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearActivity.this.finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
    }
}
