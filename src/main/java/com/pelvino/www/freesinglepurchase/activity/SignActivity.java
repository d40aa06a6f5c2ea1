/*
 * Registers a new account by phone number in three server steps. The code button posts
 * sendVerifyCode.do and starts the countdown on that button only when the reply's bizSucc is true.
 * The finish button checks the fields. SignIn then posts registerVerifyCode.do to check the code,
 * and on success PwdSet posts register.do with the encoded passwords and the channel. A successful
 * registration stores the user in MyApplication and SPUtils, opens MainActivity and closes this
 * screen. All three requests reuse one param map, and each clears it first.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MainActivity;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.bean.LoginData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.CountDownUtils;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private EditText mEtPwdSecond;
    private Button mBtnCode;
    private TextView mBtnFinish;
    private TitleBar mTitle;
    /**
     * Built in initData with 60000, 1000 and the code button; started only after a code has been
     * sent successfully.
     */
    private CountDownUtils mCduTime;
    /**
     * Reused by every request; each request method clears it first, so keys from an earlier call
     * are not sent again.
     */
    private Map<String, String> param = new HashMap<>();

    private int position = 0;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_sign_first);
        mTitle.setCenterTitle("手机注册");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtPhone = (EditText) findViewById(R.id.et_sign_phone);
        mEtCode = (EditText) findViewById(R.id.et_sign_code);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mEtPwdSecond = (EditText) findViewById(R.id.et_pwd_second);
        mBtnCode = (Button) findViewById(R.id.btn_sign_code);
        mBtnFinish = (TextView) findViewById(R.id.btn_sign_next);
    }

    @Override
    protected void initData() {
        mCduTime = new CountDownUtils(60000, 1000, mBtnCode);
    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_code:
                // The phone number is only checked for being empty; its format is not checked
                // here.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast(this, "请输入手机号码");
                } else {
                    getCode();
                }
                break;
            case R.id.btn_sign_next:
                // The checks run in order and stop at the first failure, so only one toast shows:
                // phone, code, password, repeated password, then whether the two passwords are
                // equal.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else if (TextUtils.isEmpty(mEtCode.getText().toString())) {
                    Utils.showToast("请输入验证码");
                } else if (TextUtils.isEmpty(mEtPwd.getText().toString())) {
                    Utils.showToast("请输入密码");
                } else if (TextUtils.isEmpty(mEtPwdSecond.getText().toString())) {
                    Utils.showToast("请再次输入密码");
                } else if (!mEtPwdSecond.getText().toString().equals(mEtPwd.getText().toString())) {
                    Utils.showToast("您输入的两次密码不一致");
                } else {
                    SignIn();
                }
                break;
        }
    }

    /**
     * Only the phone and code are sent here. The password step runs from this request's success
     * callback, so it starts only after the server accepts the code.
     */
    public void SignIn() {
        param.clear();
        param.put("cell", mEtPhone.getText().toString());
        param.put("checkCode", mEtCode.getText().toString());
        ProtocolHelp.getInstance(this).protocolHelp(param, "registerVerifyCode.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(SignActivity.this, message);
            }

            @Override
            public void success(Object object) {
                PwdSet();
            }
        });
    }

    public void PwdSet() {
        param.clear();
        param.put("cell", mEtPhone.getText().toString());
        param.put("checkCode", mEtCode.getText().toString());
        String pwd = mEtPwd.getText().toString();
        String PwdSecond = mEtPwdSecond.getText().toString();
        // 渠道名
        String channel = AnalyticsConfig.getChannel(this);
        param.put("registerChannel", channel);
        // If encoding throws, the trace is printed and the request still goes out. A throw on the
        // first value leaves out both password keys; a throw on the second leaves out only
        // repasswd.
        try {
            param.put("passwd", AppSafeHelper.encode(pwd));
            param.put("repasswd", AppSafeHelper.encode(PwdSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "register.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(SignActivity.this, message);
            }

            @Override
            public void success(Object object) {
                LoginData data = (LoginData) object;
                String userId = data.userId;
                MyApplication.getInstance().setUserId(userId);
                MyApplication.getInstance().setLogin(true);
                // The server's flags are saved under payPwd and loginPwd. loginPwd is then written
                // again as true, so the stored value is true whatever the server sent.
                SPUtils.saveBoolean(SignActivity.this, "payPwd", data.payPwd);
                SPUtils.saveBoolean(SignActivity.this, "loginPwd", data.loginPwd);
                // The stored cell comes from the input field, not from the response.
                MyApplication.getInstance().setCell(mEtPhone.getText().toString());
                SPUtils.saveBoolean(SignActivity.this, "loginPwd", true);
                // finish removes this screen, so going back from MainActivity does not return to
                // the registration form.
                startActivity(new Intent(SignActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    public void getCode() {
        param.clear();
        param.put("cell", mEtPhone.getText().toString());
        param.put("type", "regist");
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(SignActivity.this, message);
            }

            @Override
            public void success(Object object) {
                BaseData data = (BaseData) object;
                // A reply can reach success with bizSucc false. In that case the server's errMsg
                // is shown and the countdown does not start.
                if (data.bizSucc) {
                    mCduTime.start();
                    Utils.showToast(SignActivity.this, "发送成功");
                } else {
                    Utils.showToast(SignActivity.this, data.errMsg);
                }
            }
        });
    }
}
