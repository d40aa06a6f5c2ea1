/*
 * Shows the user's account balance, the amount still in withdrawal and a list of account flow
 * entries, with a dropdown that switches the list between all flows, income and expenses. The
 * three loaders each post to accountFlowList.do with currentPage 1 and differ only in the
 * direction parameter. Each success callback replaces the RecyclerView adapter with a new
 * MoneyFlowWaterAdapter, and only the unfiltered load also fills the two amount fields. The
 * dropdown is a PopupWindow built lazily around a layout inflated in initViews. Picking an option
 * calls switchState to mark it and record the choice in flag, which onResume reads before
 * reloading.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.MoneyFlowWaterAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.UserAccountFlowWater;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {


    private TextView mSpinner;
    private RecyclerView recyclerView;
    /**
     * Content of the dropdown popup; the three option views below are looked up inside it, not in
     * the activity layout.
     */
    private View spinnerView;
    /**
     * Last option recorded by switchState: 0 until one is picked, then 2 for all flows, 3 for
     * income and 4 for expenses.
     */
    private int flag;
    /**
     * Popup option for the unfiltered list, not the balance figure; that figure goes to mTvOnYvE.
     */
    private TextView mTvBalance;
    private TextView mTvTakeInDetail;
    private TextView mTvPayDetail;
    private PopupWindow popupWindow;
    private TextView mTvOnYvE;
    private TextView mTvOnWayMoney;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_account_balance;
    }

    @Override
    protected void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_out_money).setOnClickListener(this);
        findViewById(R.id.tv_in_money).setOnClickListener(this);
        mSpinner = (TextView) findViewById(R.id.tv_select_money_detail);
        recyclerView = (RecyclerView) findViewById(R.id.rv_money_history);
        // Inflated once with no parent so it can be handed to the PopupWindow later; showPopWindow
        // reuses this same view every time.
        spinnerView = LayoutInflater.from(this).inflate(R.layout.pop_select_money_detail, null);
        mTvBalance = (TextView) spinnerView.findViewById(R.id.tv_account_balance);
        mTvOnYvE = (TextView) findViewById(R.id.tv_account_balance_money);
        mTvOnWayMoney = (TextView) findViewById(R.id.tv_on_way_money);
        mTvTakeInDetail = (TextView) spinnerView.findViewById(R.id.tv_take_in_detail);
        mTvPayDetail = (TextView) spinnerView.findViewById(R.id.tv_pay_detail);

        // These options sit inside the popup, yet their clicks go to the same onClick as the
        // screen's buttons.
        mTvBalance.setOnClickListener(this);
        mTvTakeInDetail.setOnClickListener(this);
        mTvPayDetail.setOnClickListener(this);


        // Vertical list; an adapter is only set once a request succeeds, so the list stays empty
        // until the first response.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initData refreshes the figures each time the screen
        // returns, e.g. after coming back from the withdrawal screen. The reload lists all flows,
        // so an income or expense filter chosen before is shown as reset to the balance.
        if (flag > 2) {
            mSpinner.setText("账户余额");
            switchState(2);
        }
        // Runs on every resume whatever flag is, so with flag 0 or 2 the amounts and list are
        // simply refreshed.
        getDayToDayAccount();
    }


    /**
     * 获取日常流水账
     */
    private void getDayToDayAccount() {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "1");

        ProtocolHelp.getInstance(this).protocolHelp(map, "accountFlowList.do", ProtocolManager.HttpMethod.POST, UserAccountFlowWater.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                UserAccountFlowWater data = (UserAccountFlowWater) object;
                DecimalFormat df = new DecimalFormat("########0.00");
                // The two amounts are shown by concatenating the received values to an empty
                // string. Only this unfiltered load sets them, so switching to income or expenses
                // leaves them as they were.
                mTvOnYvE.setText(data.balance + "");
                mTvOnWayMoney.setText(data.inWithdrawTotalAmount + "");

                List<UserAccountFlowWater.ListObjectBean> listObject = data.listObject;
                // A new adapter replaces any previous one, so the list shows exactly the latest
                // response; a failed request keeps the old list and only shows a toast.
                recyclerView.setAdapter(new MoneyFlowWaterAdapter(AccountBalanceActivity.this, listObject));

            }
        });
    }

    @Override
    protected void setClickEvent() {
        mSpinner.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // Handles both the screen's buttons and the popup's options; each option case updates the
        // label, the tick state, closes the popup and starts the matching load, in that order.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_select_money_detail:
                showPopWindow();
                break;
            //进入提现界面
            case R.id.tv_out_money:
                startActivity(new Intent(this, CheckOutMoneyActivity.class));
                break;
            case R.id.tv_in_money:
                startActivity(new Intent(this, CheckInMoneyActivity.class));
                break;
            //账户余额流水
            case R.id.tv_account_balance:
                mSpinner.setText("账户余额");
                switchState(2);
                // popupWindow is non-null here, because these option views can only be seen inside
                // the popup, which showPopWindow creates first; dismissing it also fires the
                // listener that restores the window alpha.
                popupWindow.dismiss();
                getDayToDayAccount();
                break;
            //收入明细
            case R.id.tv_take_in_detail:
                mSpinner.setText("收入明细");
                switchState(3);
                popupWindow.dismiss();
                getInFlowWater();
                break;
            //支出明细
            case R.id.tv_pay_detail:
                mSpinner.setText("支出明细");
                switchState(4);
                popupWindow.dismiss();
                getOutFlowWater();
                break;
            default:
                break;
        }
    }

    /*
    * 获取支出的流水账单
    * */
    private void getOutFlowWater() {
        // Same request as the unfiltered load plus direction O; its callback only swaps the list
        // and leaves the amount fields untouched.
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "1");
        map.put("direction", "O");

        ProtocolHelp.getInstance(this).protocolHelp(map, "accountFlowList.do", ProtocolManager.HttpMethod.POST, UserAccountFlowWater.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                UserAccountFlowWater data = (UserAccountFlowWater) object;
                List<UserAccountFlowWater.ListObjectBean> listObject = data.listObject;
                recyclerView.setAdapter(new MoneyFlowWaterAdapter(AccountBalanceActivity.this, listObject));
            }
        });
    }

    /*
    * 获取收入的流水账单
    * */
    private void getInFlowWater() {
        // Same as the expense loader but with direction I.
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "1");
        map.put("direction", "I");

        ProtocolHelp.getInstance(this).protocolHelp(map, "accountFlowList.do", ProtocolManager.HttpMethod.POST, UserAccountFlowWater.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                UserAccountFlowWater data = (UserAccountFlowWater) object;
                List<UserAccountFlowWater.ListObjectBean> listObject = data.listObject;
                recyclerView.setAdapter(new MoneyFlowWaterAdapter(AccountBalanceActivity.this, listObject));
            }
        });
    }

    /**
     * Highlights one of the three popup options: the chosen one gets red text and the tick
     * drawable on its right, and the other two get black text and no drawable. Any state other
     * than 2, 3 or 4 changes nothing, not even flag.
     */
    private void switchState(int state) {

        Drawable drawable = getResources().getDrawable(R.drawable.icon_duigou);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size first. The one instance is shared, but only one option shows it at a
        // time.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        switch (state) {
            case 2:
                mTvBalance.setTextColor(getResources().getColor(R.color.red_color));
                mTvBalance.setCompoundDrawables(null, null, drawable, null);

                mTvTakeInDetail.setTextColor(getResources().getColor(R.color.text_black));
                mTvTakeInDetail.setCompoundDrawables(null, null, null, null);

                mTvPayDetail.setTextColor(getResources().getColor(R.color.text_black));
                mTvPayDetail.setCompoundDrawables(null, null, null, null);
                // flag keeps the last chosen state; onResume reads it.
                flag = 2;
                break;
            case 3:
                mTvTakeInDetail.setTextColor(getResources().getColor(R.color.red_color));
                mTvTakeInDetail.setCompoundDrawables(null, null, drawable, null);

                mTvBalance.setTextColor(getResources().getColor(R.color.text_black));
                mTvBalance.setCompoundDrawables(null, null, null, null);

                mTvPayDetail.setTextColor(getResources().getColor(R.color.text_black));
                mTvPayDetail.setCompoundDrawables(null, null, null, null);
                flag = 3;
                break;
            case 4:
                mTvPayDetail.setTextColor(getResources().getColor(R.color.red_color));
                mTvPayDetail.setCompoundDrawables(null, null, drawable, null);

                mTvTakeInDetail.setTextColor(getResources().getColor(R.color.text_black));
                mTvTakeInDetail.setCompoundDrawables(null, null, null, null);

                mTvBalance.setTextColor(getResources().getColor(R.color.text_black));
                mTvBalance.setCompoundDrawables(null, null, null, null);
                flag = 4;
                break;
        }
    }

    /**
     * 创建弹出窗口
     */
    @SuppressLint("NewApi")
    protected void showPopWindow() {
        // Built on first use only; later calls reuse the same window and content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            // With outside touch and focus enabled, a tap outside the popup or the back key closes
            // it without picking an option.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.setContentView(spinnerView);
        }
        popupWindow.showAsDropDown(mSpinner);
        // Dims the activity window to 35% opacity while the popup shows. The dismiss listener sets
        // it back to 1 (fully opaque) whether the popup closed through an option or an outside
        // tap. The listener is replaced on every call.
        backgroundAlpha(0.35f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置背景透明度
     */
    protected void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque); the
        // edited attributes only take effect once they are passed back through setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


}
