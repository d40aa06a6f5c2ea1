/*
 * Account center page that shows the user's balance, fetched from accountCenter.do each time the
 * activity resumes. The withdraw row opens WithdrawDepositActivity only after a balance has loaded
 * and is above zero; otherwise it shows a toast. The refund-balance row posts an EventBus event
 * from UserCenterActivity to OrderFragment and closes the page.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.UserAccountData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar mTitle;
    private RelativeLayout mRlBalance;   //可用余额
    private RelativeLayout mRlWithdraw;  //提现
    private RelativeLayout mRlRemain;    //退款余额
    private TextView mTvBalance;

    private Map<String, String> param = new HashMap<>();
    /**
     * Last successful account response; null until the first request succeeds, and used to gate
     * the withdraw row.
     */
    private UserAccountData data;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initViews() {
        mRlBalance = (RelativeLayout)findViewById(R.id.rl_balance);
        mRlWithdraw = (RelativeLayout)findViewById(R.id.rl_withdraw_deposit);
        mRlRemain = (RelativeLayout)findViewById(R.id.rl_remain_money);
        mTvBalance = (TextView)findViewById(R.id.tv_balance_hint);
        mTitle = (TitleBar)findViewById(R.id.title_user_center);
        mTitle.setCenterTitle("账户中心");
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

    }

    @Override
    protected void setClickEvent() {
        mRlWithdraw.setOnClickListener(this);
        mRlRemain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_withdraw_deposit:
                // Before the first response arrives, or when the balance is 0 or less, withdrawal
                // is refused with a toast.
                if (data != null && data.obj.balance > 0){
                    Intent intent = new Intent(UserCenterActivity.this,WithdrawDepositActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(this,"账户余额为0，不能体现",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_remain_money:
                // Receivers match on come and whatGo. TypeGoodsActivity only reacts when come is
                // "ShopDetailActivity", so this post does not close it.
                EventBusPostData eventdata1 = new EventBusPostData();
                eventdata1.come = "UserCenterActivity";
                eventdata1.whatGo = "OrderFragment";
                EventBus.getDefault().post(eventdata1);
                finish();
                break;
        }

    }

    /**
     * 获取账户余额
     */
    public void getData(){
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "accountCenter.do", ProtocolManager.HttpMethod.POST, UserAccountData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(UserCenterActivity.this, message);
            }

            @Override
            public void success(Object object) {
                data = (UserAccountData) object;
                // Uses Double.toString, so a balance of 12.5 is shown as "¥12.5" and 10 as
                // "¥10.0".
                mTvBalance.setText("¥"+Double.toString(data.obj.balance));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on every resume keeps the balance and the withdraw check current after
        // the user returns from the withdraw screen.
        getData();
    }
}
