/*
 * Lists free-purchase applications with the same refresh and load-more paging as the other order
 * tabs. Each page is posted to the free list endpoint with only the page number. The reply is
 * parsed as WillEvaluateOrderBean and turned into rows by WillEvaluateFragment.changeDatas, so
 * each entry becomes a header, goods and footer triple. The page and next fields carry paging
 * state between calls. An EventBusPostData from "ApplyFreeActivity" causes a reload from page 1.
 */
package com.pelvino.www.freesinglepurchase.fragment.order;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.adapter.OrderAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseOrderFragment;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.WillEvaluateOrderBean;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请免单
 */
public class ApplyFreeFragment extends BaseOrderFragment {

    private WrapRecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    private List<OrderBean> mDatas;
    /**
     * Holds isNext from the last successful response and gates whether onLoadMore sends a request.
     */
    private boolean next=false;
    /**
     * One-based page sent as currentPage; reset by beginRefresh and advanced after successful
     * responses.
     */
    private int page=1;
    private Map<String, String> param=new HashMap<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);
        mDatas = new ArrayList<>();
        // The adapter is told this tab shows the FREE_APLLY_STAGE status, which changeDatas
        // assigns to entries whose status is INIT.
        mAdapter = new OrderAdapter(getContext(), mDatas,"FREE_APLLY_STAGE");
        // Tells RecyclerView that the adapter's item ids identify rows across data changes.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getApplyFreeOrderList(false);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void beginRefresh() {
        // Page 1 is set before the request, and the finished flag is cleared, so load-more can run
        // again after a refresh.
        page = 1;
        mRecyclerView.setIsLoadFinish(false);
        mRecyclerView.setIsLoadingDatah(true);
        getApplyFreeOrderList(true);
    }

    private void getApplyFreeOrderList(final boolean isRefresh) {
        boolean login = MyApplication.getInstance().isLogin();
        if (!login) {
            // No request is sent, so the pull and load-more indicators end here.
            ptrFrame.refreshComplete();
            mRecyclerView.loadMoreComplete();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            // Only the page is sent; unlike the other tabs, no status key is added to the map.
            param.put("currentPage", "" + page);
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "freeList.do?", WillEvaluateOrderBean.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                        mRecyclerView.setIsLoadingDatah(false);
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    ToastUtils.showToast(message);

                }

                @Override
                public void success(Object object) {
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    WillEvaluateOrderBean willEvaluateOrderBean = (WillEvaluateOrderBean) object;
                    List<WillEvaluateOrderBean.ListObjectBean> datas = willEvaluateOrderBean.getListObject();
                    // Stored before the rows are handled, so the following onLoadMore knows
                    // whether more pages exist.
                    next = willEvaluateOrderBean.isNext();
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                        mRecyclerView.setIsLoadingDatah(false);
                        // An empty first page shows the empty view, marks loading finished and
                        // clears the adapter.
                        if (datas == null || datas.size() == 0) {
                            showEmpty();
                            mRecyclerView.loadMoreComplete(true);
                            mAdapter.setItemLists(null);
                        } else {
                            dismissEmpty();
                            // Uses the conversion from WillEvaluateFragment, because both
                            // endpoints reply with the same bean type.
                            mAdapter.setItemLists(WillEvaluateFragment.changeDatas(datas));
                            page++;
                        }
                    } else {
                        // Load-more advances the page whether or not rows came back.
                        page++;
                        if (datas == null || datas.size() == 0) {
                            mRecyclerView.loadMoreComplete(true);
                        } else {
                            mRecyclerView.loadMoreComplete();
                            mAdapter.add(WillEvaluateFragment.changeDatas(datas));
                        }
                    }
                }

            });
        }
    }
    /**
     * Reloads only when the event's come field names the apply-free screen; other posts are
     * ignored.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            if (((EventBusPostData) object).getCome().equals("ApplyFreeActivity")) {
                beginRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the EventBus registration made in initViews when the fragment's view is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
