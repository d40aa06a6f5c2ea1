/*
 * Fills a two-column goods grid from activeGoodsList.do, sending activeId "2" with every page
 * request, and supports pull-to-refresh plus appending on scroll. beginRefresh sets page back to 1
 * and asks getDatalist to replace the list. The load-more listener asks getDatalist to append, but
 * only while the last reply's next flag allows it. Shared state lives in page, next and param.
 * Page is bumped only on success, so a failed call is repeated for the same page. Clicking an item
 * starts ShopDetailActivity with its goodNo.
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

public class OtherCommend2Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private GoodsListAdapter adapter;
    private WrapRecyclerView mListview;
    private String position;

    /**
     * Holds the next flag of the last successful reply. Starting false blocks load more until a
     * page has arrived.
     */
    private boolean next = false;
    /**
     * Next page to ask for. Example: a refresh posts currentPage 1, a non-empty reply makes it 2,
     * and the following load more posts 2 and makes it 3.
     */
    private int page = 1;
    /**
     * The same map serves every call; put replaces both keys each time.
     */
    private Map<String, String> param = new HashMap<>();
    private List<ShopData.ShopDetailData> data;


    @Override
    protected int setLayout() {
        return R.layout.fragment_other_commend;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // With no arguments, position simply stays null.
        if (bundle != null) {
            position = bundle.getString("position");
        }

        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);

        // Two columns per row.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);

        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Without a further page on the server, the footer's loading state is closed and
                // no request is made.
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
        // Page is reset first so getDatalist loads page one. Clearing the finished and loading
        // flags lets load more run again after an earlier end of data.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        //刷新数据
        getDatalist(true);
    }

    /**
     * isRefresh picks between replacing and appending the result, and between ending the pull
     * header or the load-more footer.
     */
    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", "2");

        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // page and next are not changed here, so a retry requests the same page.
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
                // Both values are replaced by the reply; next becomes false on the last page.
                data = shopData.listObject;
                next = shopData.next;
                if (isRefresh) {

                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);

                    // With an empty first page the empty view is shown, the list is marked
                    // finished and old items are cleared; page remains 1.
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

                    // Raised before the emptiness check, so even an empty appended page moves the
                    // counter. loadMoreComplete(true) then marks the end of the data.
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
        // Assumes the adapter tagged the clicked view with its item bean. A missing tag fails at
        // the goodNo access.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Long presses are not consumed.
        return false;
    }

    /**
     * Named for main-thread delivery under the EventBus convention. Only an EventBusOrder of type
     * "ShopDetailActivity" reloads the list from page 1; other objects pass without effect.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof EventBusOrder) {
            EventBusOrder eventBuscaodan = (EventBusOrder) obj;
            if ((eventBuscaodan.getType()).equals("ShopDetailActivity")) {
                this.beginRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the hosting activity from the default EventBus once the base teardown has
        // run.
        EventBus.getDefault().unregister(getActivity());
    }

}
