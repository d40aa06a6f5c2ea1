/*
 * Shows all of the signed-in user's orders as a paged list. A pull refresh (beginRefresh) resets
 * to page 1 and replaces the adapter rows. Scrolling to the end requests the next page only when
 * the last response said more exist. Both paths run through getAllOrderList, which posts the page
 * and status, then turns each parent order into header, goods and footer rows with changeDatas
 * before handing them to OrderAdapter. The page and next fields carry paging state between calls.
 * Cancel, receipt and distribution events received through EventBus trigger a full refresh.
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

/**
 * Description: 全部 订单
 */
public class AllOrdersFragment extends BaseOrderFragment {

    private WrapRecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    private List<OrderBean> mDatas;
    /**
     * Holds the isNext flag from the latest successful response; onLoadMore reads it to decide
     * whether another request is made.
     */
    private boolean next = false;
    /**
     * One-based page number sent as currentPage; beginRefresh resets it to 1 and successful
     * responses advance it.
     */
    private int page = 1;
    /**
     * One map reused by every request, so each call overwrites the same keys rather than building
     * new parameters.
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
        // The adapter gets the same "ALL" status string that the request sends for this tab.
        mAdapter = new OrderAdapter(getContext(), mDatas,"ALL");
        // A span count of 1 lays the rows out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When the last page said there is nothing more, only the footer indicator is
                // closed and no request is sent.
                if (next) {
                    getAllOrderList(false);
                } else {
                  mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Registration lets onEventMainThread receive posted events; onDestroy ends it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void beginRefresh() {
        // Resetting page before the request makes a refresh always ask for page 1, and clearing
        // the finished flag lets load-more work again after the list had been marked complete.
        page = 1;
        mRecyclerView.setIsLoadFinish(false);
        mRecyclerView.setIsLoadingDatah(true);
        getAllOrderList(true);
    }

    private void getAllOrderList(final boolean isRefresh) {
        boolean login = MyApplication.getInstance().isLogin();
        if (!login) {
            // No request is sent, so the pull and load-more indicators end here.
            ptrFrame.refreshComplete();
            mRecyclerView.loadMoreComplete();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            // The counter goes out as text, so page 3 sends "3".
            param.put("currentPage", "" + page);
            param.put("status", "ALL");
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "orderList.do?", OrderListModel.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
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
                    // Stops whichever indicator started this request: the pull header for a
                    // refresh, the load-more footer otherwise.
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    OrderListModel orderListModel = (OrderListModel) object;
                    List<OrderListModel.ListObjectBean> datas = orderListModel.getListObject();
                    // Stored before the rows are handled, so the next onLoadMore sees whether the
                    // server has more pages.
                    next = orderListModel.isNext();
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                        mRecyclerView.setIsLoadingDatah(false);
                        // An empty first page shows the empty view, marks the list finished and
                        // clears the adapter rows.
                        if (datas == null || datas.size() == 0) {
                            showEmpty();
                            mRecyclerView.loadMoreComplete(true);
                            mAdapter.setItemLists(null);
                        } else {
                            dismissEmpty();
                            mAdapter.setItemLists(changeDatas(datas));
                            // Page advances only when the refresh returned rows, so after a filled
                            // refresh page is 2 and the next load-more asks for page 2.
                            page++;
                        }
                    } else {
                        // On load-more the counter advances before the emptiness check, for empty
                        // and filled pages alike.
                        page++;
                        if (datas == null || datas.size() == 0) {
                            mRecyclerView.loadMoreComplete(true);
                        } else {
                            mRecyclerView.loadMoreComplete();
                            // Appends the converted rows after the existing ones instead of
                            // replacing them.
                            mAdapter.add(changeDatas(datas));
                        }
                    }
                }

            });
        }
    }

    /**
     * EventBus delivers posted objects here on the main thread. A CancelOrderMsg of type 1, or an
     * EventBusOrder of type CONFIRM_RECEIPT or IN_DISTRIBUTION, triggers a reload from page 1.
     * Other objects are ignored.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof CancelOrderMsg) {
           if (((CancelOrderMsg) object).getType() == 1) {
                beginRefresh();
            }
        }
        if(object instanceof EventBusOrder){
            EventBusOrder busOrder=(EventBusOrder)object;
       if(busOrder.getType().equals("CONFIRM_RECEIPT")){
                beginRefresh();
            }

        }
        if(object instanceof EventBusOrder){
            if(((EventBusOrder) object).getType().equals("IN_DISTRIBUTION")){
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
     * Flattens parent orders into adapter rows. Each merchant order gets a header row carrying
     * parent totals and merchant data, followed by one item row per goods. After all merchants
     * comes one footer. For example, a parent with two merchants holding 1 and 2 goods yields
     * header, item, header, item, item, footer: six rows.
     */
    protected static List<OrderBean> changeDatas(List<OrderListModel.ListObjectBean> datas) {
        List<OrderBean> data = new ArrayList<>();

        for (OrderListModel.ListObjectBean listObjectBean : datas) {

            List<OrderListModel.ListObjectBean.MerchanOrdersBean> merchanOrdersBeen = listObjectBean.getMerchanOrders();
            // Starts as a blank bean, so a parent with no merchant orders still gets a footer
            // built from empty data.
            OrderBean tempOb = new OrderBean();
            for (OrderListModel.ListObjectBean.MerchanOrdersBean merchanOrdersBean : merchanOrdersBeen) {

                OrderBean ob1 = new OrderBean();
                ob1.setAmount(listObjectBean.getAmount());//商家订单金额
                ob1.setParentNo(listObjectBean.getParentNo());//父订单号
                ob1.setGoodsNum(listObjectBean.getGoodsNum()+"");//商品数量
                ob1.setItemType(OrderAdapter.ITEM_TYPE_HEADER);
                ob1.setBrandIcon(merchanOrdersBean.getBrandIcon());//商家头像url
                ob1.setMerchantName(merchanOrdersBean.getMerchantName());//商家名称
                ob1.setMerchantNo(merchanOrdersBean.getMerchantNo());//商家编号
                ob1.setStatus(merchanOrdersBean.getStatus());//订单状态
                data.add(ob1);
                List<OrderGoods> goodsBeen = merchanOrdersBean.getOrderGoods();
                // Tracks the last row built, so the footer copies the final item, or the header if
                // that merchant had no goods.
                tempOb = ob1.clone();
                for (OrderGoods orderGoodsBean : goodsBeen) {
                    // Cloning the header gives the item row the parent number, totals and merchant
                    // fields, which the next lines then override for this goods.
                    OrderBean ob2 = ob1.clone();
                    ob2.setItemType(OrderAdapter.ITEM_TYPE_ITEM);
                    ob2.setOrderGoods(orderGoodsBean);
                    ob2.setOrderGoodsNo(orderGoodsBean.getOrderGoodsNo());//订单号
                    ob2.setStatus(orderGoodsBean.getStatus());
                    // Goods in any other status show their own amount and count instead of the
                    // parent totals copied from the header.
                    if (!orderGoodsBean.getStatus().equals("INIT")&&!orderGoodsBean.getStatus().equals("WAIT_PAY") ) {//等待付款商品右下角显示商家的总金额和商品数量
                        ob2.setAmount(Float.parseFloat(orderGoodsBean.getAllAmount()+""));
                        ob2.setGoodsNum(orderGoodsBean.getGoodNum()+"");
                    }
                    data.add(ob2);
                    tempOb = ob2.clone();
                }
            }
            // The footer is a copy of the last row tracked for this parent, changed only in its
            // row type.
            OrderBean ob3 = tempOb.clone();
            ob3.setItemType(OrderAdapter.ITEM_TYPE_FOOTER);
            data.add(ob3);
        }
        return data;
    }

}
