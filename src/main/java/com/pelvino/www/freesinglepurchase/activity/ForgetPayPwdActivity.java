/*
 * Lets a user reset the payment password after phone verification. The flow matches the
 * login-password reset, but the request goes to forgetPayPwd.do and uses the keys mobile and
 * rePasswd. initViews must run before initData, because the countdown is built around the code
 * button it finds. getCode and modifyPwd share one param map. Success only closes this screen.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.bean.UserBean;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.CountDownUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class ForgetPayPwdActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar mTitle;
    private EditText mEtForgetPayPwdPhone;
    private EditText mEtForgetPayPwdCode;
    private EditText mEtForgetPayPwdFirst;
    private EditText mEtForgetPayPwdSecond;
    private Button mBtnFinish;
    private Button mBtnCode;
    private CountDownUtils mCduTime;
    /**
     * Shared by both requests. getCode clears it; modifyPwd only adds keys. A cell entry left by a
     * code request therefore stays in the map and is posted with the reset.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_forget_pay_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_forget_pay_pwd);
        mTitle.setCenterTitle("找回支付密码");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtForgetPayPwdPhone = (EditText) findViewById(R.id.et_forget_pay_pwd_phone);
        mEtForgetPayPwdCode = (EditText) findViewById(R.id.et_forget_pay_pwd_code);
        mEtForgetPayPwdFirst = (EditText) findViewById(R.id.et_forget_pay_pwd_first);
        mEtForgetPayPwdSecond = (EditText) findViewById(R.id.et_forget_pay_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_forget_pay_pwd_finish);
        mBtnCode = (Button) findViewById(R.id.btn_forget_pay_pwd_code);
    }

    @Override
    protected void initData() {
        // Built from mBtnCode, which initViews sets. The arguments are 60 * 1000 = 60000 and 1000
        // with the code button.
        mCduTime = new CountDownUtils(60*1000,1000,mBtnCode);
    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_forget_pay_pwd_finish:
                modifyPwd();
                break;
            case R.id.btn_forget_pay_pwd_code:
                // Only an empty untrimmed field is rejected, so whitespace alone still triggers a
                // request. The switch has no default, so clicks from other views are ignored.
                if (TextUtils.isEmpty(mEtForgetPayPwdPhone.getText().toString()))
                {
                    Utils.showToast(this,"请输入手机号码");
                }else {
                    // The countdown starts whether or not the code request later succeeds.
                    mCduTime.start();
                    getCode();
                }
                break;
        }
    }

    public void getCode()
    {
        // Clearing drops any password keys from an earlier reset attempt before the phone is
        // added.
        param.clear();
        param.put("cell", mEtForgetPayPwdPhone.getText().toString());
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do",
                ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object o) {
                        Utils.showToast(ForgetPayPwdActivity.this, "发送成功");
                    }

                    @Override
                    public void fail(String s) {
                        Utils.showToast(ForgetPayPwdActivity.this, s);
                    }

                });
    }

    public void modifyPwd()
    {
        // Both entries are trimmed, but they are neither compared nor checked for emptiness here.
        String PwdFirst = mEtForgetPayPwdFirst.getText().toString().trim();
        String PwdSecond = mEtForgetPayPwdSecond.getText().toString().trim();
        // When encoding throws, the trace is printed and the request continues. On a first attempt
        // it has no passwd or rePasswd; on a later attempt it carries the values already in the
        // map.
        try {
            param.put("passwd", AppSafeHelper.encode(PwdFirst));
            param.put("rePasswd", AppSafeHelper.encode(PwdSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reset names the phone mobile rather than cell, so a cell entry left from getCode is
        // sent alongside it.
        param.put("mobile", mEtForgetPayPwdPhone.getText().toString().trim());
        param.put("checkCode", mEtForgetPayPwdCode.getText().toString().trim());
        // The UserBean result is ignored; success or failure decides the outcome.
        ProtocolHelp.getInstance(this).protocolHelp(param, "forgetPayPwd.do",
                ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object o) {
                        Utils.showToast("密码修改成功！");
                        // Unlike the login reset, success opens no other screen. Finishing returns
                        // to whatever activity is below in the back stack.
                        finish();
                    }

                    @Override
                    public void fail(String s) {
                        Utils.showToast(ForgetPayPwdActivity.this, s);
                    }

                });
    }
}
