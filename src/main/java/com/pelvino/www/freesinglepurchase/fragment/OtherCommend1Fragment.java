/*
 * Shows a two-column grid of goods loaded page by page from activeGoodsList.do, always posting
 * activeId "1", with pull-to-refresh and scroll-to-load-more. beginRefresh resets paging and calls
 * getDatalist to replace the adapter's items. The load-more listener calls getDatalist to append,
 * but only while the last response's next flag is true. The fields page, next and param are shared
 * by both paths. Page moves forward only in the success callback, so a failed request is retried
 * for the same page. Tapping an item opens ShopDetailActivity with that item's goodNo.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.GoodsListAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshFragment;
import com.pelvino.www.freesinglepurchase.bean.EventBusOrder;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherCommend1Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private GoodsListAdapter adapter;
    private WrapRecyclerView mListview;
    private String position;


    /**
     * Copied from the latest successful response. It starts false, so no load-more request can go
     * out before the first page arrives.
     */
    private boolean next = false;
    /**
     * Page number sent in the next request. Example: a refresh sends currentPage 1, and a
     * non-empty reply raises it to 2; the next load more sends 2 and raises it to 3.
     */
    private int page = 1;
    /**
     * One map reused for every request; put overwrites the same two keys each time, so nothing
     * piles up.
     */
    private Map<String, String> param = new HashMap<>();
    private List<ShopData.ShopDetailData> data;


    @Override
    protected int setLayout() {
        return R.layout.fragment_other_commend;
    }

    @Override
    protected void initViews() {
        // Arguments are optional; without them position stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getString("position");
        }


        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);

        // Lays items out two per row.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);

        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When the server reported no further page, only the footer's loading state is
                // ended and no request is sent.
                if (next == true) {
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
        // Page is reset before getDatalist so that the refresh fetches the first page. The two
        // flags clear the list's finished and loading states, so load more works again after the
        // list was exhausted.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        //刷新数据
        getDatalist(true);
    }

    /**
     * isRefresh decides whether the reply replaces the list or is appended. It also decides which
     * indicator the callbacks end: the pull header or the load-more footer.
     */
    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", "1");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failure leaves page and next untouched, so the next attempt asks for the same
                // page again.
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
                // Both values overwrite the previous ones; next turns false once the last page has
                // been served.
                data = shopData.listObject;
                next = shopData.next;
                if (isRefresh) {

                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);

                    // An empty first page shows the empty view, marks the list finished and clears
                    // the old items, while page stays 1.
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

                    // The counter is raised before the emptiness check. An empty appended page
                    // therefore still advances it, and loadMoreComplete(true) marks the end of the
                    // data.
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
        // The cast relies on the adapter storing the item bean as the clicked view's tag. A null
        // tag fails when goodNo is read.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the hosting activity from the default EventBus after the base class's teardown.
        EventBus.getDefault().unregister(getActivity());
    }

    /**
     * The name follows the EventBus convention for main-thread delivery. Only an EventBusOrder
     * whose type equals "ShopDetailActivity" triggers a reload from page 1; any other object is
     * ignored.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof EventBusOrder) {
            EventBusOrder eventBuscaodan = (EventBusOrder) obj;
            if ((eventBuscaodan.getType()).equals("ShopDetailActivity")) {
                this.beginRefresh();
            }
        }
    }
}
