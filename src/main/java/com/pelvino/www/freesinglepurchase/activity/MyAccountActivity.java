/*
 * Lists the user's payout accounts fetched from preWithdraw.do and lets the user pick one or add
 * another. The list is fetched again on every onResume, so returning from AddAccountActivity shows
 * the current accounts. A tap on a row does one of two things, depending on the "what_start" extra
 * the activity was started with. With no extra, the chosen account goes back to the caller as a
 * result. With "SecurityCenterActivity", the account is passed on to AddAccountActivity. The inner
 * adapter shows each account's number, a channel label and a masked holder name.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.CheckOutMoneyTipData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的账号
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    private ListView mLvMyAccount;
    /**
     * The same list that is handed to the adapter, so a clicked row's position indexes directly
     * into it.
     */
    private List<CheckOutMoneyTipData.ObjBean.PayAccountInfoBean> payAccountInfo;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_add_account).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mLvMyAccount = (ListView) findViewById(R.id.lv_my_account);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched here rather than in initData, so the list refreshes after every return to this
        // screen, for example after adding an account.
        getAccountData();
    }

    /**
     * Describe 获取账号数据
     */
    private void getAccountData() {
        Map<String, String> params = new HashMap<>();
        params.clear();
        ProtocolHelp.getInstance(this).protocolHelp(params, "preWithdraw.do", ProtocolManager.HttpMethod.POST, CheckOutMoneyTipData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                CheckOutMoneyTipData data = (CheckOutMoneyTipData) object;
                CheckOutMoneyTipData.ObjBean bean = data.obj;
                // If the reply has no obj, the previous adapter and list stay in place.
                if (bean != null) {
                    payAccountInfo = bean.payAccountInfo;
                    //设置数据
                    mLvMyAccount.setAdapter(new AccountAdapter(bean.payAccountInfo));
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        // Read once when the listener is set up; the row click below branches on it.
        final String what_start = getIntent().getStringExtra("what_start");
        mLvMyAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckOutMoneyTipData.ObjBean.PayAccountInfoBean bean = payAccountInfo.get(i);
                // An absent or empty extra returns the account under "account" with result code 22
                // and closes the screen. "SecurityCenterActivity" opens AddAccountActivity with
                // the account under "ACCOUNT" and keeps this screen. Any other value ignores the
                // tap.
                if (TextUtils.isEmpty(what_start)) {
                    Intent intent = new Intent(MyAccountActivity.this, CheckOutMoneyActivity.class);
                    intent.putExtra("account", bean);
                    setResult(22, intent);
                    finish();
                } else if (what_start.equals("SecurityCenterActivity")) {
                    Intent intent = new Intent(MyAccountActivity.this, AddAccountActivity.class);
                    intent.putExtra("ACCOUNT", bean);
                    startActivity(intent);

                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_account:
                startActivity(new Intent(this, AddAccountActivity.class));
                break;
        }
    }

    //item_account
    class AccountAdapter extends BaseAdapter {

        /**
         * Holds the list it was built with; each fetch creates a new adapter rather than changing
         * this one.
         */
        private final List<CheckOutMoneyTipData.ObjBean.PayAccountInfoBean> datas;

        public AccountAdapter(List<CheckOutMoneyTipData.ObjBean.PayAccountInfoBean> payAccountInfo) {
            this.datas = payAccountInfo;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public CheckOutMoneyTipData.ObjBean.PayAccountInfoBean getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            CheckOutMoneyTipData.ObjBean.PayAccountInfoBean bean = datas.get(i);
            // A recycled row keeps its ViewHolder in the view tag, and all three texts are set
            // again below, so no text from an earlier row remains.
            if (view == null) {
                view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.item_account, null);
                holder = new ViewHolder(view);
                holder.mTvAccount = (TextView) view.findViewById(R.id.tv_account);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                holder.mTvChannel = (TextView) view.findViewById(R.id.tv_channel);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mTvAccount.setText(bean.payAccountNo);
            // Maps the account type to a label: "ALIPAY" to 支付宝, "WEIXIN" to 微信, and any other
            // value, null included, to 其他, because the constant is the receiver of equals.
            if ("ALIPAY".equals(bean.type)) {
                holder.mTvChannel.setText("支付宝");
            } else if ("WEIXIN".equals(bean.type)) {
                holder.mTvChannel.setText("微信");
            } else {
                holder.mTvChannel.setText("其他");
            }
            String userName = bean.userName;
            // Masks the holder name. Two characters or fewer keep the first and add "*" ("AB"
            // becomes "A*", "A" becomes "A*"). Longer names keep the first and last with one "*"
            // between them ("ABCD" becomes "A*D").
            if (bean.userName.length() <= 2) {
                holder.mTvName.setText(userName.substring(0, 1) + "*");
            } else {
                holder.mTvName.setText(userName.substring(0, 1) + "*" + userName.substring(userName.length() - 1, userName.length()));
            }
            return view;
        }

        /**
         * Caches the three TextViews of one row so recycled rows skip findViewById.
         */
        class ViewHolder {
            public View rootView;
            public TextView mTvChannel;

            public TextView mTvName;

            public TextView mTvAccount;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.mTvChannel = (TextView) rootView.findViewById(R.id.tv_channel);
                this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
                this.mTvAccount = (TextView) rootView.findViewById(R.id.tv_account);
            }
        }
    }
}
