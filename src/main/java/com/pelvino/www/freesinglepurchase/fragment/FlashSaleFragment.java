/*
 * Shows a flash-sale screen: a banner carousel and two session tabs in a list header, above a
 * paged list of the selected session's goods. Each refresh can come from pull-down, a tab tap or
 * any EventBusPostData event. It first posts to seckill/seckillList.do to get the sessions and
 * banners and keeps the first two sessions. Only then does it call getDatalist to load page 1 of
 * the session chosen by type. getDatalist posts to seckill/seckillGoodsList.do and either replaces
 * or appends items, sharing page, next and the param map with the load-more callback. The fragment
 * registers with the default EventBus in initViews and unregisters in onDestroy.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.FlashSaleAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshFragment;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashSaleFragment extends RefreshFragment implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    /**
     * Carousel entries, rebuilt from bannerVOs after each successful session request that includes
     * banners.
     */
    public List<LoopData.ItemData> items = null;
    private boolean next = false;
    private int page = 1;
    private List<ShopData.ShopDetailData> data;
    private Map<String, String> param = new HashMap<String, String>();
    private AdLoopView ad_loopview;
    private WrapRecyclerView mListview;
    private TabLayout mTabLayout;
    private FlashSaleAdapter adapter;
    private TextView mTvTitle1;
    private TextView mTvTitle2;
    private LinearLayout mLlItem1;
    private LinearLayout mLlItem2;
    /**
     * Selected tab: 1 for the first session, 2 for the second; it decides which seckillNo is sent
     * and which session is passed to setStatus.
     */
    private int type;
    private List<String> listTitle;
    private View mViewType1;
    private View mViewType2;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FragmentManager manager;
    private FragmentTransaction tr;
    private FlashSale1Fragment mFlashSale1Fragment;
    private FlashSale2Fragment mFlashSale2Fragment;
    private Bundle bundle;
    private ShopData.ShopDetailData seckillData;
    private List<ShopData.BannerVOsData> bannerVOs;
    /**
     * Numbers of the first two sessions from the latest seckillList.do response; the second is
     * null when only one session came back.
     */
    private String seckillNo1;
    private String seckillNo2;
    /**
     * Data of the same two sessions, passed to the adapter's setStatus to match the selected tab.
     */
    private ShopData.ShopDetailData seckillData1;
    private ShopData.ShopDetailData seckillData2;

    @Override
    protected int setLayout() {
        return R.layout.fragment_flash_sale;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; while registered, onEventMainThread can trigger
        // refreshes.
        EventBus.getDefault().register(this);
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new FlashSaleAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }

        });
        adapter.setOnRecyclerViewListener(this);


        // Header holding the carousel and the two tabs; it is added to the list so it scrolls
        // together with the goods.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head_flash_sale, null);
        ad_loopview = (AdLoopView) headView.findViewById(R.id.ad_loopview);
        mLlItem1 = (LinearLayout) headView.findViewById(R.id.ll_item1);
        mTvTitle1 = (TextView) headView.findViewById(R.id.tv_type_title1);
        mViewType1 = headView.findViewById(R.id.view_type1);
        mLlItem2 = (LinearLayout) headView.findViewById(R.id.ll_item2);
        mTvTitle2 = (TextView) headView.findViewById(R.id.tv_type_title2);
        mViewType2 = headView.findViewById(R.id.view_type2);
        // The starting indicator, selection and type match the state that onClick sets for the
        // first tab.
        mViewType1.setBackgroundResource(R.color.red_color);
        mViewType2.setBackgroundResource(R.color.transparent);
        mLlItem1.setOnClickListener(this);
        mLlItem2.setOnClickListener(this);
        mListview.addHeaderView(headView);
        selectItem(0);
        type = 1;

    }

    @Override
    protected void beginRefresh() {
        // Only paging state is reset here; the goods request waits until getTitleData has resolved
        // the session numbers.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getTitleData();
    }

    private void initLoopView() {
        items = new ArrayList<>();
        LoopData itms = new LoopData();
        // Each banner becomes one carousel item carrying only its poster image; the other item
        // fields are left empty.
        for (ShopData.BannerVOsData item : bannerVOs) {
            LoopData.ItemData itm = itms.new ItemData();
            itm.id = "";
            itm.imgUrl = item.activePoster;
            itm.link = "";
            itm.descText = "";
            itm.type = "";
            items.add(itm);
        }
        itms.items = items;

        if (bannerVOs != null) {
            ad_loopview.refreshData(itms);
        }
        // Carousel timing in milliseconds: a 1000 ms slide animation, repeated every 3000 ms.
        ad_loopview.setScrollDuration(1000L);
        ad_loopview.setInterval(3000L);

    }

    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        // Example: after a tap on the second tab, type is 2 and page is 1, so the request sends
        // currentPage=1 with seckillNo2.
        if (type == 1) {
            param.put("seckillNo", seckillNo1);
        } else if (type == 2) {
            param.put("seckillNo", seckillNo2);
        }

        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failed refresh ends both the pull-to-refresh and the list's loading state; a
                // failed load-more only ends the footer.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                ShopData shopData = (ShopData) object;
                data = shopData.listObject;
                next = shopData.next;
                // A refresh replaces all items and advances page only when items arrived; a
                // load-more advances page even on an empty page, which marks the end of the list.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    }
                } else {
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    }
                }
                // setStatus runs after the items are set, with the session that matches the
                // current tab.
                if (type == 1) {
                    adapter.setStatus(seckillData1);
                } else if (type == 2) {
                    adapter.setStatus(seckillData2);
                }
            }
        });
    }

    private void selectItem(int position) {
        this.mLlItem1.setSelected(position == 0);
        this.mLlItem2.setSelected(position == 1);
    }

    private void getTitleData() {
        // Drops the currentPage and seckillNo left from the last goods request, so the session
        // list is requested with no parameters; getDatalist puts both back.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ptrFrame.refreshComplete();
                mListview.setIsLoadingDatah(false);
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // The same ShopData type is used for this response, but here listObject holds
                // sessions rather than goods.
                ShopData shopData = (ShopData) object;
                data = shopData.listObject;
                bannerVOs = shopData.bannerVOs;
                if (bannerVOs != null) {
                    initLoopView();
                }
                if (data != null && data.size() > 0) {
                    // A single session leaves the second tab without a session.
                    seckillData1 = data.get(0);
                    seckillData2 = data.size() > 1 ? data.get(1) : null;
                    seckillNo1 = data.get(0).seckillNo;
                    seckillNo2 = seckillData2 != null ? seckillData2.seckillNo : null;
                    // seckillNo1 and seckillNo2 are assigned first because getDatalist reads them
                    // to build the goods request; in this branch, that request's callbacks end the
                    // refresh.
                    getDatalist(true);
                    mTvTitle1.setText(data.get(0).seckillName);
                    mTvTitle2.setText(seckillData2 != null ? seckillData2.seckillName : "");
                } else {
                    // With no sessions, nothing else would end the refresh, so it is ended here;
                    // the goods list is left as it was.
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                }
            }
        });
    }

    private void setFragment(int i) {
        bundle = new Bundle();
        switch (i) {
            case 0:
                if (mFlashSale1Fragment == null) {
                    mFlashSale1Fragment = new FlashSale1Fragment();
                    bundle.putSerializable("seckillData", seckillData1);
                    mFlashSale1Fragment.setArguments(bundle);
                    fragmentList.add(mFlashSale1Fragment);
                } else {
                    tr.show(mFlashSale1Fragment);
                }
                break;
            case 1:
                if (mFlashSale2Fragment == null) {
                    mFlashSale2Fragment = new FlashSale2Fragment();
                    bundle.putSerializable("seckillData", seckillData2);
                    mFlashSale2Fragment.setArguments(bundle);
                    fragmentList.add(mFlashSale2Fragment);
                } else {
                    tr.show(mFlashSale2Fragment);
                }
                break;
        }
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment(FragmentTransaction tr) {
        for (int i = 0; i < fragmentList.size(); i++) {
            tr.hide(fragmentList.get(i));
        }
    }

    private void setClickLister() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (manager == null) {
                    manager = getActivity().getSupportFragmentManager();
                }
                tr = manager.beginTransaction();
                hideFragment(tr);
                setFragment(tab.getPosition());
                tr.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Either tab updates the indicator, selection and type, then runs a full refresh, which
        // requests the session list again before loading page 1 for the new tab.
        switch (view.getId()) {
            case R.id.ll_item1:
                selectItem(0);
                type = 1;
                mViewType1.setBackgroundResource(R.color.red_color);
                mViewType2.setBackgroundResource(R.color.transparent);
                beginRefresh();
                break;
            case R.id.ll_item2:
                selectItem(1);
                type = 2;
                mViewType1.setBackgroundResource(R.color.transparent);
                mViewType2.setBackgroundResource(R.color.red_color);
                beginRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tag must hold the row's ShopDetailData; its percent2 value is sent as the "percent"
        // extra together with goodNo.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("percent",mShopDetailData.percent2);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Receives any Object posted on the default bus; only EventBusPostData instances lead to any
     * action.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData mEventBusPostData = (EventBusPostData) object;
            // Any EventBusPostData event, whatever its content, reloads sessions and goods from
            // page 1.
            if (mEventBusPostData != null) {
                beginRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
