/*
 * Daily sign-in screen. A button signs in through signIn.do. A list shows the free-order items
 * being signed for, from getList.do. A line shows how many more sign-ins the nearest free order
 * needs, from leastSignTimes.do. initData fires the list and count requests, and each successful
 * sign-in fires both again so the numbers change. The button text becomes "今日已签到" either on
 * sign-in success or when the list response reports that today is already signed.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.WaitBalanceAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.bean.LastSignData;
import com.pelvino.www.freesinglepurchase.bean.WillEvaluateOrderBean;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 每日签到：签到（signIn.do），签到中的免单商品和签到进度（getList.do），离最近免单还需签到几次
 * （leastSignTimes.do）；右上角进签到记录。
 */
public class SignInActivity extends BaseActivity {
    private TitleBar mTitle;
    private TextView mTvSignIn;
    private TextView mTvLeastSign;
    private RecyclerView mRvSignList;
    private WaitBalanceAdapter adapter;
    /**
     * Cleared before each use, so signIn.do and getList.do both send an empty map. The count
     * request uses the overload without a map.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("每日签到");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setRightTitle("签到记录");
        mTvSignIn = (TextView) findViewById(R.id.tv_sign_in);
        mTvLeastSign = (TextView) findViewById(R.id.tv_least_sign);
        mRvSignList = (RecyclerView) findViewById(R.id.rv_sign_list);
        mRvSignList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WaitBalanceAdapter(this);
        mRvSignList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Two independent requests, so the list and the count may fill in either order.
        getList();
        getLastSignData();
    }

    @Override
    protected void setClickEvent() {
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the sign-in history through the title bar's right text.
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignInActivity.this, SignInDetailActivity.class));
            }
        });
        // The button stays tappable after signing in. A repeat tap sends signIn.do again and shows
        // whatever message fail receives.
        mTvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * Sends no parameters. On success the button text changes at once, without waiting for the
     * list refresh.
     */
    private void signIn() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "signIn.do", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("签到成功");
                        mTvSignIn.setText("今日已签到");
                        // 签到次数变了，重新拿列表和还需签到次数
                        getList();
                        getLastSignData();
                    }
                });
    }

    /**
     * Replaces the adapter's items with the response list.
     */
    private void getList() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "getList.do", ProtocolManager.HttpMethod.POST,
                WillEvaluateOrderBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        WillEvaluateOrderBean data = (WillEvaluateOrderBean) object;
                        adapter.setItemLists(data.getListObject());
                        // This only ever sets the signed text. A false value leaves the button
                        // text as it was.
                        if (data.isSignToday()) {
                            mTvSignIn.setText("今日已签到");
                        }
                    }
                });
    }

    /**
     * Posts to leastSignTimes.do with no parameter map and expects LastSignData.
     */
    private void getLastSignData() {
        ProtocolHelp.getInstance(this).protocolHelp("leastSignTimes.do", ProtocolManager.HttpMethod.POST,
                LastSignData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        LastSignData data = (LastSignData) object;
                        // Null or empty becomes "0". For example, "" shows "…还需签到：0次" and "4"
                        // shows "…还需签到：4次".
                        mTvLeastSign.setText("距离最近即将免单还需签到："
                                + (TextUtils.isEmpty(data.leastSignTimes) ? "0" : data.leastSignTimes) + "次");
                    }
                });
    }
}
