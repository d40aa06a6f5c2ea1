/*
 * Lets a user reset the login password after phone verification. The screen collects a phone
 * number, a verification code and the new password twice, then posts them. initViews finds the
 * views, initData builds the countdown around the code button found there, and setClickEvent sends
 * both button clicks to onClick. The code button runs getCode and the finish button runs
 * modifyPwd. A successful reset opens LoginActivity and closes this screen.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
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

public class ForgetLoginPwdActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar mTitle;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwdFirst;
    private EditText mEtPwdSecond;
    private Button mBtnFinish;
    private Button mBtnCode;
    private CountDownUtils mCduTime;
    /**
     * Request parameters shared by both requests. getCode empties the map first, but modifyPwd
     * only adds or overwrites keys, so after a code request the map still holds cell, which
     * modifyPwd then replaces with the trimmed number.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_forget_login_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_forget_login_pwd);
        mTitle.setCenterTitle("忘记密码");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtPhone = (EditText) findViewById(R.id.et_forget_login_pwd_phone);
        mEtCode = (EditText) findViewById(R.id.et_forget_login_pwd_code);
        mEtPwdFirst = (EditText) findViewById(R.id.et_forget_login_pwd_first);
        mEtPwdSecond = (EditText) findViewById(R.id.et_forget_login_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_forget_login_pwd_finish);
        mBtnCode = (Button) findViewById(R.id.btn_forget_login_pwd_code);
    }

    @Override
    protected void initData() {
        // Needs mBtnCode, so initViews must already have run. The arguments are 60 * 1000 = 60000
        // and 1000, together with the code button.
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
            case R.id.btn_forget_login_pwd_finish:
                modifyPwd();
                break;
            case R.id.btn_forget_login_pwd_code:
                // The check uses the untrimmed text, so a phone field holding only spaces passes
                // and a code request is still sent.
                if (TextUtils.isEmpty(mEtPhone.getText().toString()))
                {
                    Utils.showToast(this,"请输入手机号码");
                }else {
                    // The countdown starts before the request and runs whatever its outcome; a
                    // failed send only shows the returned message in a toast.
                    mCduTime.start();
                    getCode();
                }
                break;
            default:
                break;
        }
    }

    public void modifyPwd()
    {
        // Both entries are only trimmed. They are not compared with each other or checked for
        // emptiness before being sent.
        String PwdFirst = mEtPwdFirst.getText().toString().trim();
        String PwdSecond = mEtPwdSecond.getText().toString().trim();
        param.put("reqType","3");
        // If encoding throws, the stack trace is printed and the request still goes out. On a
        // first attempt it lacks passwd and repasswd; on a later attempt it carries the values
        // from the earlier one.
        try {
            param.put("passwd", AppSafeHelper.encode(PwdFirst));
            param.put("repasswd",AppSafeHelper.encode(PwdSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("cell",mEtPhone.getText().toString().trim());
        param.put("checkCode",mEtCode.getText().toString().trim());
        // Posts to loginPwdSet.do and parses the reply as UserBean. The parsed object is not used:
        // only the split between success and fail matters.
        ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do",
                ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object o) {
                        Utils.showToast("重置密码成功！");
                        // On success the login screen is started and this activity is finished, so
                        // pressing back does not return to the reset form.
                        startActivity(new Intent(ForgetLoginPwdActivity.this,LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void fail(String s) {
                        Utils.showToast(ForgetLoginPwdActivity.this, s);
                    }

                });
    }

    public void getCode()
    {
        param.clear();
        // Unlike modifyPwd, this sends the number untrimmed.
        param.put("cell", mEtPhone.getText().toString());
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do",
                ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object o) {
                        Utils.showToast(ForgetLoginPwdActivity.this, "发送成功");
                    }

                    @Override
                    public void fail(String s) {
                        Utils.showToast(ForgetLoginPwdActivity.this, s);
                    }

                });
    }
}
