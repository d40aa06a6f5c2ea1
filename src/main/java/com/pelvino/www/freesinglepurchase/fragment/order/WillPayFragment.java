/*
 * Shows the signed-in user's WAIT_PAY orders as a paged list with pull-to-refresh and load-more.
 * beginRefresh resets page to 1 and calls getOrderList(true). The list's load-more listener calls
 * getOrderList(false) only while the last response's next flag was true. getOrderList posts
 * currentPage and status to orderList.do. Its callback closes the matching indicator, converts the
 * orders with AllOrdersFragment.changeDatas, then replaces the adapter's rows on refresh or
 * appends them on load-more. A CancelOrderMsg of type 1 from the event bus triggers the same
 * refresh.
 */
package com.pelvino.www.freesinglepurchase.fragment.order;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.adapter.OrderAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseOrderFragment;
import com.pelvino.www.freesinglepurchase.bean.CancelOrderMsg;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderListModel;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WillPayFragment extends BaseOrderFragment {

    private List<OrderBean> mDatas;
    private WrapRecyclerView mRecyclerView;
    private OrderAdapter mAdapter;

    /**
     * Has-more flag from the latest successful response; while it is false, load-more ends at once
     * without sending a request.
     */
    private boolean next = false;

    //标记页码
    private int page = 1;
    /**
     * Reused for every request; currentPage and status are overwritten on each call rather than
     * the map being rebuilt.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);
        mDatas = new ArrayList<>();
        mAdapter = new OrderAdapter(getContext(), mDatas, "WAIT_PAY");
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getOrderList(false);
                } else {
                    // No further page exists, so the list's loading footer is closed immediately.
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void beginRefresh() {
        // Paging restarts here; e.g. after two loaded pages page is 3, and this sets it back so
        // the refresh asks for currentPage=1.
        page = 1;
        mRecyclerView.setIsLoadFinish(false);
        mRecyclerView.setIsLoadingDatah(true);
        getOrderList(true);
    }

    private void getOrderList(final boolean isRefresh) {
        boolean login = MyApplication.getInstance().isLogin();
        if (!login) {
            // No request is sent, so the pull and load-more indicators end here.
            ptrFrame.refreshComplete();
            mRecyclerView.loadMoreComplete();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // page is the next page to fetch: a non-empty refresh moves it from 1 to 2, and each
            // load-more sends the current value and then increments it.
            param.put("currentPage", "" + page);
            param.put("status", "WAIT_PAY");
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "orderList.do?", OrderListModel.class,
                    ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            // On failure page is not advanced, so the next load-more asks for the
                            // same page again.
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
                            OrderListModel orderListModel = (OrderListModel) object;
                            List<OrderListModel.ListObjectBean> datas = orderListModel.getListObject();
                            next = orderListModel.isNext();

                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mRecyclerView.setIsLoadingDatah(false);
                                // A null or empty first page shows the empty view and ends
                                // load-more, and the adapter is given null in place of its old
                                // rows; page stays at 1.
                                if (datas == null || datas.size() == 0) {
                                    showEmpty();
                                    mRecyclerView.loadMoreComplete(true);
                                    mAdapter.setItemLists(null);
                                } else {
                                    dismissEmpty();
                                    mAdapter.setItemLists(AllOrdersFragment.changeDatas(datas));
                                    page++;
                                }
                            } else {
                                // Unlike the refresh branch, page advances before the emptiness
                                // check, so an empty load-more page still moves it on by one.
                                page++;
                                if (datas == null || datas.size() == 0) {
                                    mRecyclerView.loadMoreComplete(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                    mAdapter.add(AllOrdersFragment.changeDatas(datas));
                                }
                            }
                        }
                    });
        }
    }


    /**
     * The Object parameter lets any event posted to the default bus arrive here; only a
     * CancelOrderMsg whose type is 1 restarts the list from page 1.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof CancelOrderMsg) {
            CancelOrderMsg msg = (CancelOrderMsg) object;
            if (msg.getType() == 1) {
                beginRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
