/*
 * Lists orders not yet made free (request type unfree) in a pull-to-refresh list that pages as the
 * user scrolls, under a header with a value passed in by the caller and the number of sign-ins
 * still needed. beginRefresh resets paging to page 1 and reloads both the sign-in count and the
 * first page. Scrolling to the end calls getListData(false) only while the last response reported
 * a next page. page, data and next are shared by refresh and load-more responses.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.WaitBalanceAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.LastSignData;
import com.pelvino.www.freesinglepurchase.bean.WillEvaluateOrderBean;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即将免单
 */

public class WaitBalanceActivity extends RefreshActivity implements View.OnClickListener{


    private WrapRecyclerView mListView;
    private TextView mTvFreeMoney;
    private TextView mTvCheckCount;
    private ImageView mImgEmpty;
    private PtrClassicFrameLayout mPtrRefreshLayout;

    /**
     * Next page to request: set to 1 by beginRefresh and raised after each page that arrives.
     */
    private int page = 1;
    private WaitBalanceAdapter adapter;

    private List<WillEvaluateOrderBean.ListObjectBean> data;
    /**
     * Stays false until a response reports another page, so load-more does nothing before the
     * first successful fetch.
     */
    private boolean next = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_wait_balance;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.wait_balance_header,null);
        mTvFreeMoney = (TextView) headerView.findViewById(R.id.tv_free_money);
        mTvCheckCount = (TextView) headerView.findViewById(R.id.tv_check_count);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);

        mListView = (WrapRecyclerView)findViewById(R.id.listview);
        mPtrRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);

        // The header is added as the list's first row, above the adapter's items.
        mListView.addHeaderView(headerView);
        adapter = new WaitBalanceAdapter(this);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // With no further page, the footer is just closed instead of sending a request.
                if (next) {
                    getListData(false);
                } else {
                    mListView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        String flag = getIntent().getStringExtra("flag");
        // The caller's flag extra is shown unchanged in the header's free-money view.
        mTvFreeMoney.setText(flag);
        getLastSignData();
        //请求数据
        page = 1;
        // Clears the list's finished and loading state from any earlier paging before the first
        // page is requested again.
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingDatah(true);
        getListData(true);
    }

    /**
     * 获取免单列表数据
     * @param isRefresh 是否是刷新
     */
    public void getListData(final boolean isRefresh){
        Map<String,String> map = new HashMap<>();
        map.put("currentPage",String.valueOf(page));
        map.put("pageSize","10");
        map.put("type","unfree");
        ProtocolHelp.getInstance(this).protocolHelp(map, "freeList.do?",
                ProtocolManager.HttpMethod.POST, WillEvaluateOrderBean.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        refreshComplete(isRefresh);
                        Utils.showToast(WaitBalanceActivity.this,msg);
                    }

                    @Override
                    public void success(Object object) {
                        // Runs first, so the refresh or load-more indicator stops before the
                        // result is handled.
                        refreshComplete(isRefresh);
                        WillEvaluateOrderBean willEvaluateOrderBean = (WillEvaluateOrderBean) object;
                        if (willEvaluateOrderBean!=null) {
                            data = willEvaluateOrderBean.getListObject();
                            next = willEvaluateOrderBean.isNext();
                        }
                        if (isRefresh) {
                            // isRefresh is true here, so this ends the list's loading-data state.
                            mListView.setIsLoadingDatah(!isRefresh);
                            // An empty first page shows the empty image, marks loading as finished
                            // and clears the adapter, and page stays at 1.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                //上拉刷新或下拉加载返回的数据为空时
                                mListView.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                // After page 1 fills the list, page becomes 2, ready for the first
                                // load-more.
                                page++;
                            }
                        }else {
                            // Raised before the empty check, so an empty load-more still moves
                            // page forward.
                            page++;
                            if (data == null || data.size() == 0){
                                //已全部加载
                                mListView.loadMoreComplete(true);
                            }else {
                                mListView.loadMoreComplete();
                                adapter.add(data);
                            }
                        }
                    }
                });
    }

    //刷新结束
    public void refreshComplete(boolean isRefresh) {
        if (isRefresh)
            mPtrRefreshLayout.refreshComplete();
        else
            mListView.loadMoreComplete();
    }

    public void getLastSignData(){
        ProtocolHelp.getInstance(this).protocolHelp("leastSignTimes.do",
                ProtocolManager.HttpMethod.POST, LastSignData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(WaitBalanceActivity.this,msg);
                    }

                    @Override
                    public void success(Object object) {
                        LastSignData data = (LastSignData) object;
                        // A missing or empty count shows 0 sign-ins; otherwise the server's text
                        // is appended as it is.
                        if (TextUtils.isEmpty(data.leastSignTimes)){
                            mTvCheckCount.setText("距离最近即将免单还需签到：0次");
                        }else {
                            mTvCheckCount.setText("距离最近即将免单还需签到："+data.leastSignTimes);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
