/*
 * Shows a success screen for either a withdrawal request or a recharge, chosen by the int extra
 * "CheckMoneyResultActivity". The back arrow and the action button both just close the screen.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

/**
 * 提现申请/充值成功结果
 */
public class CheckMoneyResultActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = CheckMoneyResultActivity.class.getSimpleName();
    private TitleBar mTitleBar;
    private ImageView mIvSucceed;
    private TextView mTvSucceedTip;
    private TextView mTvAction;
    private int flag;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_money_result;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIvSucceed = (ImageView) findViewById(R.id.iv_succeed);
        mTvSucceedTip = (TextView) findViewById(R.id.tv_succeed_tip);
        mTvAction = (TextView) findViewById(R.id.tv_action);

    }

    /**
     * titles, tips and btnTips are parallel arrays indexed by flag: 0 is withdrawal and 1 is
     * recharge.
     */
    String[] titles = new String[]{"提现申请","充值成功"};
    String[] tips = new String[]{"您的提现申请已发出，我们将在三个工作日内完成打款（遇节假日顺延），请注意查收","充值成功"};
    String[] btnTips = new String[]{"查看余额","查看余额"};
    @Override
    protected void initData() {
        // A missing extra defaults to 0, the withdrawal texts; flag must be 0 or 1, since each
        // array has two entries.
        flag = getIntent().getIntExtra("CheckMoneyResultActivity" , 0);
        mTvSucceedTip.setText(tips[flag]);
        mTvAction.setText(btnTips[flag]);
        mTitleBar.setCenterTitle(titles[flag]);
        mTitleBar.setTxtLeftIcon(R.drawable.button_back);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvAction.setOnClickListener(this);
    }

    @Override
    protected void setClickEvent() {


    }

    @Override
    public void onClick(View view) {
        // The action button only closes this screen and opens nothing else.
        switch (view.getId()) {
            case R.id.tv_action:
                finish();
                break;
        }
    }
}
