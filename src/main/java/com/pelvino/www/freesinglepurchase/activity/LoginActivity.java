/*
 * Signs a user in by posting the phone number, an encoded password and the analytics channel to
 * userLogin.do. Opening the screen first clears the login state kept in MyApplication and the
 * saved password flags, so reaching it acts as a logout. A successful response restores that state
 * from LoginData, binds the user id as the push alias and moves on to MainActivity. The back,
 * forget-password and sign-up links leave through explicit intents.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelvino.www.freesinglepurchase.MainActivity;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.LoginData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtUserName;
	private EditText mEtUserPwd;
	private TextView mBtnLogin;
	private TextView mTvForgetPwd;
	private TextView mTvSign;
	private RelativeLayout mRlBack;
	/**
	 * Request parameters, reused across attempts and cleared at the start of each Login call.
	 */
	private Map<String, String> param = new HashMap<>();

	@Override
	protected int setLayoutView() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		mEtUserName = (EditText) findViewById(R.id.et_login_user_name);
		mEtUserPwd = (EditText) findViewById(R.id.et_login_user_pwd);
		mBtnLogin = (TextView) findViewById(R.id.btn_login);
		mTvForgetPwd = (TextView) findViewById(R.id.tv_login_forget_pwd);
		mTvSign = (TextView) findViewById(R.id.tv_login_sign);
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		// Back opens MainActivity explicitly and finishes this screen, so the login screen is not
		// left in the back stack.
		mRlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// Clears the user id, login flag, pay-password flag and phone, and saves both password
		// flags as false. A failed login therefore leaves the user logged out.
		MyApplication application = MyApplication.getInstance();
		application.setUserId("");
		application.setLogin(false);
		application.setPayPwd(false);
		application.setCell("");
		SPUtils.saveBoolean(LoginActivity.this, "payPwd", false);
		SPUtils.saveBoolean(LoginActivity.this, "loginPwd", false);
	}

	@Override
	protected void setClickEvent() {
		mBtnLogin.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
		mTvSign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login_forget_pwd:
				Intent intent2 = new Intent(this, ForgetLoginPwdActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_login_sign:
				Intent intent1 = new Intent(this, SignActivity.class);
				startActivity(intent1);
				break;
			case R.id.btn_login:
				// The emptiness check runs on the untrimmed text, while Login sends trimmed
				// values.
				if (!TextUtils.isEmpty(mEtUserName.getText().toString()) && !TextUtils.isEmpty(mEtUserPwd.getText().toString())) {
					Login();
				} else {
					Utils.showToast("请输入用户名或密码");
				}
				break;
			default:
				break;
		}
	}

	public void Login() {
		param.clear();
		String UserPwd = mEtUserPwd.getText().toString().trim();
		// The registration channel is read from the analytics configuration and sent with every
		// login attempt.
		String channel = AnalyticsConfig.getChannel(this);
		param.put("cell", mEtUserName.getText().toString().trim());
		param.put("registerChannel", channel);
		try {
			param.put("loginPwd", AppSafeHelper.encode(UserPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ProtocolHelp.getInstance(LoginActivity.this).protocolHelp(param, "userLogin.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
			@Override
			public void fail(String message) {
				Utils.showToast(message);
			}

			@Override
			public void success(Object object) {
				LoginData data = (LoginData) object;
				// The server's user id becomes the push alias, so pushes addressed to that id
				// reach this device.
				String userId = data.userId;
				PushManager.getInstance().bindAlias(LoginActivity.this, userId);
				MyApplication myApp = MyApplication.getInstance();
				myApp.setUserId(userId);
				myApp.setLogin(true);
                // The phone saved in the app state is taken from the input field, not from the
                // response.
                myApp.setPayPwd(data.payPwd);
				myApp.setCell(mEtUserName.getText().toString().trim());
				// These are the same payPwd and loginPwd keys that initData resets to false, now
				// set from the response.
				SPUtils.saveBoolean(LoginActivity.this, "payPwd", data.payPwd);
				SPUtils.saveBoolean(LoginActivity.this, "loginPwd", data.loginPwd);
				Utils.showToast("登录成功");
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
