/*
 * Shows the outcome of either a balance withdrawal or a payment, chosen by the "type" extra:
 * "balance" sets the withdrawal title and hint, and any other value, including a missing extra,
 * shows the payment title. The extra is read once in initViews and reused in initData and onClick.
 * Both clickable views end by finishing this screen, after posting an EventBusPostData that names
 * a target fragment or after opening OrderActivity.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

/**
 * 提现申请或付款成功确认页面
 */
public class WithdrawDepositSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar mTitle;
	private Button mBtnSucceedBack;
	private TextView mTvSucceedHint1;
	private TextView mTvSucceedHint2;
	private TextView mTvSucceed;
	/**
	 * Value of the "type" extra, or null when the launcher sent none.
	 */
	private String type;

	@Override
	protected int setLayoutView() {
		return R.layout.activity_withdraw_deposit_succeed;
	}

	@Override
	protected void initViews() {
		type = getIntent().getStringExtra("type");
		mTitle = (TitleBar) findViewById(R.id.title_withdraw_succeed);
		mTvSucceedHint1 = (TextView) findViewById(R.id.tv_succeed_hint1);
		mTvSucceedHint2 = (TextView) findViewById(R.id.tv_succeed_hint2);
		mTvSucceed = (TextView) findViewById(R.id.tv_succeed_account);
		mBtnSucceedBack = (Button) findViewById(R.id.btn_succeed_back);
	}

	@Override
	protected void initData() {
		// Calling equals on the literal means a null type simply falls into the payment branch.
		if("balance".equals(type)){
			mTitle.setCenterTitle("余额提现");
			mTvSucceedHint1.setText("您的余额提现申请已经成功提交");
		}else{
			mTitle.setCenterTitle("付款成功");
		}
		mTitle.setTxtLeftIcon(R.mipmap.back);
		mTitle.setLeftTxtListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setClickEvent() {
		mBtnSucceedBack.setOnClickListener(this);
		mTvSucceed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_succeed_account:
				// For a withdrawal, the account view posts an event naming MineFragment as its
				// target. For a payment, it opens OrderActivity with index 3 instead.
				if("balance".equals(type)) {
					EventBusPostData eventdata2 = new EventBusPostData();
					eventdata2.come = "WithdrawDepositSuccessActivity";
					eventdata2.whatGo = "MineFragment";
					// The event only carries source and target names. What happens next depends on
					// whichever EventBus subscriber handles it.
					EventBus.getDefault().post(eventdata2);
				}else{
					Intent intent = new Intent(this, OrderActivity.class);
					intent.putExtra("index",3);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.btn_succeed_back:
				// The back button posts ShopFragment as the target whatever the type.
				EventBusPostData eventdata1 = new EventBusPostData();
				eventdata1.come = "WithdrawDepositSuccessActivity";
				eventdata1.whatGo = "ShopFragment";
				EventBus.getDefault().post(eventdata1);
				finish();
				break;
			default:
				break;
		}
	}
}
