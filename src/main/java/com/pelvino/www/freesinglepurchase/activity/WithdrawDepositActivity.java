/*
 * Lets the user pick one of two withdrawal methods and go on to the confirmation screen. Tapping a
 * row stores its index in flag (0 for rl_alipay, 1 for rl_weixinpay) and shows only that row's
 * check icon; the next button passes the current flag on.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

/**
 * 提现方式页面
 */

public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlAlipay;
    private RelativeLayout mRlWeixinpay;
    private Button mBtnNext;
    private TitleBar mTitle;
    /**
     * Starts at 0, so pressing next before tapping either row sends the rl_alipay choice.
     */
    private int flag = 0;
    private ImageView mIvAlipay;
    private ImageView mIvWeixinpay;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_withdraw_way;
    }

    @Override
    protected void initViews() {
        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        mRlWeixinpay = (RelativeLayout) findViewById(R.id.rl_weixinpay);

        mBtnNext = (Button) findViewById(R.id.btn_withdraw_next_first);
        mTitle = (TitleBar) findViewById(R.id.title_withdraw_way);
        mTitle.setCenterTitle("余额提现");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvAlipay = (ImageView) findViewById(R.id.iv_alipay_right);
        mIvWeixinpay = (ImageView) findViewById(R.id.iv_weixinpay_right);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnNext.setOnClickListener(this);
        mRlAlipay.setOnClickListener(this);
        mRlWeixinpay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // Each row shows its own check icon and hides the other, so at most one method
                // looks selected.
                flag = 0;
                mIvAlipay.setVisibility(View.VISIBLE);
                mIvWeixinpay.setVisibility(View.GONE);
                break;
            case R.id.rl_weixinpay:
                flag = 1;
                mIvAlipay.setVisibility(View.GONE);
                mIvWeixinpay.setVisibility(View.VISIBLE);
                break;
             case R.id.btn_withdraw_next_first:
                 Intent intent =new Intent(this,WithdrawDepositConfirmActivity.class);
                 // The choice travels as Intent flag bits: 0 adds no bits and 1 sets the lowest
                 // bit, so the next screen can read it from getFlags.
                 intent.addFlags(flag);
                 startActivity(intent);
                 break;
            default:
                break;
        }
    }
}
