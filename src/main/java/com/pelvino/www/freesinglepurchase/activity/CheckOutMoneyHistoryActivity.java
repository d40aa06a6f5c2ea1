/*
 * Lists withdrawal records page by page. beginRefresh resets page to 1 and loads the first page,
 * and scrolling to the end asks for the next page only while the server's next flag says more
 * exist. Each withdrawList.do reply stops the matching indicator, then either replaces the
 * adapter's list (refresh) or appends to it (load-more). It also advances page so the following
 * request asks for the next one.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.MoneyCheckOutHistoryAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.CheckOutHistoryData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckOutMoneyHistoryActivity extends RefreshActivity {
    private TitleBar mTitleBar;
    private MoneyCheckOutHistoryAdapter adapter;
    private PtrClassicFrameLayout mPtrRefreshLayout;
    private WrapRecyclerView mListView;
    private ImageView mImgEmpty;
    /*
    * 分页所需参数
    * */
    private List<CheckOutHistoryData.ListObjectBean> data;
    /**
     * Page number sent as currentPage on the next request. After a successful first page it is 2,
     * after the next load-more it is 3, and so on. A failed request leaves it unchanged, so the
     * same page is requested again.
     */
    private int page = 1;//默认从第一页开始请求
    /**
     * Copied from each reply. While it is false, onLoadMore ends the footer instead of sending a
     * request.
     */
    private boolean next =false;//是否还有下一页
    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_out_money_history;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListView = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTitle("刷新");
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             beginRefresh();
            }
        });
        mTitleBar.setCenterTitle("提现记录");
        mTitleBar.setTxtLeftIcon(R.drawable.button_back);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckOutMoneyHistoryActivity.this.finish();
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MoneyCheckOutHistoryAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next){
                    getListData(false);
                }else{
                    mListView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 获取提现记录
     */
    private void getListData(final boolean isRefresh) {
        // isRefresh decides which indicator the callbacks stop and whether the reply replaces or
        // extends the adapter's list.
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", page + "");
        ProtocolHelp.getInstance(this).protocolHelp(map, "withdrawList.do", ProtocolManager.HttpMethod.POST, CheckOutHistoryData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                /**
                 * 失败停止刷新和加载
                 */
                if (isRefresh) {
                    mPtrRefreshLayout.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }
                Toast.makeText(CheckOutMoneyHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                /**
                 * 结束刷新和加载
                 */
                if (isRefresh) {
                    mPtrRefreshLayout.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }

                CheckOutHistoryData mCheckOutHistoryData = (CheckOutHistoryData) object;
                Log.e("imtianx", "success: -------------" + mCheckOutHistoryData);
                if (mCheckOutHistoryData != null) {
                    data = mCheckOutHistoryData.listObject;
                    next =  mCheckOutHistoryData.next;
                }
                if (isRefresh) {

                    mPtrRefreshLayout.refreshComplete();
                    mListView.setIsLoadingDatah(false);
                    // An empty first page shows the empty image, marks loading as finished and
                    // clears the adapter. In that case page stays 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListView.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    }
                } else {
                    // Load-more advances page even when the reply is empty; an empty reply is then
                    // marked as the end of the list.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListView.loadMoreComplete(true);
                    } else {
                        mListView.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }
        });
    }

    /**
     * 进入页面刷新
     */
    @Override
    public void beginRefresh() {
        // Resetting page and the list's finish and loading flags before the request lets a refresh
        // reload from the top even after the end was reached.
        page = 1;
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingDatah(true);
        getListData(true);
    }
}
