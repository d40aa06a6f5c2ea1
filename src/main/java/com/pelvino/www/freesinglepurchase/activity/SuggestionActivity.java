/*
 * Sends the user's feedback text to feedBack.do and closes once the request succeeds. The title
 * bar, text field and button are wired in initViews and setClickEvent, and initData loads nothing.
 * A failed request only shows its message, so the entered text stays for another try.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * @function 意见反馈
 */

public class SuggestionActivity extends BaseActivity {

    private TitleBar mTitle;
    private EditText mEtSuggestion;
    private Button mBtnSubmit;
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_suggestion);
        mTitle.setCenterTitle("意见反馈");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtSuggestion = (EditText) findViewById(R.id.et_suggestion);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestion();
            }
        });
    }

    public void sendSuggestion() {
        param.clear();
        // param is cleared first, so each submit carries only this key. The text is trimmed, so "
        // slow  " is sent as "slow" and blank input is sent as an empty string.
        param.put("message",mEtSuggestion.getText().toString().trim());
        ProtocolHelp.getInstance(SuggestionActivity.this).protocolHelp(param, "feedBack.do", ProtocolManager.HttpMethod.GET, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Shows the failure message and leaves the activity open.
                Utils.showToast(SuggestionActivity.this, message);

            }

            @Override
            public void success(Object object) {
                Utils.showToast(SuggestionActivity.this, "提交成功");
                finish();
            }
        });
    }

}
