/*
 * Shows the user's orders in six tabs, one fragment per order state, held in a ViewPager linked to
 * a TabLayout, with the title bar showing the current tab's name. The opening tab comes from the
 * intent extra "index", which runs from 1 to 6, one more than the page position. While the
 * activity lives it listens on EventBus, so other screens can switch it to a tab. initViews
 * registers with EventBus and onDestroy unregisters.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.OrderTabAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.fragment.order.AllOrdersFragment;
import com.pelvino.www.freesinglepurchase.fragment.order.ApplyFreeFragment;
import com.pelvino.www.freesinglepurchase.fragment.order.WillEvaluateFragment;
import com.pelvino.www.freesinglepurchase.fragment.order.WillPayFragment;
import com.pelvino.www.freesinglepurchase.fragment.order.WillReceiveFragment;
import com.pelvino.www.freesinglepurchase.fragment.order.WillSendFragment;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */

public class OrderActivity extends BaseActivity {

    private ViewPager mVpContainer;
    private TabLayout mTabLayout;
    private List<String> mTabTitles;
    private List<Fragment> mFragments;
    private OrderTabAdapter mTabAdapter;
    private TitleBar mTitleBarOrder;
    private Intent intent;
    /**
     * 1-based tab number taken from the intent; -1 means none was given, so the first tab stays
     * selected.
     */
    private int index = -1;
    private AllOrdersFragment mAllOrdersFragment;
    private WillPayFragment mWillPayFragment;
    private WillSendFragment mWillSendFragment;
    private WillReceiveFragment mWillReceiveFragment;
    private WillEvaluateFragment mEvaluateFragment;
    private ApplyFreeFragment mApplyFreeFragment;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        mTitleBarOrder = (TitleBar) findViewById(R.id.title_bar_order);
        mTitleBarOrder.setTxtLeftIcon(R.drawable.button_back);
        mTitleBarOrder.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tl_order);
        mVpContainer = (ViewPager) findViewById(R.id.vp_order_container);
    }

    @Override
    protected void initData() {

        // The titles must stay in the same order as the fragments added by initFragments, because
        // the adapter pairs them by position.
        mTabTitles = new ArrayList<String>();
        mFragments = new ArrayList<Fragment>();
        mTabTitles.add("全部订单");
        mTabTitles.add("待付款");
        mTabTitles.add("待发货");
        mTabTitles.add("待收货");
        mTabTitles.add("待评价");
        mTabTitles.add("申请免单");
        initFragments();
        intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index", -1);
        }
        mTabAdapter = new OrderTabAdapter(getSupportFragmentManager(), mFragments, mTabTitles);
        //给viewpager加载adapter
        mVpContainer.setAdapter(mTabAdapter);
        // Each index n selects page n - 1, e.g. index 4 selects page 3, the "待收货" tab; -1 leaves
        // the pager on page 0.
        if (index == 1) {
            toOrderFragment();
        } else if (index == 2) {
            mVpContainer.setCurrentItem(1);
        } else if (index == 3) {
            mVpContainer.setCurrentItem(2);
        } else if (index == 4) {
            mVpContainer.setCurrentItem(3);
        } else if (index == 5) {
            mVpContainer.setCurrentItem(4);
        } else if (index == 6) {
            toApplyFreeFragment();
        }
        if (index != -1) {
            // The title follows the same rule, title index - 1, e.g. index 6 gives "申请免单"; with no
            // index it uses the first title.
            mTitleBarOrder.setCenterTitle(mTabTitles.get(index - 1));
        } else {
            mTitleBarOrder.setCenterTitle(mTabTitles.get(0));
        }
        // Keeps one page on each side of the current one alive, so neighbouring order lists are
        // not recreated on every swipe.
        mVpContainer.setOffscreenPageLimit(1);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Takes the tab labels from the adapter's page titles and keeps tab selection and page in
        // step in both directions.
        mTabLayout.setupWithViewPager(mVpContainer);
        mVpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the first page currently visible. So the title changes when a
                // forward swipe reaches the next page, and as soon as a swipe back towards an
                // earlier page starts.
                mTitleBarOrder.setCenterTitle(mTabTitles.get(position));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void toApplyFreeFragment() {
        mVpContainer.setCurrentItem(5);
    }

    private void toOrderFragment() {
        mVpContainer.setCurrentItem(0);
    }

    /**
     * Creates each fragment only while its field is still null, and adds the six to mFragments
     * only if at least one was new, so a repeat call does not add them twice.
     */
    private void initFragments() {
        boolean isInit = false;
        if (mAllOrdersFragment == null) {
            mAllOrdersFragment = new AllOrdersFragment();
            isInit = true;
        }
        if (mWillPayFragment == null) {
            mWillPayFragment = new WillPayFragment();
            isInit = true;
        }
        if (mWillPayFragment == null) {
            mWillPayFragment = new WillPayFragment();
            isInit = true;
        }
        if (mWillSendFragment == null) {
            mWillSendFragment = new WillSendFragment();
            isInit = true;
        }
        if (mWillReceiveFragment == null) {
            mWillReceiveFragment = new WillReceiveFragment();
            isInit = true;
        }
        if (mEvaluateFragment == null) {
            mEvaluateFragment = new WillEvaluateFragment();
            isInit = true;
        }
        if (mApplyFreeFragment == null) {
            mApplyFreeFragment = new ApplyFreeFragment();
            isInit = true;
        }
        if(isInit){
            mFragments.add(mAllOrdersFragment);
            mFragments.add(mWillPayFragment);
            mFragments.add(mWillSendFragment);
            mFragments.add(mWillReceiveFragment);
            mFragments.add(mEvaluateFragment);
            mFragments.add(mApplyFreeFragment);
        }
    }

    @Override
    protected void setClickEvent() {

    }

    /**
     * 响应事件，切换到对应的订单页
     * @param object
     */
    public void onEventMainThread(Object object) {
        // EventBus delivers every posted object here; only EventBusPostData is handled, and its
        // come/whatGo pair picks the page. Withdrawal success and ApplyFreeActivity go to all
        // orders (page 0), UserCenterActivity goes to apply-free (page 5), and confirmReceipt goes
        // to the to-evaluate page (page 4).
        if (object instanceof EventBusPostData) {
            EventBusPostData eventBusPostData = (EventBusPostData) object;
            if (eventBusPostData != null) {
                if (eventBusPostData.come.equals("WithdrawDepositSuccessActivity") && eventBusPostData.whatGo.equals("OrderFragment")) {
                    toOrderFragment();
                }
                if (eventBusPostData.come.equals("WithdrawDepositSuccessActivity") && eventBusPostData.whatGo.equals("OrderFragment2")) {
                    mVpContainer.setCurrentItem(0);
                }
                if (eventBusPostData.come.equals("UserCenterActivity") && eventBusPostData.whatGo.equals("OrderFragment")) {
                    toApplyFreeFragment();
                }
                if (eventBusPostData.come.equals("ApplyFreeActivity") && eventBusPostData.whatGo.equals("OrderFragment")) {
                    toOrderFragment();
                }
                if (eventBusPostData.come.equals("confirmReceipt") && eventBusPostData.whatGo.equals("EvaluateFragment")) {
                    mVpContainer.setCurrentItem(4);
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs the register call in initViews so the bus stops delivering events to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
