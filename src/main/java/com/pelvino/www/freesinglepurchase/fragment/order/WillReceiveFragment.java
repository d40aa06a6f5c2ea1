/*
 * Lists the signed-in user's IN_DISTRIBUTION orders page by page, with pull-to-refresh and
 * load-more. beginRefresh resets page to 1 and calls getOrderList(true). The load-more listener
 * calls getOrderList(false) only while the last response said more pages exist. changeDatas
 * flattens each response's orders into header, goods and footer rows per merchant. Those rows
 * replace the adapter's rows on refresh or are appended on load-more. An EventBusOrder whose type
 * is IN_DISTRIBUTION triggers the same refresh.
 */
package com.pelvino.www.freesinglepurchase.fragment.order;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.adapter.OrderAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseOrderFragment;
import com.pelvino.www.freesinglepurchase.bean.EventBusOrder;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderGoods;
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

public class WillReceiveFragment extends BaseOrderFragment {

    private List<OrderBean> mDatas;
    private WrapRecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    /**
     * Shared by every request; currentPage and status are rewritten before each post.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Has-more flag from the latest successful response; onLoadMore only sends a request while it
     * is true.
     */
    private boolean next = false;

    //标记页码
    private int page = 1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);
        mDatas = new ArrayList<>();
        mAdapter = new OrderAdapter(getContext(), mDatas, "IN_DISTRIBUTION");
        // RecyclerView will treat the adapter's item ids as fixed for each item.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if(next){
                    getOrderList(false);
                } else {
                    // No further page exists, so the loading footer is closed without a request.
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void beginRefresh() {
        // Restarts paging; e.g. after pages 1 and 2 have loaded, page is 3, and this makes the
        // refresh ask for currentPage=1 again.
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
            // page holds the next page to fetch: a non-empty refresh leaves it at 2, and each
            // load-more sends the current value and then increments it.
            param.put("currentPage", "" + page);
            param.put("status", "IN_DISTRIBUTION");
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "orderList.do?",
                    OrderListModel.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            // Only the indicator for this kind of request is closed, and page is
                            // not advanced, so a later load-more retries the same page.
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mRecyclerView.setIsLoadingDatah(false);
                            }else{
                                mRecyclerView.loadMoreComplete();
                            }
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void success(Object object) {
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                            }else{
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
                                    mAdapter.setItemLists(changeDatas(datas));
                                    page++;
                                }
                            } else {
                                // page advances before the emptiness check here, so an empty
                                // load-more page still moves it on by one.
                                page++;
                                if (datas == null || datas.size() == 0) {
                                    mRecyclerView.loadMoreComplete(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                    mAdapter.add(changeDatas(datas));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Any event posted to the default bus arrives here; only an EventBusOrder whose getType()
     * equals IN_DISTRIBUTION refreshes, and that type must be non-null for the equals call.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusOrder) {
            EventBusOrder msg = (EventBusOrder) object;
            if (msg.getType().equals("IN_DISTRIBUTION")) {
                beginRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flattens orders into adapter rows: for each merchant order of each order it emits one
     * header, one row per goods and one footer. getMerchanOrders and getOrderGoods are looped over
     * directly, so each must return a list. Example: an order with one merchant holding two goods
     * yields four rows: header, item, item, footer.
     */
    private List<OrderBean> changeDatas(List<OrderListModel.ListObjectBean> datas) {
        List<OrderBean> data = new ArrayList<>();
        for (OrderListModel.ListObjectBean listObjectBean : datas) {
            List<OrderListModel.ListObjectBean.MerchanOrdersBean> merchanOrdersBeen = listObjectBean.getMerchanOrders();
            for(OrderListModel.ListObjectBean.MerchanOrdersBean merchanOrdersBean : merchanOrdersBeen){
                List<OrderGoods> goodsBeen = merchanOrdersBean.getOrderGoods();
                OrderBean ob1 = new OrderBean();
                // Header amount and goods count come from the merchant's own totals, not the whole
                // order's.
                ob1.setAmount(merchanOrdersBean.getMchAllAmount());
                ob1.setParentNo(listObjectBean.getParentNo());
                ob1.setGoodsNum("" + merchanOrdersBean.getMchTotoalCount());
                ob1.setItemType(OrderAdapter.ITEM_TYPE_HEADER);
                ob1.setBrandIcon(merchanOrdersBean.getBrandIcon());
                ob1.setMerchantName(merchanOrdersBean.getMerchantName());
                ob1.setMerchantNo(merchanOrdersBean.getMerchantNo());
                ob1.setStatus(merchanOrdersBean.getStatus());
                data.add(ob1);
                // Starts as a copy of the header, so a merchant with no goods gets a footer built
                // from its header.
                OrderBean tempOb = ob1.clone();
                for (OrderGoods orderGoodsBean : goodsBeen) {
                    // Each goods row is cloned from the header, so it carries the merchant fields
                    // plus its own OrderGoods.
                    OrderBean ob2 = ob1.clone();
                    ob2.setItemType(OrderAdapter.ITEM_TYPE_ITEM);
                    ob2.setOrderGoods(orderGoodsBean);
                    data.add(ob2);
                    // After the loop tempOb holds a copy of the last goods row, and the footer
                    // inherits that row's OrderGoods.
                    tempOb = ob2.clone();
                }
                // One footer per merchant, placed right after that merchant's goods rows.
                OrderBean ob3 = tempOb.clone();
                ob3.setItemType(OrderAdapter.ITEM_TYPE_FOOTER);
                data.add(ob3);
            }
        }
        return data;
    }

}
