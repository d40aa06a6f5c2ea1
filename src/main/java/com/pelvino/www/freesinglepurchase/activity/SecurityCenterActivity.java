/*
 * Lets the user reach the login and pay password screens and the pay-account screens. Two flags
 * read through SPUtils choose each password label, and whether a click opens a modify screen or a
 * set screen. Set screens are started for a result, and a matching result flips the flag in
 * memory. The bind entry first asks getPayAccount.do for existing accounts, then opens the
 * add-account screen when there are none and the account list otherwise.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.PayAccountBean;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvLoginPwd, mTvPayPwd;
    private TitleBar mTitle;

    /**
     * Stored flags read in initData, false when absent. True sends clicks to the modify screen,
     * false to the set screen.
     */
    private boolean loginPwd;
    private boolean payPwd;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_security_center);
        mTitle.setCenterTitle("安全中心");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvLoginPwd = (TextView) findViewById(R.id.tv_modify_login_password);
        mTvPayPwd = (TextView) findViewById(R.id.tv_modify_pay_password);
        findViewById(R.id.tv_bind_pay).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loginPwd = SPUtils.getBoolean(this, "loginPwd", false);
        payPwd = SPUtils.getBoolean(this, "payPwd", false);
        if (loginPwd) {
            mTvLoginPwd.setText("登录密码修改");
        } else {
            mTvLoginPwd.setText("登录密码设置");
        }
        if (payPwd) {
            mTvPayPwd.setText("支付密码修改");
        } else {
            mTvPayPwd.setText("支付密码设置");
        }

    }

    @Override
    protected void setClickEvent() {
        mTvLoginPwd.setOnClickListener(this);
        mTvPayPwd.setOnClickListener(this);
    }


    /**
     * Set screens are opened for a result with request codes 11 (login, which also gets the user's
     * cell) and 21 (pay), and onActivityResult checks these codes. Modify screens are plain starts
     * whose results are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_login_password://登录密码
                if (loginPwd) {
                    startActivity(new Intent(this, LoginPwdModifyActivity.class));
                } else {
                    Intent intent = new Intent(this, LoginPwdSetActivity.class);
                    intent.putExtra("cell", MyApplication.getInstance().getCell());
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.tv_modify_pay_password://支付密码
                if (payPwd) {
                    startActivity(new Intent(this, PayPwdModifyActivity.class));
                } else {
                    Intent intent = new Intent(this, PayPwdSetActivity.class);
                    startActivityForResult(intent, 21);
                }
                break;
            case R.id.tv_bind_pay:
                getAccount();
                break;

            default:
                break;
        }
    }

    /**
     * Posts without parameters. An empty obj list opens the add-account screen; otherwise
     * MyAccountActivity opens with "what_start" naming this screen. Failure shows the server
     * message as a toast.
     */
    public void getAccount() {
        ProtocolHelp.getInstance(this).protocolHelp("getPayAccount.do", ProtocolManager.HttpMethod.POST,
                PayAccountBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);

                    }

                    @Override
                    public void success(Object object) {
                        PayAccountBean bean = (PayAccountBean) object;
                        if (bean.obj.size() == 0) {
                            startActivity(new Intent(SecurityCenterActivity.this, AddAccountActivity.class));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(SecurityCenterActivity.this, MyAccountActivity.class);
                            intent.putExtra("what_start", "SecurityCenterActivity");
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Reacts only to result code 12 for request 11 and 22 for request 21; any other result, such
     * as a cancelled set screen, leaves label and flag unchanged. Nothing is written back through
     * SPUtils here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label and the flag change together, so the next click opens the modify screen.
        if (requestCode == 11 && resultCode == 12) {
            mTvLoginPwd.setText("登录密码修改");
            loginPwd = true;
        } else if (requestCode == 21 && resultCode == 22) {
            mTvPayPwd.setText("支付密码修改");
            payPwd = true;
        }
    }
}
