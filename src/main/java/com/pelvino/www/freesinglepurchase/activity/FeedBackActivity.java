/*
 * Sends free-text feedback to the server. The commit click checks that the text is non-empty and
 * then calls Submit, which posts the text as "message" to feedBack.do. On success a toast confirms
 * and the activity closes; on failure the server's message is toasted and the text stays for
 * another try. The click listeners are wired in initData, and setClickEvent is empty.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.CompleteOrderData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

    private EditText mEtFeedBack;
    private TextView mTvCommit;
    private ImageView mIvBack;
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViews() {
        mEtFeedBack = (EditText) findViewById(R.id.et_feedback);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is rejected; whitespace such as "   " passes and is sent.
                if (TextUtils.isEmpty(mEtFeedBack.getText().toString())) {
                    Utils.showToast("请输入您的建议");
                } else {
                    Submit();
                }
            }
        });
    }

    /**
     * Clears the map so that only the message key is sent. The response is parsed as
     * CompleteOrderData, but its content is not read.
     */
    private void Submit() {
        param.clear();
        param.put("message", mEtFeedBack.getText().toString());
        ProtocolHelp.getInstance(this).protocolHelp(param, "feedBack.do", ProtocolManager.HttpMethod.POST, CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                Utils.showToast("提交成功");
                // The activity closes only after the server accepts the feedback.
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {

    }
}
