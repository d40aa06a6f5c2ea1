/*
 * Message centre with four notification categories, each row opening its own list screen and each
 * carrying a badge with its unread count. getData loads the counts from msgStatus.do on every
 * onResume and on pull-to-refresh. Its success callback hides all four badges, then shows each
 * category whose flag is set. getTask runs once in initViews and records whether PayTypeActivity
 * is still alive below this screen. onBackPressed uses that flag to close the payment screen and
 * start MainActivity before this screen finishes.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MainActivity;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;
    private LinearLayout mLlSystem;
    private LinearLayout mLlShoping;
    private LinearLayout mLlSalesPromotion;
    private LinearLayout mLlFreeSingle;
    private SwipeRefreshLayout mSwipe;
    private TextView mIvImg1;
    private TextView mIvImg2;
    private TextView mIvImg3;
    private TextView mIvImg4;
    /**
     * Never filled in this class, so msgStatus.do is always called with no fields.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * True when PayTypeActivity was still open below this one; it changes what back does.
     */
    public boolean isSpecial;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mLlSystem = (LinearLayout) findViewById(R.id.ll_system_notify);
        mLlShoping = (LinearLayout) findViewById(R.id.ll_shoping_notify);
        mLlSalesPromotion = (LinearLayout) findViewById(R.id.ll_sales_promotion_notify);
        mLlFreeSingle = (LinearLayout) findViewById(R.id.ll_free_single_notify);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mIvImg1 = (TextView) findViewById(R.id.iv_img1);
        mIvImg2 = (TextView) findViewById(R.id.iv_img2);
        mIvImg3 = (TextView) findViewById(R.id.iv_img3);
        mIvImg4 = (TextView) findViewById(R.id.iv_img4);
        // Decided once at view setup; if the payment screen finishes later the flag stays true,
        // which is why onBackPressed tests the instance again.
        getTask();

        // A pull starts getData; both of its callbacks turn the spinner off again.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        //设置下拉刷新动画颜色
        mSwipe.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
    }

    private void getTask() {
        // The system names only the top activity of each task, not the one below this screen, so
        // the payment screen is known by its live instance: all screens share the app's one task.
        isSpecial = PayTypeActivity.instance != null && !PayTypeActivity.instance.isFinishing();
    }

    @Override
    protected void initData() {
        mTitle.setCenterTitle("消息");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title arrow goes through onBackPressed so it takes the same payment-screen
                // path as the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * 重写Back按钮
     */
    @Override
    public void onBackPressed() {
        if (isSpecial) {
            // Tested again because isSpecial was computed earlier and is never updated.
            if (PayTypeActivity.instance != null)
                PayTypeActivity.instance.finish();
            Intent intent = new Intent();

            // Both branches start MainActivity, so the login state does not change where back
            // leads.
            if (MyApplication.getInstance().isLogin()) {//判断是否登录
                intent.setClass(MessageActivity.this, MainActivity.class);
                startActivity(intent);
            } else {

                intent.setClass(MessageActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
        // Runs in every case, so this screen always finishes; in the special case MainActivity has
        // already been launched by then.
        super.onBackPressed();

    }

    @Override
    protected void setClickEvent() {
        mLlSystem.setOnClickListener(this);
        mLlShoping.setOnClickListener(this);
        mLlSalesPromotion.setOnClickListener(this);
        mLlFreeSingle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_system_notify:   //系统通知
                startActivity(new Intent(this, SystemNotifyActivity.class));
                break;
            case R.id.ll_shoping_notify: //我的订单
                startActivity(new Intent(this, ShopingNotifyActivity.class));
                break;
            case R.id.ll_sales_promotion_notify: //优惠促销
                startActivity(new Intent(this, SalesPromotionNotifyActivity.class));
                break;
            case R.id.ll_free_single_notify: //免单活动
                startActivity(new Intent(this, FreeSingleNotifyActivity.class));
                break;
        }
    }

    private void getData() {
        // Sets the spinner itself so loads started from onResume show it too, not only user pulls.
        if (!mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(true);
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do",
                ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                        final MessageData data = (MessageData) object;
                        // A null body skips this block and leaves the badges as the previous load
                        // set them.
                        if (data != null) {
                            // A category whose flag is false (nothing unread) loses its badge.
                            mIvImg1.setVisibility(View.GONE);
                            mIvImg2.setVisibility(View.GONE);
                            mIvImg3.setVisibility(View.GONE);
                            mIvImg4.setVisibility(View.GONE);
                            // Example: systemMessage true with systemUnreadNum 3 shows the first
                            // badge reading "3"; appending "" turns the count into text.
                            if (data.systemMessage) {
                                mIvImg1.setVisibility(View.VISIBLE);
                                mIvImg1.setText(data.systemUnreadNum + "");
                            }
                            if (data.shoppingMessage) {
                                mIvImg2.setVisibility(View.VISIBLE);
                                mIvImg2.setText(data.shoppingUnreadNum + "");
                            }
                            if (data.promotionMessage) {
                                mIvImg3.setVisibility(View.VISIBLE);
                                mIvImg3.setText(data.promotionUnreadNum + "");
                            }
                            if (data.exemptionMessage) {
                                mIvImg4.setVisibility(View.VISIBLE);
                                mIvImg4.setText(data.exemptionUnreadNum + "");
                            }

                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the badges each time the screen returns to the front, such as
        // after a category screen closes.
        getData();
    }
}
