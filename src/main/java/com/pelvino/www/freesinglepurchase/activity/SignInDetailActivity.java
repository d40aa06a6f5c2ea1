/*
 * Shows the user's sign-in records from querySignInLogs.do in a paged list with pull-to-refresh.
 * beginRefresh resets the page to 1 and calls getDatalist(true), which either replaces the adapter
 * contents or shows the empty view. The scroll listener calls getDatalist(false) to append, but
 * only while the last response said more data exists. The page counter and the next flag are
 * shared by the two paths, and tapping a record does nothing.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.SignInDetailAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.SignInDetailData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInDetailActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private WrapRecyclerView mListview;
    private SignInDetailAdapter adapter;
    /**
     * Holds only currentPage, which each request overwrites.
     */
    private Map<String, String> param = new HashMap<>();
    private List<SignInDetailData.ListObjectBean> data;
    private boolean next = false;// 是否还有更多数据
    private TitleBar mTitle;
    /**
     * Next page to request: a refresh that returns items moves it from 1 to 2, and each load-more
     * response moves it up by one, even an empty one.
     */
    private int page = 1;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_in_detail;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("签到记录");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new SignInDetailAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Without more data, the footer is closed with no request so it does not keep
                // showing as loading.
                if (next) {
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
        // Reset before the request so that the first page is asked for; a non-empty reply then
        // moves it to 2.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "querySignInLogs.do", ProtocolManager.HttpMethod.POST, SignInDetailData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Closes the indicator that started this request; page and items are kept, so the
                // same page is requested on the next try.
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
                SignInDetailData signInDetailData = (SignInDetailData) object;
                data = signInDetailData.listObject;
                next = signInDetailData.next;

                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, clears the adapter and closes the
                    // footer as finished; page stays at 1.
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
                    // Advanced before the empty check, so an empty load-more still moves the page
                    // on, and loadMoreComplete(true) closes the footer as finished.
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

    /**
     * Taps on a record have no action.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
