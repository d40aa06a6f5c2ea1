/*
 * Shows one promotion's goods in four swipeable tabs, with a title and tab labels that come from
 * the server. initViews reads the "position" extra and registers with EventBus. It asks for the
 * unread-message status only when logged in, and it always requests the promotion's goods list.
 * When that list arrives, the callback sets the centre title, builds the four fragments, attaches
 * them to the ViewPager through CommendTabAdapter and selects the tab that matches position. Both
 * requests share the param map. The activity stays registered until onDestroy and closes itself on
 * one navigation event.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.CommendTabAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.fragment.FlashSaleFragment;
import com.pelvino.www.freesinglepurchase.fragment.OtherCommend1Fragment;
import com.pelvino.www.freesinglepurchase.fragment.OtherCommend2Fragment;
import com.pelvino.www.freesinglepurchase.fragment.OtherCommend3Fragment;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommendGoodsActivity extends BaseActivity {

    private RelativeLayout mRlMsg;
    private ImageView mHongdian;
    private TabLayout mTabLayout;
    private ViewPager mGoodsContainer;
    private TitleBar mTitle;

    private List<String> mTabTitles;
    private List<Fragment> mFragments;

    private OtherCommend1Fragment mOtherCommendFragment1;
    private OtherCommend2Fragment mOtherCommendFragment2;
    private OtherCommend3Fragment mOtherCommendFragment3;
    private FlashSaleFragment mFlashSaleFragment;

    private CommendTabAdapter mTabAdapter;
    /**
     * Promotion id taken from the intent extra "position", or -1 when the extra is absent; it is
     * sent as activeId and also picks the starting tab, so values 1 to 4 select tabs 0 to 3.
     */
    private int position;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_commend_goods;
    }

    private List<ShopData.ShopDetailData> data;
    private List<ShopData.ActiveInfoData> titleData;
    /**
     * Shared by getTitleData and getData; each clears it before putting its own keys.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Never changed in this class, so the goods list is always requested as page 1.
     */
    private int page = 1;

    @Override
    protected void initViews() {
        // Pairs with the unregister in onDestroy; without it onEventMainThread never receives the
        // close event.
        EventBus.getDefault().register(this);
        // With the default -1, activeId is sent as "-1", no tab index matches, and the pager keeps
        // its first page.
        position = getIntent().getIntExtra("position",-1);
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mTabLayout= (TabLayout) findViewById(R.id.tl_goods_type);
        mGoodsContainer =(ViewPager) findViewById(R.id.vp_goods_container);
        // The message-status request is made only for a logged-in user; otherwise the red dot
        // keeps the visibility set by the layout.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
        // Requested whether or not the user is logged in, because the title and tabs depend only
        // on the promotion id.
        getTitleData();
    }

    @Override
    protected void initData() {
        mTabTitles =new ArrayList<>();
        mFragments=new ArrayList<>();
    }

    /**
     * Posts currentPage and activeId to activeGoodsList.do. On success it fills the title and
     * builds the tab pager from the response.
     */
    private void getTitleData() {
        param.clear();
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", "" + position);
        ProtocolHelp.getInstance(this).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {
                final ShopData shopData = (ShopData) object;
                data = shopData.listObject;
                if (shopData != null) {
                    mTitle.setCenterTitle(shopData.activeTitle);
                }
                // The adapter receives these entries as the tab data; when the list is null, no
                // fragments or adapter are created and the pager stays empty.
                titleData = shopData.activeInfoVOList;
                if (titleData != null) {
                    // initFragments appends to mFragments, so initData must already have created
                    // that list before this callback runs.
                    initFragments();
                    mTabAdapter = new CommendTabAdapter(getSupportFragmentManager(), mFragments, titleData);
                    mGoodsContainer.setAdapter(mTabAdapter);
                    // Maps the promotion id to a zero-based page, e.g. position 3 gives
                    // setCurrentItem(2); any other value leaves the pager on page 0.
                    if (position == 1) {
                        mGoodsContainer.setCurrentItem(0);
                    } else if (position == 2) {
                        mGoodsContainer.setCurrentItem(1);
                    } else if (position == 3) {
                        mGoodsContainer.setCurrentItem(2);
                    } else if (position == 4) {
                        mGoodsContainer.setCurrentItem(3);
                    }
                    // Keeps one page on each side of the current one alive, so swiping to a
                    // neighbouring tab does not recreate its fragment.
                    mGoodsContainer.setOffscreenPageLimit(1);
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    // setupWithViewPager fills the tabs from the adapter's page titles, so it must
                    // run after setAdapter.
                    mTabLayout.setupWithViewPager(mGoodsContainer);
                }
            }
        });
    }
    /**
     * Posts an empty parameter map to msgStatus.do and shows the red dot when any of the four
     * unread flags is set.
     */
    private void getData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                MessageData data = (MessageData) object;
                if (data != null) {
                    // For example, if only promotionMessage is true, the dot is shown; if all four
                    // flags are false, it is removed with GONE.
                    if (data.systemMessage || data.shoppingMessage || data.promotionMessage || data.exemptionMessage) {
                        mHongdian.setVisibility(View.VISIBLE);
                    } else {
                        mHongdian.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    @Override
    protected void setClickEvent() {
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks login at click time, so a user who logs in later goes straight to
                // MessageActivity.
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(CommendGoodsActivity.this, MessageActivity.class));
                } else {
                    startActivity(new Intent(CommendGoodsActivity.this, LoginActivity.class));
                }
            }
        });


    }

    /**
     * The first two fragments share this one Bundle, and both read the promotion id from it under
     * the key "position".
     */
    private Bundle bundle1;

    /**
     * Creates each fragment only if it is still null. The list order (three recommendation
     * fragments, then the flash-sale one) gives the page indices that the setCurrentItem mapping
     * relies on.
     */
    private void initFragments() {
        boolean flag=false;
        bundle1=new Bundle();
        if (mOtherCommendFragment1==null){
            mOtherCommendFragment1=new OtherCommend1Fragment();
            bundle1.putString("position", "" + position);
            mOtherCommendFragment1.setArguments(bundle1);
            flag=true;
        }
        if (mOtherCommendFragment2==null){
            mOtherCommendFragment2=new OtherCommend2Fragment();
            bundle1.putString("position", "" + position);
            mOtherCommendFragment2.setArguments(bundle1);
            flag=true;
        }
        if (mOtherCommendFragment3==null){
            // The third and flash-sale fragments get no arguments, so they do not receive the
            // promotion id.
            mOtherCommendFragment3=new OtherCommend3Fragment();
            flag=true;
        }
        if (mFlashSaleFragment==null){
            mFlashSaleFragment=new FlashSaleFragment();
            flag=true;
        }
        // The four fragments are appended only when at least one was newly created, so a later
        // call with all four existing adds nothing.
        if (flag) {
            mFragments.add(mOtherCommendFragment1);
            mFragments.add(mOtherCommendFragment2);
            mFragments.add(mOtherCommendFragment3);
            mFragments.add(mFlashSaleFragment);
        }

    }

    //来自ShopDetailActivity、去往OrderFragment的事件时关闭本页面
    public void onEventMainThread(Object object) {
        // Every posted object arrives here, and the instanceof check filters them. Because equals
        // is called on come and whatGo, both must be non-null in a matching event.
        if (object instanceof EventBusPostData) {
            EventBusPostData message = (EventBusPostData) object;
            if (message != null && message.come.equals("ShopDetailActivity") && message.whatGo.equals("OrderFragment")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer holds this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
