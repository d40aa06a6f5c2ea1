/*
 * Shows one paged list of flash-sale goods for the session passed in under the "seckillData"
 * argument. initViews reads that session and sets up a one-column list. Its load-more callback
 * fetches the next page only while the last response reported more, and beginRefresh restarts from
 * page 1. Both paths go through getDatalist, which posts the page number and session number to
 * seckill/seckillGoodsList.do. Depending on its isRefresh flag, it either replaces the list (or
 * shows the empty view) or appends to it. The page counter, the next flag and the param map are
 * fields that these calls read and update across requests.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.FlashSaleAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshFragment;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashSale2Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private WrapRecyclerView mListview;
    /**
     * Copied from each successful response's next flag; while false, load-more only ends the
     * footer's loading state and sends no request.
     */
    private boolean next = false;
    /**
     * Page number sent with the next request; it starts at 1, and a successful response moves it
     * on by one.
     */
    private int page = 1;
    private List<ShopData.ShopDetailData> data;
    private Map<String, String> param = new HashMap<String, String>();
    private FlashSaleAdapter adapter;
    /**
     * Session whose seckillNo selects the goods; it is also passed to the adapter's setStatus
     * after each successful response.
     */
    private ShopData.ShopDetailData seckillData;

    @Override
    protected int setLayout() {
        return R.layout.fragment_other_commend;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            seckillData = (ShopData.ShopDetailData) bundle.getSerializable("seckillData");
        }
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
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {
        // Example: after a refresh that returns items, page is 2, so the first load-more sends
        // currentPage=2, and its success moves page to 3.
        param.put("currentPage", Integer.toString(page));
        param.put("seckillNo", seckillData.seckillNo);
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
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
                adapter.setStatus(seckillData);
                next = shopData.next;
                // A refresh replaces the whole list; an empty first page shows the empty view,
                // clears the items and marks loading as finished, while page stays at 1.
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
                    // On load-more, page advances even when the returned page is empty, and that
                    // empty page is then marked as the end of the list.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the item from the clicked view's tag, so each row must be tagged with its
        // ShopDetailData; only goodNo is passed to the detail screen.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

}
