/*
 * Shows one order's detail screen. It reads the order identifiers and status from the launching
 * Intent and picks one of four detail endpoints by status. The response is flattened into header,
 * goods and footer rows for OrderDetailAdapter, and the row at index 1 fills the status header,
 * consignee block and order-info footer. The status string then decides which bottom buttons
 * appear and what they do: cancel or pay, view logistics or confirm receipt, or apply for a free
 * order. Confirming receipt opens a countdown dialog that posts an EventBus message and closes the
 * screen, while cancelling posts a message and closes at once. A recommendation grid below the
 * order loads separately, and all requests share one params map that each request method clears
 * before filling.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.OrderDetailAdapter;
import com.pelvino.www.freesinglepurchase.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.CancelOrderMsg;
import com.pelvino.www.freesinglepurchase.bean.EventBusOrder;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderData;
import com.pelvino.www.freesinglepurchase.bean.OrderDetailModel;
import com.pelvino.www.freesinglepurchase.bean.OrderGoods;
import com.pelvino.www.freesinglepurchase.bean.RecommendData;
import com.pelvino.www.freesinglepurchase.bean.UnEvaluateOrderDetailModel;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.view.FullyGridLayoutManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    /**
     * Inflated in initViews and attached to mRvOrderDetail in initData: the header holds status
     * and consignee views, the first footer holds order number, times and pay type, and the second
     * footer holds the recommendation grid.
     */
    private View mHeaderView, mFooterView, mFooterRecommendView;
    private TitleBar mTitleBar;
    /**
     * mLlOrderBottom wraps the two action buttons mTvLeft and mTvRight, whose labels, visibility
     * and click actions all depend on orderStatus.
     */
    private LinearLayout mLlOrderBottom, mLlLayoutRecommend;
    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvOrderState;
    private TextView mTvOrderCloseTime;
    private ImageView mIvOrderState;
    private TextView mTvOrderConsignee;
    private TextView mTvOrderConsigneeCell;
    private TextView mTvOrderConsigneeAddress;
    private LinearLayout mLlOrderAddress;
    /**
     * WrapRecyclerView lets the inflated header and footers sit around the adapter's order rows in
     * one scrolling list.
     */
    private WrapRecyclerView mRvOrderDetail;
    private RecyclerView mRvRecommend;
    private ShopCarRecommendAdapter mRecommendAdapter;

    private TextView mTvOrderNo;
    private TextView mTvOrderBuyTime;
    private TextView mTvOrderPayTime;
    private TextView mTvOrderPayType;

    private OrderDetailAdapter mAdapter;
    /**
     * Holds the same rows last handed to the adapter. updateView and onClick read index 1, which
     * the conversion methods fill with the first merchant's header fields and, when that merchant
     * has goods, its first goods entry.
     */
    private List<OrderBean> mDatas;
    private UnEvaluateOrderDetailModel mUnEvaluateOrderDetailModel;
    private OrderDetailModel orderDetailModel;

    /**
     * initData overwrites these defaults with getStringExtra, which returns null for an absent
     * extra.
     */
    private String parentNo = "";
    private String goodNo = "";
    private String orderNo = "";
    private String orderStatus = "";

    /**
     * Shared by every request method; each one clears it before putting its own keys.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Intent extra keys a caller uses to pass the child order number, parent number, goods number,
     * status string and apply-free flag.
     */
    public static final String ORDER_PARENT_NO = "ORDER_PARENT_NO";
    public static final String ORDER_GOOD_NO = "ORDER_GOOD_NO";
    public static final String ORDER_STATUS = "ORDER_STATUS";
    public static final String ORDER_NO = "ORDER_NO";
    public static final String CAN_APPLY_FREE = "CAN_APPLY_FREE";
    /**
     * Read from CAN_APPLY_FREE, default false. For the free-order statuses it decides whether the
     * right button is shown and whether tapping it opens ApplyFreeActivity or only shows a toast.
     */
    boolean isCanApplyFree;
    /**
     * Holds only the receive-success countdown dialog. showOrderDialog declares its own local
     * dialog of the same name, so mRunnable dismisses only the countdown dialog.
     */
    AlertDialog alertDialog;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_order_detail);
        mTitleBar.setCenterTitle("订单详情");
        mTitleBar.setTxtLeftIcon(R.mipmap.back);

        mLlOrderBottom = (LinearLayout) findViewById(R.id.ll_order_detail_bottom);
        mTvLeft = (TextView) findViewById(R.id.tv_order_detail_left);
        mTvRight = (TextView) findViewById(R.id.tv_order_detail_right);

        mRvOrderDetail = (WrapRecyclerView) findViewById(R.id.rl_order_detail_list);

        // Inflated with no parent; initData attaches it as the list header, and the two footers
        // below are attached the same way.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_header, null);
        mTvOrderState = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_header_state);
        mTvOrderCloseTime = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_header_close);
        mIvOrderState = (ImageView) mHeaderView.findViewById(R.id.iv_order_detail_header_state);
        mTvOrderConsignee = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_receive_name);
        mTvOrderConsigneeCell = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_receive_tel);
        mTvOrderConsigneeAddress = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_receive_address);
        mLlOrderAddress = (LinearLayout) mHeaderView.findViewById(R.id.ll_order_detail_header_address);

        mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_footer, null);
        mTvOrderNo = (TextView) mFooterView.findViewById(R.id.tv_order_detail_no);
        mTvOrderBuyTime = (TextView) mFooterView.findViewById(R.id.tv_order_detail_buy_time);
        mTvOrderPayTime = (TextView) mFooterView.findViewById(R.id.tv_order_detail_pay_time);
        mTvOrderPayType = (TextView) mFooterView.findViewById(R.id.tv_order_detail_pay_type);

        // 推荐陈列；
        mFooterRecommendView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_recommend, null);
        mLlLayoutRecommend = (LinearLayout) mFooterRecommendView.findViewById(R.id.ll_layout_recommend);
        // Kept hidden until getRecommendData receives a non-empty list.
        mLlLayoutRecommend.setVisibility(View.GONE);
        mRvRecommend = (RecyclerView) mFooterRecommendView.findViewById(R.id.rv_bottom_recommend);
        mRecommendAdapter = new ShopCarRecommendAdapter(this);
        // Recommended goods are laid out in two columns.
        mRvRecommend.setLayoutManager(new FullyGridLayoutManager(this, 2));
        mRvRecommend.setItemAnimator(new DefaultItemAnimator());
        mRvRecommend.setAdapter(mRecommendAdapter);
        // Taps on recommended items arrive in onItemClick.
        mRecommendAdapter.setOnRecyclerViewListener(this);
    }

    @Override
    protected void initData() {
        // ORDER_STATUS must be present, because the switch below on a null String throws
        // NullPointerException.
        orderNo = getIntent().getStringExtra(ORDER_NO);
        parentNo = getIntent().getStringExtra(ORDER_PARENT_NO);
        goodNo = getIntent().getStringExtra(ORDER_GOOD_NO);
        orderStatus = getIntent().getStringExtra(ORDER_STATUS);
        isCanApplyFree = getIntent().getBooleanExtra(CAN_APPLY_FREE, false);
        mDatas = new ArrayList<>();
        // The adapter starts empty; rows arrive later from the request callbacks through
        // setItemLists.
        mAdapter = new OrderDetailAdapter(this, new ArrayList<OrderBean>(), orderStatus);
        mRvOrderDetail.setLayoutManager(new GridLayoutManager(this, 1));
        mRvOrderDetail.setAdapter(mAdapter);
        mRvOrderDetail.addHeaderView(mHeaderView);
        // 隐藏第一个footer
        mRvOrderDetail.getFootersView().get(0).setVisibility(View.GONE);

        // The status picks the endpoint and the key. For example, "WAIT_PAY" goes to
        // getOrderDetail with parentNo, "UN_EVALUATE" to evaluateGoodsDetail.do with goodNo, and
        // "SIGN_IN" to freeGoodsDetail.do with goodNo.
        switch (orderStatus) {
            case "INIT":
            case "WAIT_PAY":
            case "PAY_SUCCESS":
            case "IN_DISTRIBUTION":
                // 获取订单详情
                getOrderDetail(parentNo);
                break;
            case "CONFIRM_RECEIPT":
            case "UN_EVALUATE":
                // 获取待评价订单详情
                getUnEvaluateOrderDetail(goodNo, "evaluateGoodsDetail.do");
                break;
            case "FREE_APLLY_STAGE":
            case "SIGN_IN":
            case "FREE_APPLYED":
            case "CONFIRM_SUCCESS":
            case "CONFIRM_FAILED":
                // 获取免单订单详情
                getUnEvaluateOrderDetail(goodNo, "freeGoodsDetail.do");
                break;
            // An unlisted status still loads by parent number, but updateView's switch has no
            // default, so the header text and buttons keep their layout values.
            default:
                getOrderDetail(parentNo);
                break;
        }

        // Added in this order, so the order-info footer sits above the recommendation section.
        mRvOrderDetail.addFooterView(mFooterView);
        mRvOrderDetail.addFooterView(mFooterRecommendView);
        // Runs independently of the order request started above; each callback updates only its
        // own views.
        getRecommendData();
    }

    @Override
    protected void setClickEvent() {
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);

    }


    /***
     * 获取订单详情
     * @param parentOrderNo
     */
    private void getOrderDetail(String parentOrderNo) {
        // Paid and shipped orders are fetched by child order number from
        // queryOrderDetailByOrderNo.do; every other status uses orderDetail.do with the parent
        // number. For example, "IN_DISTRIBUTION" sends {orderNo: orderNo} and "INIT" sends
        // {parentNo: parentOrderNo}.
        params.clear();
        String url = "orderDetail.do";
        if (orderStatus.equals("PAY_SUCCESS") || orderStatus.equals("IN_DISTRIBUTION")) {
            url = "queryOrderDetailByOrderNo.do";
            params.put("orderNo", orderNo);
        } else {
            params.put("parentNo", parentOrderNo);
        }

        ProtocolHelp.getInstance(OrderDetailActivity.this).protocolHelp(params, url, ProtocolManager.HttpMethod.POST, OrderDetailModel.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Kept in a field; only its merchant orders are converted into list rows.
                orderDetailModel = (OrderDetailModel) object;
                if (orderDetailModel.isBizSucc()) {
                    List<OrderDetailModel.ObjBean.MerchanOrdersBean> datas = orderDetailModel.getObj().getMerchanOrders();
                    // An empty merchant list leaves the adapter and mDatas untouched, so
                    // updateView then hides the bottom buttons if nothing was loaded earlier.
                    if (datas == null || datas.size() == 0) {
                        ToastUtils.showToast("暂无订单信息！");
                    } else {
                        // changeOrderDatas also refills mDatas, which updateView reads right
                        // after.
                        mAdapter.setItemLists(changeOrderDatas(datas));
                    }
                } else {
                    ToastUtils.showToast(orderDetailModel.getErrMsg());
                }
                // updateView runs even on failure, so the status header is always set. The data
                // fields are only filled, and the buttons only shown, when mDatas is not empty.
                updateView();
            }
        });

    }

    /***
     * 获取待评价订单
     * @param orderGoodsNo
     * @param requestUrl
     */
    private void getUnEvaluateOrderDetail(String orderGoodsNo, String requestUrl) {
        // Only the goods number is sent; the caller chooses between the evaluation and free-order
        // endpoints.
        params.clear();
        params.put("orderGoodsNo", orderGoodsNo);
        ProtocolHelp.getInstance(OrderDetailActivity.this).protocolHelp(params, requestUrl, ProtocolManager.HttpMethod.POST, UnEvaluateOrderDetailModel.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                mUnEvaluateOrderDetailModel = (UnEvaluateOrderDetailModel) object;
                if (mUnEvaluateOrderDetailModel.isBizSucc()) {
                    // This conversion always yields exactly three rows, so updateView and onClick
                    // find a row at index 1.
                    mAdapter.setItemLists(changeUnEvaluateOrderDatas(mUnEvaluateOrderDetailModel));
                } else {
                    ToastUtils.showToast(mUnEvaluateOrderDetailModel.getErrMsg());
                }
                // Also runs after a business failure, so the status header is set even when no
                // rows were loaded.
                updateView();
            }
        });

    }

    /***
     * 更新底部按钮及头部显示
     */
    private void updateView() {
        // Sets the status header and bottom buttons. Buttons show for unpaid, shipped and
        // free-order statuses; paid and received orders hide them.
        switch (orderStatus) {
            case "INIT"://代付款
            case "WAIT_PAY"://代付款
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvLeft.setText("取消订单");
                mTvRight.setText("付款");
                mTvOrderState.setText("等待买家付款");
                mTvOrderCloseTime.setVisibility(View.GONE);
                mIvOrderState.setImageResource(R.mipmap.icon_qianbao);
                break;
            case "PAY_SUCCESS"://买家已付款
                mLlOrderBottom.setVisibility(View.GONE);
                mTvOrderState.setText("买家已付款");
                mTvOrderCloseTime.setVisibility(View.GONE);
                mIvOrderState.setImageResource(R.mipmap.icon_baoguo);
                break;
            case "IN_DISTRIBUTION"://卖家已发货
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvLeft.setText("查看物流");
                mTvRight.setText("确认收货");
                mTvOrderState.setText("卖家已发货");
                mTvOrderCloseTime.setVisibility(View.GONE);
                mIvOrderState.setImageResource(R.mipmap.icon_huoche);
                break;
            case "CONFIRM_RECEIPT"://确认收货--待评价
            case "UN_EVALUATE"://确认收货--待评价
                mLlOrderBottom.setVisibility(View.GONE);
                mTvOrderState.setText("交易成功");
                mTvOrderCloseTime.setVisibility(View.GONE);
                mIvOrderState.setImageResource(R.mipmap.icon_dakaibaoguo);
                break;
            case "FREE_APLLY_STAGE":// 申请免单阶段;
            case "SIGN_IN":// 已签到;
            case "FREE_APPLYED":// 已申请;
            case "CONFIRM_SUCCESS":// 免单成功;
            case "CONFIRM_FAILED":// 免单失败
                // Free-order statuses never show the left button; the right one appears only when
                // isCanApplyFree is true.
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvLeft.setVisibility(View.GONE);
                if (isCanApplyFree) {
                    mTvRight.setVisibility(View.VISIBLE);
                    mTvRight.setText("申请免单");
                } else {
                    mTvRight.setVisibility(View.GONE);
                }
                mTvOrderState.setText("交易成功");
                mTvOrderCloseTime.setVisibility(View.GONE);
                mIvOrderState.setImageResource(R.mipmap.icon_dakaibaoguo);
                break;
        }

        // The conversions give each merchant at least a header row and a footer row, so a
        // non-empty mDatas always has index 1. The consignee block is filled only when a consignee
        // name is present; otherwise its layout text stays.
        if (mDatas.size() > 0) {
            if (!TextUtils.isEmpty(mDatas.get(1).getConsignee())) {
                mTvOrderConsignee.setText("收货人：" + mDatas.get(1).getConsignee());
                mTvOrderConsigneeCell.setText(mDatas.get(1).getConsigneeCell());
                mTvOrderConsigneeAddress.setText("" + mDatas.get(1).getConsigneeAddress());
            }
        } else {
            // Without order rows the bottom buttons have no order to act on.
            mLlOrderBottom.setVisibility(View.GONE);
        }

        // Unpaid orders show the parent number, matching the pay button, which also passes
        // parentNo. Other statuses show the child order number from the row's goods.
        if (mDatas.size() > 0) {
            if (orderStatus.equals("INIT") || orderStatus.equals("WAIT_PAY")) {
                mTvOrderNo.setText(mDatas.get(1).getParentNo());

            } else {
                // Row 1 carries an OrderGoods only when the first merchant has goods. With none,
                // row 1 is that merchant's footer, cloned from its header.
                mTvOrderNo.setText(mDatas.get(1).getOrderGoods().getOrderNo());

            }
            mTvOrderBuyTime.setText(mDatas.get(1).getGmtCreate());
            mTvOrderPayTime.setText(mDatas.get(1).getPayTime());

            if (!TextUtils.isEmpty(mDatas.get(1).getPayType())) {
                // Maps the pay type code to a label. Combined codes such as "BWEIXIN" become
                // "余额,微信", and unknown codes leave the field as it was.
                switch (mDatas.get(1).getPayType()) {
                    case "ALIPAY":
                        mTvOrderPayType.setText("支付宝");
                        break;
                    case "WEIXIN":
                        mTvOrderPayType.setText("微信");
                        break;
                    case "BALANCE":
                        mTvOrderPayType.setText("余额");
                        break;
                    case "BALIPAY":
                        mTvOrderPayType.setText("余额,支付宝");
                        break;
                    case "BWEIXIN":
                        mTvOrderPayType.setText("余额,微信");
                        break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The left button acts only for unpaid orders (cancel dialog) and shipped orders
        // (logistics page); other statuses do nothing.
        if (v.getId() == R.id.tv_order_detail_left) {
            switch (orderStatus) {
                case "INIT":
                case "WAIT_PAY":
                    // "WAIT_PAY" is passed for both INIT and WAIT_PAY, so showOrderDialog's cancel
                    // branch matches either one.
                    showOrderDialog("您确定要取消订单么？", mDatas.get(1), "WAIT_PAY");
                    break;
                case "IN_DISTRIBUTION":
                    Intent intent = new Intent(this, SeeLogisticsActivity.class);
                    // The logistics page is keyed by the child order number of row 1.
                    intent.putExtra("orderNo", mDatas.get(1).getOrderGoods().getOrderNo());
                    startActivity(intent);
                    break;
            }
        } else if (v.getId() == R.id.tv_order_detail_right) {
            switch (orderStatus) {
                case "INIT":
                case "WAIT_PAY":
                    // 跳转付款页面
                    Intent intent = new Intent(OrderDetailActivity.this, SubmitOrderActivity.class);
                    // Payment reopens SubmitOrderActivity for the whole parent order, with
                    // pageCome set to "PAY".
                    intent.putExtra("parentNo", mDatas.get(1).getParentNo());
                    intent.putExtra("pageCome", "PAY");
                    startActivity(intent);
                    break;
                case "IN_DISTRIBUTION":
                    showOrderDialog("您确定收到货物么？", mDatas.get(1), "IN_DISTRIBUTION");
                    break;
                case "FREE_APLLY_STAGE":
                case "SIGN_IN":
                case "FREE_APPLYED":
                case "CONFIRM_SUCCESS":
                case "CONFIRM_FAILED":
                    if (isCanApplyFree) {
                        Intent intentCanApplyFree = new Intent(OrderDetailActivity.this, ApplyFreeActivity.class);
                        // Hands the whole row-1 OrderBean to ApplyFreeActivity under the key
                        // "ApplyFreeActivity".
                        intentCanApplyFree.putExtra("ApplyFreeActivity", mDatas.get(1));
                        startActivity(intentCanApplyFree);
                    } else {
                        ToastUtils.showToast("签到次数未达到~~~");
                    }
                    break;
            }
        }
    }

    /**
     * 提示框对话框
     *
     * @param orderBean
     */
    private void showOrderDialog(String msg, final OrderBean orderBean, final String orderStatus) {
        // The orderStatus parameter shadows the field and alone decides what the positive button
        // does.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "IN_DISTRIBUTION" confirms receipt, while "INIT" or "WAIT_PAY" cancels. Any
                // other value closes the dialog with no request.
                if (orderStatus.equals("IN_DISTRIBUTION")) {
                    comfirmReceipt(orderBean);
                } else if (orderStatus.equals("INIT") || orderStatus.equals("WAIT_PAY")) {
                    // 取消订单
                    cancelOrder(orderBean);
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses only; no request is sent.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // AlertDialog buttons exist only once the dialog is shown, so their colours are set after
        // show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red_color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red_color));
    }

    /**
     * 取消订单
     *
     * @param orderBean
     */
    private void cancelOrder(OrderBean orderBean) {
        params.clear();
        // Cancellation applies to the whole parent order, keyed by parentNo.
        params.put("parentNo", orderBean.getParentNo());
        ProtocolHelp.getInstance(OrderDetailActivity.this).protocolHelp(params, "cancelOrder.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Posts CancelOrderMsg(1) on the default EventBus, shows a toast and closes this
                // screen. The response body is not inspected.
                EventBus.getDefault().post(new CancelOrderMsg(1));
                ToastUtils.showToast("订单已取消");
                finish();
            }
        });
    }

    /**
     * 确认收货
     *
     * @param orderBean
     */
    private void comfirmReceipt(final OrderBean orderBean) {
        params.clear();
        // Receipt is confirmed per child order number, taken from the row's OrderGoods.
        params.put("orderNo", orderBean.getOrderGoods().getOrderNo());
        ProtocolHelp.getInstance(OrderDetailActivity.this).protocolHelp(params, "confirmReceipt.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                ToastUtils.showToast("收货成功");
                // The posted event carries the status the order had before confirmation. The
                // screen then stays open for the countdown dialog instead of finishing here.
                EventBus.getDefault().post(new EventBusOrder("IN_DISTRIBUTION"));
                showReceiveSuccessDialog(orderBean);
            }
        });
    }

    View receiveSuccessView;
    TextView tvDismiss;
    /**
     * Countdown state for the receive-success dialog. It is not reset, so it counts down from 3
     * only on the first dialog shown by this activity.
     */
    int second = 3;
    /**
     * Created during activity construction, so it posts to the main thread that owns the dialog
     * views.
     */
    private Handler mHandler = new Handler();
    /**
     * Each tick decrements second. Starting from 3, the ticks show "2", "1" and "0" one second
     * apart. The fourth tick, at -1, dismisses the dialog, posts EventBusPostData (come
     * "confirmReceipt", whatGo "EvaluateFragment") and finishes, about four seconds after the
     * dialog opens.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            second--;
            if (second > -1) {
                tvDismiss.setText(second + "秒后跳转到评价页面");
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                alertDialog.dismiss();
                alertDialog = null;
                EventBusPostData postData = new EventBusPostData();
                postData.setCome("confirmReceipt");
                postData.setWhatGo("EvaluateFragment");
                EventBus.getDefault().post(postData);
                finish();
            }
        }
    };

    /**
     * The dialog cannot be closed by Back or by an outside touch, so the countdown in mRunnable is
     * the only way out.
     */
    private void showReceiveSuccessDialog(final OrderBean bean) {
        alertDialog = new AlertDialog.Builder(this).create();
        receiveSuccessView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_receive_success, null);
        tvDismiss = (TextView) receiveSuccessView.findViewById(R.id.tv_dialog_dismiss_time);
        // The first tick is scheduled one second ahead, before show() is called.
        mHandler.postDelayed(mRunnable, 1000);
        alertDialog.setView(receiveSuccessView);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        receiveSuccessView.setTag(bean);
        alertDialog.show();
    }


    /**
     * Flattens merchant orders into adapter rows: one header row per merchant, one item row per
     * goods entry, then one footer row. For example, merchants with 2 and 1 goods give
     * H,I,I,F,H,I,F, which is seven rows.
     */
    private List<OrderBean> changeOrderDatas(List<OrderDetailModel.ObjBean.MerchanOrdersBean> datas) {
        OrderBean ob1;
        OrderBean ob2;
        OrderBean ob3;
        List<OrderBean> data = new ArrayList<>();
        for (OrderDetailModel.ObjBean.MerchanOrdersBean listObjectBean : datas) {
            // 头部
            ob1 = new OrderBean();
            ob1.setAmount(listObjectBean.getMchAllAmount());
            ob1.setParentNo(listObjectBean.getParentNo());
            ob1.setGoodsNum(listObjectBean.getMchTotoalCount() + "");
            ob1.setItemType(OrderDetailAdapter.ITEM_TYPE_HEADER);
            ob1.setBrandIcon(listObjectBean.getBrandIcon());
            ob1.setMerchantName(listObjectBean.getMerchantName());
            ob1.setMerchantNo(listObjectBean.getMerchantNo());
            ob1.setStatus(listObjectBean.getStatus());
            ob1.setTel(listObjectBean.getTel());
            ob1.setPayTime(listObjectBean.getPayTime());
            ob1.setGmtCreate(listObjectBean.getGmtCreate());
            ob1.setPayType(listObjectBean.getPayType());
            ob1.setConsignee(listObjectBean.getConsignee());
            ob1.setConsigneeCell(listObjectBean.getConsigneeCell());
            ob1.setConsigneeAddress(listObjectBean.getConsigneeAddress());
            ob1.setContactUs(listObjectBean.getContactUs());
            data.add(ob1);

            // 主体
            List<OrderGoods> goodsBeen = listObjectBean.getOrderGoods();
            // tempOb tracks the last row built for this merchant, so the footer clones the last
            // goods row, or the header when the merchant has no goods.
            OrderBean tempOb = ob1.clone();
            for (OrderGoods orderGoodsBean : goodsBeen) {
                // Each item row starts as a clone of the header, so it carries the merchant,
                // consignee and payment fields as well as its own goods.
                ob2 = ob1.clone();
                ob2.setItemType(OrderDetailAdapter.ITEM_TYPE_ITEM);
                ob2.setOrderGoods(orderGoodsBean);
                data.add(ob2);
                tempOb = ob2.clone();
            }

            // 底部
            ob3 = tempOb.clone();
            ob3.setItemType(OrderDetailAdapter.ITEM_TYPE_FOOTER);
            data.add(ob3);
        }
        // mDatas is replaced with the same rows handed to the adapter, keeping index 1 in step
        // with what is displayed.
        mDatas.clear();
        mDatas.addAll(data);
        return data;
    }

    /**
     * Builds exactly three rows from a single-goods response: a header, one item row and a footer.
     */
    private List<OrderBean> changeUnEvaluateOrderDatas(UnEvaluateOrderDetailModel model) {
        OrderBean ob1;
        OrderBean ob2;
        OrderBean ob3;
        List<OrderBean> data = new ArrayList<>();
        // 头部
        ob1 = new OrderBean();
        ob1.setAmount(model.getObj().getAllAmount());
        ob1.setGoodsNum(model.getObj().getGoodNum() + "");
        ob1.setItemType(OrderDetailAdapter.ITEM_TYPE_HEADER);
        ob1.setBrandIcon(model.getObj().getBrandIcon());
        ob1.setMerchantName(model.getObj().getMerchantName());
        ob1.setMerchantNo(model.getObj().getMerchantNo());
        // The status comes from this activity's orderStatus, not from the response.
        ob1.setStatus(orderStatus);
        // The phone number is taken from the model itself rather than from its obj.
        ob1.setTel(model.getCell());
        ob1.setPayTime(model.getObj().getPayTime());
        ob1.setGmtCreate(model.getObj().getOrderTime());
        ob1.setPayType(model.getObj().getPayType());
        ob1.setConsignee(model.getObj().getConsignee());
        ob1.setConsigneeCell(model.getObj().getConsigneeCell());
        ob1.setConsigneeAddress(model.getObj().getConsigneeAddress());
        ob1.setFreeNo(model.getObj().getFreeNo());
        ob1.setContactUs(model.getObj().getContactUs());
        data.add(ob1);

        // 主体
        ob2 = ob1.clone();
        ob2.setItemType(OrderDetailAdapter.ITEM_TYPE_ITEM);
        // The goods entry is assembled from the flat fields of obj, because this response has no
        // goods list to copy.
        OrderGoods orderGoods = new OrderGoods();
        orderGoods.setListIcon(model.getObj().getListIcon());
        orderGoods.setBack(model.getObj().isBack());
        orderGoods.setGoodTitle(model.getObj().getGoodTitle());
        orderGoods.setValuees(model.getObj().getValuees());
        orderGoods.setAllAmount(model.getObj().getAllAmount());
        orderGoods.setGoodNum(model.getObj().getGoodNum());
        orderGoods.setFreeLimitStr(model.getObj().getFreeLimitStr());
        orderGoods.setOrderNo(model.getObj().getOrderNo());
        ob2.setOrderGoods(orderGoods);
        data.add(ob2);

        // 底部
        ob3 = ob2.clone();
        ob3.setItemType(OrderDetailAdapter.ITEM_TYPE_FOOTER);
        data.add(ob3);
        mDatas.clear();
        mDatas.addAll(data);
        return data;
    }

    // 获取推荐列表信息
    private void getRecommendData() {
        // The recommendation request sends no parameters.
        params.clear();
        ProtocolHelp.getInstance(OrderDetailActivity.this).protocolHelp(params, "cart/cartRecList.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                RecommendData recommendData = (RecommendData) object;
                // A non-empty list reveals the section and is appended to the adapter; a null or
                // empty list keeps the section hidden.
                if (recommendData.listObject != null && recommendData.listObject.size() > 0) {
                    mLlLayoutRecommend.setVisibility(View.VISIBLE);
                    mRecommendAdapter.add(recommendData.listObject);
                } else {
                    mLlLayoutRecommend.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Expects the clicked item view's tag to be a RecommendData.ListObjectBean, and opens
        // ShopDetailActivity with its goodNo.
        RecommendData.ListObjectBean detailData = (RecommendData.ListObjectBean) view.getTag();
        Intent intent = new Intent(OrderDetailActivity.this, ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

}
