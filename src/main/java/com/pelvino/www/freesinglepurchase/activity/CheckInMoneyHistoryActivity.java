/*
 * Shows the user's recharge records as a paged list. beginRefresh resets page to 1 and reloads.
 * onLoadMore requests the next page only while the last reply's next flag is true. getDatalist
 * posts currentPage to depositList.do and either replaces the adapter's items on a refresh or
 * appends them on a load-more, then moves page forward for the next request.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.MoneyCheckInHistoryAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.CheckInHistoryData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值记录
 */
public class CheckInMoneyHistoryActivity extends RefreshActivity {

    private TitleBar mTitleBar;
    private WrapRecyclerView mListview;
    private MoneyCheckInHistoryAdapter adapter;
    /**
     * Server flag for whether more pages exist; it stays false until the first reply, so load-more
     * makes no request before a refresh.
     */
    private boolean next = false;
    /**
     * One-based page number sent as currentPage.
     */
    private int page = 1;
    /**
     * Holds only the most recent reply's list; the accumulated items live in the adapter.
     */
    private List<CheckInHistoryData.ListObjectBean> data;//记录

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_in_money_history;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTitle("刷新");
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginRefresh();
            }
        });
        mTitleBar.setCenterTitle("充值记录");
        mTitleBar.setTxtLeftIcon(R.drawable.button_back);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(CheckInMoneyHistoryActivity.this, 1));
        adapter = new MoneyCheckInHistoryAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When next is false, the footer is closed without making a request.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Resets the list's finished state so paging can resume after a reload.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);//当刷新时,将状态视为其正在加载数据中
        getDatalist(true);
    }


    /**
     * 获取列表
     *
     * @param isRefresh 是否为刷新
     */
    private void getDatalist(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + page);
        ProtocolHelp.getInstance(this).protocolHelp(map, "depositList.do", ProtocolManager.HttpMethod.POST, CheckInHistoryData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Both outcomes close whichever indicator started the request, the pull-to-refresh
                // frame or the list footer.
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
                CheckInHistoryData mCheckInHistoryData = (CheckInHistoryData) object;
                if (mCheckInHistoryData != null) {
                    data = mCheckInHistoryData.listObject;
                    next = mCheckInHistoryData.next;
                }
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, ends load-more and clears the
                    // adapter.
                    if (data == null || data.size() == 0) {//未加载到数据的情况
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // After a non-empty first page, page becomes 2 for the next load-more.
                        page++;
                    }
                } else {//加载更多操作
                    // page advances on every load-more reply, whether it holds records or not.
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
}
