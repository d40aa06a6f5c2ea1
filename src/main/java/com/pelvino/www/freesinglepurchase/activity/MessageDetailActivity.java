/*
 * Shows one message. The title comes from the "title" extra, falls back to 消息 when empty, and
 * fills both the title bar and the heading. The body comes from the MsgDetailData serialized under
 * the TAG key, and the back arrow just finishes.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.MsgData;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Also serves as the intent extra key for the message detail, so senders must use this same
     * constant.
     */
    public static final String TAG = "MessageDetailActivity";
    private TitleBar titleBar;
    private TextView mTvTitle;
    private TextView mTvContent;

    private MsgData.MsgDetailData detailData;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_message_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");

        // Callers must supply this extra, because its msgContent is read below without a null
        // check.
        detailData = (MsgData.MsgDetailData) getIntent().getSerializableExtra(TAG);
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            titleBar.setCenterTitle(title);
        } else {
            mTvTitle.setText("消息");
            titleBar.setCenterTitle("消息");
        }
        if (!TextUtils.isEmpty(detailData.msgContent)) {
            // The two tabs indent the first line; empty content leaves the view with its layout
            // text.
            mTvContent.setText("\t\t" + detailData.msgContent);
        }
        titleBar.setTxtLeftIcon(R.mipmap.back);
        titleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
    }
}
