/*
 * Collects a withdrawal account and amount, labels the destination from the launching Intent's
 * flags, and once both fields are filled opens a trade-password dialog. When the password widget
 * reports a finished entry, the encoded password is sent to verifyPayPwd.do. On success the dialog
 * closes and applyWithdraw.do is posted with type, account and amount; its success opens
 * WithdrawDepositSuccessActivity with type "balance". The flag field is set in initData and read
 * again inside the verification callback, and initData writes to mTvWay, so it needs initViews to
 * have run first.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.ApplyWithDrawData;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.KeyBoardUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.PayPwdEditText;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现确认页面
 */
public class WithdrawDepositConfirmActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar mTitle;
	private Button mBtnNext;
	private TextView mTvWay;
	private TextView mTvAccount;
	private EditText mEtSum;
	/**
	 * Destination code taken from the Intent flags: 0 selects Alipay and 1 selects WeChat. Any
	 * other value keeps the layout's default label, and the withdrawal request is then sent
	 * without a withdrawType entry.
	 */
	private int flag;

	@Override
	protected int setLayoutView() {
		return R.layout.activity_withdraw_deposit;
	}

	@Override
	protected void initViews() {
		mBtnNext = (Button) findViewById(R.id.btn_withdraw_next_second);
		mTvWay = (TextView) findViewById(R.id.tv_way_to_cash);
		mTvAccount = (TextView) findViewById(R.id.tv_account_to_cash);
		mEtSum = (EditText) findViewById(R.id.et_withdraw_sum);
		mTitle = (TitleBar) findViewById(R.id.title_withdraw_deposit);
		mTitle.setCenterTitle("余额提现");
		mTitle.setTxtLeftIcon(R.drawable.button_back);
		mTitle.setLeftTxtListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// This reads the Intent's flags field, not an extra, so the launching code has to put the
		// code there with setFlags or addFlags.
		flag = getIntent().getFlags();
		if(flag == 0){
			mTvWay.setText("提取到支付宝：");
		}else if(flag ==1){
			mTvWay.setText("提取到微信：");
		}
	}

	@Override
	protected void setClickEvent() {
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.btn_withdraw_next_second:
                // Only emptiness is checked. The amount is not parsed, and it is later sent
                // exactly as typed, so text such as " " passes this check.
                if("".equals(mTvAccount.getText().toString())){
                    Utils.showToast("请输入账户名");
                }else if("".equals(mEtSum.getText().toString())){
                    Utils.showToast("请输入提现金额");
                }else{
                    showVerifyTradePwdDialog();
                }
                break;
            default:
                break;
        }


	}
	private void showVerifyTradePwdDialog() {
		// The content view is set after show() so the layout the dialog installs while showing
		// does not replace it.
		final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.dialog_verify_trade_pwd);
		// An AlertDialog window normally blocks the soft keyboard for its EditTexts; clearing
		// these two flags lets the keyboard open for the password field.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		final TextView mTvErrorPrompt = (TextView) mDialog.getWindow().findViewById(R.id.tv_trade_error_prompt);

		final PayPwdEditText mPwdTextView = (PayPwdEditText)mDialog.getWindow().
				findViewById(R.id.view_password);
		mPwdTextView.initStyle(R.drawable.edit_num_bg, 6, 0.55f,
				R.color.text_gray, R.color.text_gray, 20);
		mPwdTextView.getEditText().requestFocus();
		// Focus is requested before the keyboard is opened so the keyboard targets the password
		// field.
		KeyBoardUtils.openKeybord(mPwdTextView.getEditText(), getBaseContext());

		mPwdTextView.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
			@Override
			public void onFinish(String password) {
				KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), WithdrawDepositConfirmActivity.this);
				Map<String,String> pwdParam = new HashMap<String, String>();
				// If encoding throws, only the stack trace is printed, and the request below still
				// goes out with no payPwd entry.
				try {
					pwdParam.put("payPwd", AppSafeHelper.encode(password));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The withdrawal is asked for only once the server has accepted the trade password,
				// and the success screen shows only once the server has taken the withdrawal.
				ProtocolHelp.getInstance(getBaseContext()).protocolHelp(pwdParam, "verifyPayPwd.do", BaseData.class,
						new ProtocolHelp.HttpCallBack() {
							@Override
							public void fail(String message) {
								// On a verification failure the dialog stays open and shows the
								// server's message, so the user can enter the password again.
								mTvErrorPrompt.setText(message);
								mTvErrorPrompt.setVisibility(View.VISIBLE);
							}

							@Override
							public void success(Object object) {
								// The dialog is dismissed before the withdrawal request, so if
								// applyWithdraw.do fails the user sees only a toast and has to tap
								// the button again to reopen the dialog.
								mDialog.dismiss();
								Map<String,String> param = new HashMap<String, String>();
								if(flag == 0){
									param.put("withdrawType","ALIPAY");
								}else if(flag == 1){
									param.put("withdrawType","WEIXIN");
								}
								// Account and amount are read when verification succeeds, not when
								// the dialog opened.
								param.put("channelAccountNo",mTvAccount.getText().toString());
								param.put("amount",mEtSum.getText().toString());
								ProtocolHelp.getInstance(getBaseContext()).protocolHelp(param,
										"applyWithdraw.do", ApplyWithDrawData.class,
										new ProtocolHelp.HttpCallBack() {
											@Override
											public void fail(String message) {
												Utils.showToast(message);
											}

											@Override
											public void success(Object object) {
												Utils.showToast("提现申请已提交");
												// This screen is not finished here, so it stays on
												// the back stack beneath the success screen.
												Intent intent = new Intent(WithdrawDepositConfirmActivity.this, WithdrawDepositSuccessActivity.class);
												intent.putExtra("type","balance");
												startActivity(intent);
											}
										});
							}
						});
			}
		});
	}
}
