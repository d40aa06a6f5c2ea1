/*
 * Lists the goods of one flash sale, identified by the seckillData passed in the fragment
 * arguments, as a single-column list that reloads from page 1 and grows by a page on each scroll
 * to the end. getDatalist posts currentPage and the sale's seckillNo to
 * seckill/seckillGoodsList.do. A refresh replaces the adapter's items with the page, and a
 * load-more appends it through adapter.add. Unlike the favourites lists, data holds only the
 * latest page, and clicks take their item from the clicked view's tag, so they do not depend on
 * data.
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

/**
 * 名称 :   FlashSale1Fragment
 * 类型 :   fragment
 * 描述 :   限时抢购
 */

public class FlashSale1Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private WrapRecyclerView mListview ;
    private FlashSaleAdapter adapter ;
    private List<ShopData.ShopDetailData> data;
    private boolean next = false ;
    private int page = 1 ;
    private Map<String, String> param = new HashMap<>();
    private String seckillNo ;
    /**
     * Read from the arguments in initViews. getDatalist reads its seckillNo with no null check, so
     * the fragment must be given a seckillData argument before any refresh runs.
     */
    private ShopData.ShopDetailData seckillData ;
    @Override
    protected int setLayout() {
        return  R.layout.fragment_other_commend;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if(bundle != null){
            seckillData = (ShopData.ShopDetailData) bundle.getSerializable("seckillData");
        }
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new FlashSaleAdapter(getActivity());
        mListview.setAdapter(adapter);

        //设置滚动数据跟随加载更多
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if(next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });

        // onItemClick casts the clicked view's tag to ShopDetailData, so the adapter must tag each
        // row view with its item.
        adapter.setOnRecyclerViewListener(this);
    }

    @Override
    protected void beginRefresh() {
        page = 1 ;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        // Overwritten on each call. Together with currentPage, these are the only keys put into
        // param here.
        param.put("seckillNo",seckillData.seckillNo);
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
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
                ShopData shopData = (ShopData)object;
                // Holds just the page that arrived, not the rows already shown, so it cannot be
                // indexed by list position.
                data = shopData.listObject;
                if(seckillData !=null) {
                    // Hands the sale itself to the adapter on every successful load, before the
                    // rows are set.
                    adapter.setStatus(seckillData);
                }
                next = shopData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    if(data == null || data.size() == 0){
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    }else{
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // After a refresh that returned rows, page goes from 1 to 2.
                        page++;
                    }
                } else {
                    // Counts the page even when it came back empty, so a request for page 3 leaves
                    // page at 4.
                    page++;
                    if(data == null || data.size() == 0){
                        mListview.loadMoreComplete(true);
                    }else{
                        mListview.loadMoreComplete();
                        // Appends to the rows already in the adapter rather than replacing them.
                        adapter.add(data);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo",mShopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

}
