/*
 * Lists orders awaiting evaluation with refresh and load-more paging. Each page is posted to the
 * unevaluated list endpoint with the page number and the CONFIRM_RECEIPT status. The rows are
 * built by the public changeDatas, which ApplyFreeFragment also uses for the same bean type. Each
 * reply entry is one goods line and becomes a header, item and footer triple for OrderAdapter. An
 * EventBusOrder of type CONFIRM_RECEIPT reloads the list from page 1.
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
 * Description:待评价
 */
public class WillEvaluateFragment extends BaseOrderFragment {

    private WrapRecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    private List<OrderBean> mDatas;
    /**
     * One map reused by every request, so the page and status keys are overwritten each call.
     */
    private Map<String, String> param=new HashMap<>();
    /**
     * Holds isNext from the last successful response; onLoadMore sends a request only while it is
     * true.
     */
    private boolean next=false;
    /**
     * One-based page sent as currentPage; beginRefresh resets it to 1 and successful responses
     * advance it.
     */
    private int page=1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);
        mDatas = new ArrayList<>();
        mAdapter = new OrderAdapter(getContext(), mDatas,"CONFIRM_RECEIPT");
        // Tells RecyclerView that the adapter's item ids identify rows across data changes.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getOrderList(false);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Makes onEventMainThread receive posts until onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void beginRefresh() {
        // Restarting at page 1 and clearing the finished flag lets a refresh reload from the top
        // and re-enable load-more.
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
            param.put("currentPage", "" + page);
            param.put("status", "CONFIRM_RECEIPT");
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "unEvaluatedList.do?", WillEvaluateOrderBean.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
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
                    // Stops whichever indicator belongs to this request: the pull header for a
                    // refresh, the footer otherwise.
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    WillEvaluateOrderBean willEvaluateOrderBean = (WillEvaluateOrderBean) object;
                    List<WillEvaluateOrderBean.ListObjectBean> datas = willEvaluateOrderBean.getListObject();
                    // Saved before the rows are handled, so the next load-more knows whether the
                    // server has more.
                    next = willEvaluateOrderBean.isNext();
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                        mRecyclerView.setIsLoadingDatah(false);
                        // An empty first page shows the empty view, marks the list finished and
                        // clears the rows.
                        if (datas == null || datas.size() == 0) {
                            showEmpty();
                            mRecyclerView.loadMoreComplete(true);
                            mAdapter.setItemLists(null);
                        } else {
                            dismissEmpty();
                            mAdapter.setItemLists(changeDatas(datas));
                            // Page advances only when the refresh produced rows; a filled refresh
                            // leaves it at 2.
                            page++;
                        }
                    } else {
                        // On load-more the page advances even when the reply is empty.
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
     * Converts each entry into exactly three rows, so 4 entries give 12. The header carries order,
     * merchant, status and free-application fields. The item clones the header and adds an
     * OrderGoods built from the same entry, plus the free sign-up counts. The footer clones the
     * item, so it keeps the goods and counts too.
     */
    public static List<OrderBean> changeDatas(List<WillEvaluateOrderBean.ListObjectBean> datas) {
        List<OrderBean> data = new ArrayList<>();
        for (WillEvaluateOrderBean.ListObjectBean listObjectBean : datas) {
            OrderBean ob1 = new OrderBean();
            ob1.setItemType(OrderAdapter.ITEM_TYPE_HEADER);
            ob1.setParentNo(listObjectBean.getParentNo());//父订单号
            ob1.setAmount(listObjectBean.getAllAmount());//订单金额
            ob1.setGoodsNum(listObjectBean.getGoodNum());//商品数量
            ob1.setBrandIcon(listObjectBean.getBrandIcon());//商家图标url
            ob1.setMerchantName(listObjectBean.getMerchantName());
            ob1.setMerchantNo(listObjectBean.getMerchantNo());
            // An INIT entry is shown as FREE_APLLY_STAGE, the status the apply-free tab gives its
            // adapter; other statuses are copied unchanged.
            if(listObjectBean.getStatus().equals("INIT")){
                ob1.setStatus("FREE_APLLY_STAGE");
            }else{
                ob1.setStatus(listObjectBean.getStatus());//订单状态
            }
            ob1.setFreeNo(listObjectBean.getFreeNo());//免单订单No  判斷是否免单
            ob1.setOrderGoodsNo(listObjectBean.getOrderGoodsNo());//子订单code
            ob1.setFreeNo(listObjectBean.getFreeNo());//免单申请编号
            data.add(ob1);
            // Cloning the header gives the item row the parent number, amount, merchant data,
            // status and free number before its own fields are added.
            OrderBean ob2 = ob1.clone();
            ob2.setItemType(OrderAdapter.ITEM_TYPE_ITEM);
            // The entry is flat, so a goods object is assembled from its fields for the adapter's
            // item row.
            OrderGoods orderGoodsBean=new OrderGoods();
            orderGoodsBean.setListIcon(listObjectBean.getListIcon());//商品图片
            orderGoodsBean.setGoodTitle(listObjectBean.getGoodTitle());//商品标题
            orderGoodsBean.setValuees(listObjectBean.getValuees());//商品规格
            orderGoodsBean.setGoodNum(Integer.valueOf(listObjectBean.getGoodNum()));//商品数量
            orderGoodsBean.setBack(listObjectBean.isBack());//是否可以退货
            orderGoodsBean.setFreeLimitStr(listObjectBean.getFreeLimitStr());//免单条件
            orderGoodsBean.setOrderNo(listObjectBean.getOrderNo());
            orderGoodsBean.setGoodNo(listObjectBean.getGoodNo());
            orderGoodsBean.setAllAmount(listObjectBean.getAllAmount());
            orderGoodsBean.setOrderGoodsNo(listObjectBean.getOrderGoodsNo());//订单号
            ob2.setOrderGoods(orderGoodsBean);
            ob2.setFreeSingups(listObjectBean.getFreeSingups());//免单人数
            ob2.setFreeCurrentSingup(listObjectBean.getFreeCurrentSingup());//当前免单人数
            data.add(ob2);
            // The footer is a copy of the item row, changed only in its row type.
            OrderBean ob3 = ob2.clone();
            ob3.setItemType(OrderAdapter.ITEM_TYPE_FOOTER);
            data.add(ob3);
        }
        return data;
    }

    /**
     * Reloads from page 1 when an EventBusOrder of type CONFIRM_RECEIPT arrives; any other event
     * is ignored.
     */
    public void onEventMainThread(Object object) {
        if(object instanceof EventBusOrder){
            EventBusOrder busOrder=(EventBusOrder)object;
            if(busOrder.getType().equals("CONFIRM_RECEIPT")){
                beginRefresh();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in initViews when the view is torn down.
        EventBus.getDefault().unregister(this);
    }


}
