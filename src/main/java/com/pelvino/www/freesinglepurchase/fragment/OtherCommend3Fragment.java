/*
 * Lists goods in a two-column grid, fetched page by page from activeGoodsList.do with activeId "3"
 * on every request, with pull-to-refresh and load-more on scroll. beginRefresh returns page to 1
 * and has getDatalist replace the items. Scrolling to the end has getDatalist append, but only
 * while the previous reply's next flag is true. page, next and param are shared between these two
 * paths. Because page grows only in the success callback, a failed load is retried for the same
 * page. Selecting an item opens ShopDetailActivity with its goodNo.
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

public class OtherCommend3Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private GoodsListAdapter adapter;
    private WrapRecyclerView mListview;
    private String position;


    /**
     * Updated from each successful reply. Being false at first, it stops any load more until the
     * first page is in.
     */
    private boolean next = false;
    /**
     * Page for the coming request. Example: a refresh asks for 1, a non-empty reply sets 2, and
     * the next load more asks for 2 and sets 3.
     */
    private int page = 1;
    /**
     * Reused for all requests; both keys are overwritten on each call.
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
        // Arguments may be absent, in which case position remains null.
        if (bundle != null) {
            position = bundle.getString("position");
        }


        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);


        // Two items side by side per row.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);

        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // If the server signalled no more pages, the footer is just closed without a
                // request.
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
        // Starting again from page 1 makes the refresh fetch the first page. Resetting the
        // finished and loading flags re-enables load more after the list had ended.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        //刷新数据
        getDatalist(true);

    }


    /**
     * isRefresh selects whether the reply replaces or extends the list, and whether the pull
     * header or the load-more footer is closed.
     */
    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", "3");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Nothing in page or next changes on failure, so the next try fetches the same
                // page.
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
                // The reply overwrites both; next ends up false after the final page.
                data = shopData.listObject;
                next = shopData.next;
                if (isRefresh) {

                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);

                    // If the first page is empty, the empty view appears, the list is flagged
                    // finished and existing items are dropped, with page left at 1.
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

                    // The counter rises before the emptiness check, so an empty appended page
                    // still moves it. loadMoreComplete(true) flags that no data remains.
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
        // Works only if the adapter put the item bean in the clicked view's tag. A null tag breaks
        // when goodNo is read.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(int position) {
        // false means long presses are left unhandled.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base class finishes teardown, the hosting activity is removed from the default
        // EventBus.
        EventBus.getDefault().unregister(getActivity());
    }

    /**
     * Follows the EventBus naming for main-thread delivery. Only an EventBusOrder with type
     * "ShopDetailActivity" causes a refresh from page 1; everything else is ignored.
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
