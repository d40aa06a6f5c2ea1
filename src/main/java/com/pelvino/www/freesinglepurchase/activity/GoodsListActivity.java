/*
 * Shows a two-column, paged grid of goods for one activity and opens a goods detail screen when an
 * item is clicked. The activity id arrives as the position intent extra and is sent as activeId
 * with each bannerGoodsList.do request. beginRefresh restarts at page 1, and load-more fetches
 * later pages while the last response reported more. Each successful response also sets the title
 * bar from the activity title it carries. Paging state lives in page and next and is updated only
 * on success.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.GoodsListAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private GoodsListAdapter adapter;
    private List<ShopData.ShopDetailData> data;
    private boolean next = false;
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    /**
     * Read from the launching intent's position extra; null when that extra is missing, and then
     * null is put as activeId.
     */
    private String position;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_goodslist;
    }

    @Override
    protected void initViews() {
        position = getIntent().getStringExtra("position");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // Two items per row; the notify list uses the same layout manager with one column.
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page only if the last successful response reported more;
                // otherwise the load-more state is just closed.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    public void getDatalist(final boolean isRefresh) {
        // page is the next page to request. A refresh sends 1 and, with items returned, moves it
        // to 2 for the first load-more.
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", position);
        ProtocolHelp.getInstance(this).protocolHelp(param, "bannerGoodsList.do",
                ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object o) {
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        ShopData shopData = (ShopData) o;
                        // A null response is treated as an empty page. In that case next and the
                        // title keep their previous values.
                        data = shopData != null ? shopData.listObject : null;
                        if (shopData != null) {
                            //设置活动标题
                            mTitle.setCenterTitle(shopData.activeTitle);
                            next = shopData.next;
                        }
                        // On refresh, an empty result shows the placeholder, clears the adapter,
                        // marks loading finished and leaves page at 1. Otherwise the items replace
                        // the adapter contents and page advances.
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
                            // On load-more, page advances even when nothing comes back. An empty
                            // page marks loading finished; otherwise the items are appended.
                            page++;
                            if (data == null || data.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            }
                        }
                    }

                    @Override
                    public void fail(String s) {
                        // On failure only the spinner or load-more state is closed. page is
                        // unchanged, so a retry requests the same page.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                    }

                });
    }

    @Override
    protected void beginRefresh() {
        // Resets paging and the list flags before requesting the first page; only a successful
        // refresh clears the loading flag set here.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }


    @Override
    public void onItemClick(View view, int position) {
        // The goods item comes from the clicked view's tag, not from position. Only its goodNo is
        // passed on, under the key goodNo.
        ShopData.ShopDetailData shopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(this, ShopDetailActivity.class);
        intent.putExtra("goodNo", shopDetailData.goodNo);
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(int position) {
        // Always returns false, so long presses on goods do nothing here.
        return false;
    }
}
