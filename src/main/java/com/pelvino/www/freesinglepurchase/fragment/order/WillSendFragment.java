/*
 * Lists the signed-in user's orders requested with status PAY_SUCCESS page by page, with a grid of
 * recommended goods below them. beginRefresh restarts at page 1, and load-more sends a request
 * only while next is true. changeDatas turns each order into rows that replace or extend the
 * adapter's list. Whenever a page arrives with next false, getRecommendData fetches
 * recommendations into a footer view added to the order list. That footer stays hidden until goods
 * arrive. Tapping a recommended item opens its detail screen.
 */
package com.pelvino.www.freesinglepurchase.fragment.order;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.OrderAdapter;
import com.pelvino.www.freesinglepurchase.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseOrderFragment;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderGoods;
import com.pelvino.www.freesinglepurchase.bean.OrderListModel;
import com.pelvino.www.freesinglepurchase.bean.RecommendData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.view.FullyGridLayoutManager;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待配送
 */
public class WillSendFragment extends BaseOrderFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private List<OrderBean> mDatas;
    private WrapRecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    /**
     * Footer added to mRecyclerView that holds the recommendation block; mLlLayoutRecommend inside
     * it starts out GONE.
     */
    private View mFooterRecommendView;
    private LinearLayout mLlLayoutRecommend;
    private RecyclerView mRvRecommend;
    private ShopCarRecommendAdapter mRecommendAdapter;
    /**
     * Shared between order paging and getRecommendData, which clears it; getOrderList puts
     * currentPage and status back before each order request.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Has-more flag from the latest successful order response; it gates both load-more and the
     * recommendation request.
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
        mAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getOrderList(false);
                } else {
                    // No further page exists, so the loading footer is closed without a request.
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

        //推荐商品
        mFooterRecommendView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_recommend, null);
        mLlLayoutRecommend = (LinearLayout) mFooterRecommendView.findViewById(R.id.ll_layout_recommend);
        // Stays hidden until getRecommendData receives at least one item.
        mLlLayoutRecommend.setVisibility(View.GONE);
        mRvRecommend = (RecyclerView) mFooterRecommendView.findViewById(R.id.rv_bottom_recommend);

        mRecommendAdapter = new ShopCarRecommendAdapter(getActivity());
        // Two-column grid for the recommendation footer.
        mRvRecommend.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        mRvRecommend.setItemAnimator(new DefaultItemAnimator());//动画
        mRvRecommend.setAdapter(mRecommendAdapter);
        mRecommendAdapter.setOnRecyclerViewListener(this);
        // Added as a footer so the recommendations scroll with the order rows.
        mRecyclerView.addFooterView(mFooterRecommendView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops and recommendations are loaded, the footer at index 1 of
                // getFootersView is set visible and the grid is re-bound; getRecommendData's
                // success handler uses the same index.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (mRecommendAdapter.getItemArrayLists().size() > 0)) {
                    mRecyclerView.getFootersView().get(1).setVisibility(View.VISIBLE);
                    mRecommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // Restarts paging; e.g. with page at 3 after two loaded pages, the refresh asks for
        // currentPage=1 again.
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
            param.put("status", "PAY_SUCCESS");
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "orderList.do?", OrderListModel.class,
                    ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            // page is not advanced on failure, and no recommendation request
                            // follows, so a later load-more retries the same page.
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

                            // Recommendations load once paging has reached its end, after any
                            // successful refresh or load-more whose response has next false,
                            // including a refresh that came back empty.
                            if (!next) {
                                getRecommendData();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches recommended goods and puts them in the footer list in place of the earlier ones.
     */
    private void getRecommendData() {
        // Removes currentPage and status, so the recommendation request posts an empty map;
        // getOrderList puts both keys back before its next order request.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/cartRecList.do",
                ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        RecommendData recommendData = (RecommendData) object;
                        // The footer at index 1 is made visible even when the list comes back
                        // empty; in that case only the inner layout is hidden.
                        mRecyclerView.getFootersView().get(1).setVisibility(View.VISIBLE);
                        if (recommendData.listObject != null && recommendData.listObject.size() > 0) {
                            mLlLayoutRecommend.setVisibility(View.VISIBLE);
                            // Replaces the footer's goods, as this runs after every last page,
                            // each refresh included.
                            mRecommendAdapter.setItemLists(recommendData.listObject);
                        } else {
                            mLlLayoutRecommend.setVisibility(View.GONE);
                        }

                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Expects the clicked view's tag to hold the RecommendData.ListObjectBean for that cell;
        // its goodNo is passed to the detail screen.
        RecommendData.ListObjectBean detailData = (RecommendData.ListObjectBean) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Flattens orders into adapter rows: one header per merchant, one row per goods under it, and
     * one footer per order after its last merchant. Example: an order with merchant A (two goods)
     * and merchant B (one goods) yields six rows: header A, item, item, header B, item, footer.
     */
    protected List<OrderBean> changeDatas(List<OrderListModel.ListObjectBean> datas) {
        List<OrderBean> data = new ArrayList<>();
        for (OrderListModel.ListObjectBean listObjectBean : datas) {
            List<OrderListModel.ListObjectBean.MerchanOrdersBean> merchanOrdersBeen = listObjectBean.getMerchanOrders();
            // Holds a copy of the latest row built for this order; if the order has no merchants
            // it stays a blank OrderBean and becomes the footer as is.
            OrderBean tempOb = new OrderBean();
            for(OrderListModel.ListObjectBean.MerchanOrdersBean merchanOrdersBean : merchanOrdersBeen){
                OrderBean ob1 = new OrderBean();
                // Header amount and goods count are the whole order's totals, repeated on each
                // merchant's header.
                ob1.setAmount(listObjectBean.getAmount());
                ob1.setParentNo(listObjectBean.getParentNo());
                ob1.setGoodsNum("" + listObjectBean.getGoodsNum());
                ob1.setItemType(OrderAdapter.ITEM_TYPE_HEADER);
                ob1.setBrandIcon(merchanOrdersBean.getBrandIcon());
                ob1.setMerchantName(merchanOrdersBean.getMerchantName());
                ob1.setMerchantNo(merchanOrdersBean.getMerchantNo());
                ob1.setStatus(merchanOrdersBean.getStatus());
                data.add(ob1);
                List<OrderGoods> goodsBeen = merchanOrdersBean.getOrderGoods();
                // Reset for each merchant, so a merchant with no goods leaves a copy of its header
                // as the candidate footer.
                tempOb = ob1.clone();
                for (OrderGoods orderGoodsBean : goodsBeen) {
                    OrderBean ob2 = ob1.clone();
                    ob2.setItemType(OrderAdapter.ITEM_TYPE_ITEM);
                    ob2.setOrderGoods(orderGoodsBean);
                    ob2.setOrderGoodsNo(orderGoodsBean.getOrderGoodsNo());
                    // Goods rows override the header's status, amount and count with the goods'
                    // own values; the amount is parsed from the string form of getAllAmount.
                    ob2.setStatus(orderGoodsBean.getStatus());
                    ob2.setAmount(Float.parseFloat("" + orderGoodsBean.getAllAmount()));
                    ob2.setGoodsNum("" + orderGoodsBean.getGoodNum());
                    data.add(ob2);
                    tempOb = ob2.clone();
                }
            }
            // The footer copies the last row of the order's last merchant, so it shares that
            // merchant's fields and item-level values.
            OrderBean ob3 = tempOb.clone();
            ob3.setItemType(OrderAdapter.ITEM_TYPE_FOOTER);
            // Reads the amount from the copied row's goods; a row without goods (the last merchant
            // has none, or the order has no merchants) keeps the amount it has.
            if (ob3.getOrderGoods() != null) {
                ob3.setAmount(Float.parseFloat("" + ob3.getOrderGoods().getAllAmount()));
            }
            data.add(ob3);
        }
        return data;
    }
}
