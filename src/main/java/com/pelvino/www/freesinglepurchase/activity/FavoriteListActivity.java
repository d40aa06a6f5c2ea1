/*
 * Lists the user's favourite goods in a one-column list with pull-to-refresh and paged load-more.
 * A refresh resets page to 1 and calls getDataList(true), which replaces the adapter's items.
 * Reaching the end calls getDataList(false) only while the last response reported next, and that
 * call appends items. page and next hold the paging state shared by both paths. Tapping an item
 * opens ShopDetailActivity with the goodNo taken from the view's tag.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.ShopListAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteListActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener{

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private ShopListAdapter adapter;
    private List<ShopData.ShopDetailData> data;
    /**
     * Server flag saying whether more pages exist; it is false until the first response, so a
     * load-more before that just completes.
     */
    private boolean next = false;
    /**
     * Number of the next page to request, e.g. 1 after a refresh starts and 2 once that refresh
     * returns items.
     */
    private int page = 1;
    /**
     * Never cleared; only currentPage is put, so each call overwrites the previous value.
     */
    private Map<String, String> param = new HashMap<>();
    @Override
    protected int setLayoutView() {
        return R.layout.activity_favorite_list;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_favorite);
        mTitle.setCenterTitle("收藏列表");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // A span count of 1 lays the grid out as a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new ShopListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener(){
            @Override
            public void onLoadMore() {
                // When the server said no further page exists, load-more ends at once without a
                // request.
                if (next){
                    getDataList(false);
                }else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Resets the list's load-finished and loading flags before requesting page 1, so an
        // earlier end-of-list state does not block load-more after the refresh.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDataList(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter must tag each item view with its ShopDetailData; the position argument is
        // not used.
        ShopData.ShopDetailData itemData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(this, ShopDetailActivity.class);
        intent.putExtra("goodNo", itemData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    public void getDataList(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "collectionList.do", ProtocolManager.HttpMethod.POST, ShopData.class,
                new ProtocolHelp.HttpCallBack(){
                    @Override
                    public void fail(String message) {
                        // On failure only the indicator for this request kind is stopped; page,
                        // next and the items stay unchanged, so a retry asks for the same page.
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
                        next = shopData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // A refresh with items shows them and advances page; a null or empty
                            // result shows the empty view, marks the list finished and clears the
                            // adapter.
                            if (data != null && data.size() != 0) {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            } else {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            }
                        } else {
                            // page advances on every successful load-more response, including one
                            // that brings no items.
                            page++;
                            if (data != null && data.size() != 0) {
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            } else {
                                // An empty page marks the end of the list through
                                // loadMoreComplete(true).
                                mListview.loadMoreComplete(true);
                            }
                        }
                    }
                });
    }
}
