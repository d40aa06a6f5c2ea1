/*
 * Lets the user set a payment password by typing it twice and sending it to the server. Tapping
 * the finish button checks that both fields are filled and equal, then pwdSet encodes each entry
 * with AppSafeHelper and posts it with reqType "1" to payPwdSet.do through ProtocolHelp. On
 * success the "payPwd" flag is stored as true through SPUtils, result code 22 goes back to the
 * caller and the screen closes. On failure the server's message is shown as a toast. Layout, views
 * and click wiring are supplied through the overridden BaseActivity hooks.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.UserBean;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码设置
 */
public class PayPwdSetActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;
    private Button mBtnFinish;
    /**
     * Reused across requests: each pwdSet call puts the same three keys, replacing the values from
     * any earlier attempt.
     */
    private Map<String,String> param = new HashMap<>();
    private EditText mEtFirst;
    private EditText mEtSecond;
    private boolean isSet = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_pay_pwd_set;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title_pay_pwd_set);
        mTitle.setCenterTitle("支付密码设置");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        // Closing from the title bar skips setResult, so the caller gets no result code 22.
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnFinish = findViewById(R.id.btn_pay_pwd_set_finish);
        mEtFirst = findViewById(R.id.et_pay_pwd_set_first);
        mEtSecond = findViewById(R.id.et_pay_pwd_set_second);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_pwd_set_finish:
                // The checks run on the untrimmed text, so "abc " and "abc" fail the equality test
                // even though pwdSet trims before sending.
                if (TextUtils.isEmpty(mEtFirst.getText().toString()) || TextUtils.isEmpty(mEtSecond.getText().toString())) {
                    Utils.showToast(this, "输入项不能为空");
                } else if (!mEtFirst.getText().toString().equals(mEtSecond.getText().toString())) {
                    Utils.showToast(this, "请输入两次相同的密码");
                } else {
                    pwdSet();
                }
                break;
        }
    }

    /**
     * 支付密码设置
     */
    public void pwdSet() {
        String First = mEtFirst.getText().toString().trim();
        String Second = mEtSecond.getText().toString().trim();
        param.put("reqType","1");
        try {
            // The two entries are encoded separately and sent as passwd and rePasswd.
            param.put("passwd", AppSafeHelper.encode(First));
            param.put("rePasswd",AppSafeHelper.encode(Second));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response is parsed as UserBean, but the success callback does not read the returned
        // object.
        ProtocolHelp.getInstance(this).protocolHelp(param, "payPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(PayPwdSetActivity.this, message);
                    }

                    @Override
                    public void success(Object object) {
                        // Records locally that a payment password now exists, under the key
                        // "payPwd".
                        SPUtils.saveBoolean(PayPwdSetActivity.this,"payPwd",true);
                        Utils.showToast("设置成功");
                        isSet = true;
                        Intent intent = new Intent();
                        // The caller detects a successful set by checking for result code 22; the
                        // intent carries no extras.
                        setResult(22,intent);
                        finish();
                    }
                });
    }



}
