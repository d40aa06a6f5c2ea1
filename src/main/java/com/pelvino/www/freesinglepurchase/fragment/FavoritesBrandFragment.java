/*
 * Shows the user's favourite brands as a one-column list that reloads from page 1 and grows one
 * page at a time as the user scrolls. beginRefresh resets paging and calls getDataList(true); the
 * scroll listener calls getDataList(false) only while the last response said next. Both paths post
 * to brandCollectionList.do with the shared param map, and on success fold the page into data. The
 * adapter displays data, and the click callbacks index it by position. A delete posts to
 * delCollection.do and, once it succeeds, triggers a full refresh instead of removing the row
 * locally, and onResume refreshes every time the fragment comes back to the foreground.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.BrandGoodsActivity;
import com.pelvino.www.freesinglepurchase.adapter.FavoriteBrandAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshFragment;
import com.pelvino.www.freesinglepurchase.bean.FavoritesShopData;
import com.pelvino.www.freesinglepurchase.bean.GoodsData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称 :   FavoritesBrandFragment
 * 类型 :   fragment
 * 描述 :   我的收藏-品牌
 */

public class FavoritesBrandFragment extends RefreshFragment implements FavoriteBrandAdapter.IonSlidingViewClickListener{
    /**
     * Used as both the key and the value of an extra when opening BrandGoodsActivity.
     */
    public static final String TAG = "FavoritesBrandFragment" ;
    private WrapRecyclerView mListview ;
    private FavoriteBrandAdapter adapter ;
    /**
     * Holds every page fetched since the last refresh, as the list shows them, so a position in
     * the list is a position here.
     */
    private List<FavoritesShopData.FavoritesShopDetailData> data;
    /**
     * Copied from the last successful response. While false, scrolling to the end only closes the
     * load-more footer and asks for nothing.
     */
    private boolean next = false ;
    /**
     * Number of the next page to ask for: 1 for a refresh, 2 after a refresh that returned rows,
     * then one more after each further page.
     */
    private int page = 1 ;
    /**
     * Shared by the list and delete requests. delCollection clears it, but getDataList only
     * overwrites currentPage, so the refresh that follows a delete still sends collectionNo
     * alongside it.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayout() {
        return  R.layout.fragment_favorites_brand;
    }

    @Override
    protected void initViews() {
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        // A grid of span 1, so rows are laid out in a single column.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new FavoriteBrandAdapter(getActivity(),this);
        mListview.setAdapter(adapter);

        //设置滚动数据跟随加载更多
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if(next) {
                    getDataList(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // Resets paging and the list's finished flag before the fetch, so a list that had reached
        // its end can load more again after the refresh.
        page = 1 ;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDataList(true);
    }

    /**
     * 获取数据
     */
    public void getDataList(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "brandCollectionList.do", ProtocolManager.HttpMethod.POST, FavoritesShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failed request leaves page unchanged, so the next try asks for the same page
                // again. Only the refresh spinner or load-more footer is closed.
                if(isRefresh){
                    ptrFrame.refreshComplete();
                }else{
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                if(isRefresh){
                    ptrFrame.refreshComplete();
                }else{
                    mListview.loadMoreComplete();
                }
                FavoritesShopData mFavoritesShopData = (FavoritesShopData)object;
                // A refresh starts the list again; a further page is added to it, so a position
                // shown in the list is a position in data.
                if (isRefresh || data == null) {
                    data = mFavoritesShopData.listObject;
                } else if (mFavoritesShopData.listObject != null) {
                    data.addAll(mFavoritesShopData.listObject);
                }
                next = mFavoritesShopData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty or missing first page shows the empty view and marks loading as
                    // finished, so scrolling asks for nothing more.
                    if(data == null || data.size() == 0){
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.updateData(null);
                    }else{
                        dismissEmpty();
                        adapter.updateData(data);
                        // Page 1 has been shown, so the next load-more asks for page 2.
                        page = 2;
                    }
                } else {
                    // Counted even when the page came back empty. For example, after asking for
                    // page 3, page becomes 4 whatever the response held.
                    page++;
                    // An empty page marks the end of the list, and the adapter is left as it was.
                    if(mFavoritesShopData.listObject == null || mFavoritesShopData.listObject.size() == 0){
                        mListview.loadMoreComplete(true);
                    }else{
                        mListview.loadMoreComplete();
                        adapter.updateData(data);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes data directly. This works only because data holds all rows in the
        // order the adapter shows them.
        FavoritesShopData.FavoritesShopDetailData favoritesShopDetailData = data.get(position);
        Intent intent = new Intent(getActivity(), BrandGoodsActivity.class);
        intent.putExtra("brandNo",favoritesShopDetailData.brandNo);
        intent.putExtra(FavoritesBrandFragment.TAG,FavoritesBrandFragment.TAG);
        startActivity(intent);
    }

    @Override
    public void onDeleteBtnClick(View view, int position) {
        FavoritesShopData.FavoritesShopDetailData favoritesShopDetailData = data.get(position);
        // Deletion is by the row's collection number, not by its position.
        delCollection(favoritesShopDetailData.collectionNo);
    }
    /**
     *   删除收藏
     */
    private void delCollection(String collectionNo) {
        param.clear();
        param.put("collectionNo", collectionNo);
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "delCollection.do", ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // The list reloads from page 1, so the removed row disappears and data stays in
                // step with what is shown.
                beginRefresh();
                Utils.showToast("操作成功");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from BrandGoodsActivity shows the list as the
        // server now has it.
        beginRefresh();
    }

}
