/*
 * Shows a pull-to-refresh, paged list of orders of type free fetched from freeList.do, with a
 * header that displays the string passed in the "flag" extra. beginRefresh resets paging and calls
 * getListData(true), whose callback replaces the adapter rows. Scrolling to the end calls
 * getListData(false) only while the server's last next flag was true, and that callback appends
 * rows instead. The page counter and the next flag are shared by both paths, and each response
 * stops the matching spinner through refreshComplete.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.WaitBalanceAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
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
 * @describe 0元购买的确认余额
 */
public class HaveBalanceActivity extends RefreshActivity implements View.OnClickListener {
    private PtrClassicFrameLayout mPtrRefreshLayout;
    private WrapRecyclerView mListView;
    private WaitBalanceAdapter adapter;
    private ImageView mImgEmpty;
    private TextView mTvFreeMoney;
    private TextView mTvCheckCount;
    /**
     * Page to request next. It starts at 1, is reset by beginRefresh and is advanced after
     * successful responses. For example, a refresh returning 10 rows moves it to 2, so the next
     * load-more asks for page 2.
     */
    private int page = 1;
    private List<WillEvaluateOrderBean.ListObjectBean> data;
    /**
     * Last isNext value from the server. It is false until a response arrives, so a load-more
     * before the first success only ends the footer spinner.
     */
    private boolean next = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_have_balance;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The header is inflated without a parent and attached through addHeaderView, so its two
        // text views sit above the list rows.
        View headerView=LayoutInflater.from(this).inflate(R.layout.have_balance_header,null);
        mTvFreeMoney=(TextView) headerView.findViewById(R.id.tv_free_money);
        mTvCheckCount=(TextView) headerView.findViewById(R.id.tv_check_count);
        mImgEmpty=(ImageView) findViewById(R.id.img_empty);
        mListView = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrRefreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr_framelayout);
        adapter = new WaitBalanceAdapter(this);
        mListView.addHeaderView(headerView);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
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
        mTvFreeMoney.setText(flag);
        page = 1;
        // Clear the list's finished and loading flags before reloading. The loading flag is
        // switched off again in the refresh branch of the success callback.
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingDatah(true);
        getListData(true);
    }
    public void getListData(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        // Request body asks for 10 rows per page of free orders only. page is read at call time,
        // so it must already point at the wanted page.
        map.put("currentPage", String.valueOf(page));
        map.put("pageSize", "10");
        map.put("type", "free");
        ProtocolHelp.getInstance(this).protocolHelp(map, "freeList.do?",
                ProtocolManager.HttpMethod.POST, WillEvaluateOrderBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // Both callbacks stop the spinner first: the pull header for a refresh and
                        // the footer for load-more. On failure, page and the list contents stay
                        // unchanged.
                        refreshComplete(isRefresh);
                        Utils.showToast(HaveBalanceActivity.this, message);
                    }

                    @Override
                    public void success(Object object) {
                        refreshComplete(isRefresh);
                        WillEvaluateOrderBean willEvaluateOrderBean = (WillEvaluateOrderBean) object;
                        // A null response is handled like an empty page: no rows and no further
                        // pages.
                        if (willEvaluateOrderBean != null) {
                            data = willEvaluateOrderBean.getListObject();
                            next = willEvaluateOrderBean.isNext();
                        } else {
                            data = null;
                            next = false;
                        }
                        if (isRefresh){
                            mListView.setIsLoadingDatah(!isRefresh);
                            // A refresh replaces the adapter contents. An empty first page shows
                            // the empty image, calls loadMoreComplete(true), clears old rows and
                            // leaves page at 1.
                            if (data != null && data.size() != 0) {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            } else {
                                showEmpty();
                                mListView.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            }
                        } else {
                            // On load-more the page advances even when the response is empty. Rows
                            // are appended when present; otherwise loadMoreComplete(true) is
                            // called, as in the empty refresh case.
                            page++;
                            if (data!= null && data.size() != 0) {
                                mListView.loadMoreComplete();
                                adapter.add(data);
                            } else {
                                mListView.loadMoreComplete(true);
                            }
                        }
                    }
                });
    }
    public void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            mPtrRefreshLayout.refreshComplete();
        } else {
            mListView.loadMoreComplete();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
