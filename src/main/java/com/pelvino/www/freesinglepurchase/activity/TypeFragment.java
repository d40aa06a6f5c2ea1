/*
 * Shows one category's goods in a two-column grid, loaded page by page from "catGoodsList.do" in a
 * sort order chosen from four tabs. initViews reads categoryNo from the arguments, wires load-more
 * and the tab clicks, then selects the first tab, which starts the first request. getDatalist is
 * the one fetch path. A refresh replaces the adapter's rows and sets page to 2; a load-more
 * appends rows and increments page. The response's next flag decides whether later load-more
 * gestures send another request. Each tab keeps a 0/1/2 state, and selectItem maps the clicked tab
 * and its state to a sortType and an arrow icon.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.GoodsListAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshFragment;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeFragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener,View.OnClickListener{
    private WrapRecyclerView mListview;
    private String categoryNo;
    private GoodsListAdapter adapter;
    /**
     * Holds only the page most recently returned; the adapter holds all rows shown so far.
     */
    private List<ShopData.ShopDetailData> data;
    /**
     * Copied from each response's next flag; onLoadMore sends a request only while this is true
     * and otherwise just ends the spinner.
     */
    private boolean next = false;
    /**
     * Page number sent as currentPage on the next request: 1 for a refresh, 2 after a non-empty
     * refresh, then one higher after each successful load-more.
     */
    private int page = 1;
    /**
     * Reused for every request; each call overwrites the same three keys rather than building a
     * new map.
     */
    private Map<String, String> param = new HashMap<>();
    public List<LoopData.ItemData> items = new ArrayList<>();

    private LinearLayout mLlAll;
    private LinearLayout mLlSale;
    private LinearLayout mLlPrice;
    private LinearLayout mLlTime;
    private ImageView mIvAllImg;
    private ImageView mIvSaleImg;
    private ImageView mIvPriceImg;
    private ImageView mIvTimeImg;

    /**
     * Tab states for All, Sale, Price and Time in that order: 0 means not selected, and 1 and 2
     * alternate on repeated clicks of the same tab.
     */
    private int tag = 0;
    private int tag1 =0 ;
    private int tag2 = 0;
    private int tag3 =0 ;
    /**
     * Sent as sortType with every request; selectItem changes it before it reloads.
     */
    private String sortType = "ALL";

    @Override
    protected int setLayout() {
        return R.layout.fragment_type;
    }

    @Override
    protected void initViews() {
        // When there are no arguments, categoryNo stays null and is put into the request map as
        // null; a bundle without the key gives the empty string.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryNo = bundle.getString("categoryNo", "");
        }

        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // A false next means the server reported no further pages, so the footer is closed
                // without a network call.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);

        mLlAll = (LinearLayout)view.findViewById(R.id.ll_all);
        mLlSale = (LinearLayout)view.findViewById(R.id.ll_sale);
        mLlPrice = (LinearLayout)view.findViewById(R.id.ll_price);
        mLlTime = (LinearLayout)view.findViewById(R.id.ll_time);

        mIvAllImg = (ImageView)view.findViewById(R.id.iv_all_img);
        mIvSaleImg = (ImageView)view.findViewById(R.id.iv_sale_img);
        mIvPriceImg = (ImageView)view.findViewById(R.id.iv_price_img);
        mIvTimeImg = (ImageView)view.findViewById(R.id.iv_time_img);

        mLlAll.setOnClickListener(this);
        mLlSale.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlTime.setOnClickListener(this);

        // Setting the All tab to state 1 before selecting it does two things: the first load uses
        // sortType ALL with the icon_xiahong arrow, and the next click on All moves it to state 2.
        tag = 1;
        selectItem(0,tag);

    }

    @Override
    protected void beginRefresh() {
        // Pull-to-refresh restarts at page 1 and reopens load-more, which an earlier empty or
        // final page may have closed.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * 获取产品列表
     */
    public void getDatalist(final boolean isRefresh) {
        // Page, sort and category are read when the call is made, so callers must set page and
        // sortType before calling.
        param.put("currentPage", Integer.toString(page));
        param.put("sortType",sortType);
        param.put("categoryNo", categoryNo);
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "catGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failure only stops whichever indicator is running; page and the list are
                // unchanged, so the next attempt asks for the same page.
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
                    // An empty refresh shows the empty view, closes load-more for good and clears
                    // the adapter, so rows from a previous sort do not stay on screen.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // Page 1 is now on screen, so the next load-more asks for page 2. Example:
                        // refresh gives page=2, a load-more requests page 2 and then sets page=3.
                        page = 2;
                    }

                } else {
                    // Incremented even when the returned page is empty, in which case the footer
                    // is closed with loadMoreComplete(true).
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
        // Relies on the adapter having stored each row's ShopDetailData as its item view's tag;
        // position is not used.
        ShopData.ShopDetailData detailData = (ShopData.ShopDetailData)view.getTag();
        Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
        intent.putExtra("goodNo",detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ll_all:
                // A click on a tab zeroes the other three, so their icons turn grey, and moves its
                // own state 0→1, 1→2, 2→1. Example: Sale clicked three times gives SELL_DESC, then
                // SELL_ASC, then SELL_DESC again.
                tag1 = 0;
                tag2 = 0;
                tag3 = 0;
                if (tag == 0){
                    tag = 1;
                }else if (tag == 1){
                    tag = 2;
                }else if (tag == 2){
                    tag = 1;
                }
                selectItem(0,tag);
                break;
            case R.id.ll_sale:
                tag = 0;
                tag2 = 0;
                tag3 = 0;
                if (tag1 == 0){
                    tag1 = 1;
                }else if (tag1 == 1){
                    tag1 = 2;
                }else if (tag1 == 2){
                    tag1 = 1;
                }
                selectItem(1,tag1);
                break;
            case R.id.ll_price:
                tag = 0;
                tag1 = 0;
                tag3 = 0;
                if (tag2 == 0){
                    tag2 = 1;
                }else if (tag2 == 1){
                    tag2 = 2;
                }else if (tag2 == 2){
                    tag2 = 1;
                }
                selectItem(2,tag2);
                break;
            case R.id.ll_time:
                tag = 0;
                tag1 = 0;
                tag2 = 0;
                if (tag3 == 0){
                    tag3 = 1;
                }else if (tag3 == 1){
                    tag3 = 2;
                }else if (tag3 == 2){
                    tag3 = 1;
                }
                selectItem(3,tag3);
                break;
        }

    }
    /**
     * Highlights the tab at position and sets every arrow icon. Only the selected tab with state 1
     * or 2 changes sortType, resets page to 1 and reloads; state 0 just greys its icon. As in
     * beginRefresh, the new sort's list starts as not finished.
     */
    private void selectItem(int position,int tag){
        mListview.setIsLoadFinish(false);
         mLlAll.setSelected(position==0);
         mLlSale.setSelected(position==1);
         mLlPrice.setSelected(position==2);
         mLlTime.setSelected(position==3);


        if (position==0){
            if (tag == 0){
                mIvAllImg.setImageResource(R.drawable.icon_quanhui);
            }else if (tag == 1){
                // States 1 and 2 of the All tab both request ALL; only the arrow icon differs.
                sortType = "ALL";
                page = 1;
                getDatalist(true);
                mIvAllImg.setImageResource(R.drawable.icon_xiahong);
            }else {
                sortType = "ALL";
                page = 1;
                getDatalist(true);
                mIvAllImg.setImageResource(R.drawable.icon_shanghong);
            }
        }else {
            mIvAllImg.setImageResource(R.drawable.icon_quanhui);
        }


        if (position==1){
            if (tag == 0){
                mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
            }else if (tag == 1){
                // Each of the other tabs pairs state 1 with a *_DESC sortType and icon_xiahong,
                // and state 2 with *_ASC and icon_shanghong.
                sortType = "SELL_DESC";
                page = 1;
                getDatalist(true);
                mIvSaleImg.setImageResource(R.drawable.icon_xiahong);
            }else {
                sortType = "SELL_ASC";
                page = 1;
                getDatalist(true);
                mIvSaleImg.setImageResource(R.drawable.icon_shanghong);
            }
        }else {
            mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
        }


        if (position == 2){
            if(tag == 0){
                mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
            }else if (tag == 1){
                sortType = "PRICE_DESC";
                page = 1;
                getDatalist(true);
                mIvPriceImg.setImageResource(R.drawable.icon_xiahong);
            }else {
                sortType = "PRICE_ASC";
                page = 1;
                getDatalist(true);
                mIvPriceImg.setImageResource(R.drawable.icon_shanghong);
            }
        }else {
            mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
        }


        if (position == 3){
            if(tag == 0){
                mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
            }else if (tag == 1){
                sortType = "LIMIT_DESC";
                page = 1;
                getDatalist(true);
                mIvTimeImg.setImageResource(R.drawable.icon_xiahong);
            }else {
                sortType = "LIMIT_ASC";
                page = 1;
                getDatalist(true);
                mIvTimeImg.setImageResource(R.drawable.icon_shanghong);
            }
        }else {
            mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
        }



    }
}
