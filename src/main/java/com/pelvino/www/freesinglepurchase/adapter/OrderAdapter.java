/*
 * Shows orders as a flat RecyclerView list in which each OrderBean carries its own item type, so
 * one order spans a header row (merchant and status label), an item row (goods details) and a
 * footer row (totals and action buttons). Binding reads each bean's status string to choose labels
 * and which footer buttons appear, and stores the bean as a view tag so click handlers can read it
 * back. Clicks open other activities or, for cancelling and confirming receipt, show a confirm
 * dialog that sends a POST through ProtocolHelp and reports success on EventBus. A confirmed
 * receipt then runs a Handler-driven countdown dialog that ends by posting an event aimed at the
 * evaluate page. The orderStatus field is overwritten by each bind and click, so it holds the last
 * status seen, while curPageStatus keeps the page status given at construction.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ApplyFreeActivity;
import com.pelvino.www.freesinglepurchase.activity.EvaluateActivity;
import com.pelvino.www.freesinglepurchase.activity.OrderDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SeeLogisticsActivity;
import com.pelvino.www.freesinglepurchase.activity.SubmitOrderActivity;
import com.pelvino.www.freesinglepurchase.bean.CancelOrderMsg;
import com.pelvino.www.freesinglepurchase.bean.EventBusOrder;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderData;
import com.pelvino.www.freesinglepurchase.bean.OrderGoods;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row layout is chosen per bean rather than per position pattern, so the data list decides which
 * rows are headers, items and footers.
 */
public class OrderAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes made through add() also appear in the caller's
     * list; each position maps to exactly one row.
     */
    private List<OrderBean> mDatas;

    /**
     * getItemViewType returns the bean's getItemType(), so beans are expected to use one of these
     * three values; onCreateViewHolder builds no holder for any other value.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_ITEM = 1;
    public static final int ITEM_TYPE_FOOTER = 2;    //说明是带有Footer的
    /**
     * Scratch value reassigned from the bean's status in every bind and click, so it reflects
     * whichever row was touched last, not the page.
     */
    private String orderStatus;

    /**
     * Fixed at construction; the footer binding compares it with "ALL" to decide whether
     * free-order rows show their sign-in panel.
     */
    private String curPageStatus;

    public OrderAdapter(Context context, List<OrderBean> datas, String orderStatus) {
        mContext = context;
        mDatas = datas;
        curPageStatus = orderStatus;
        this.orderStatus = orderStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a view type outside the three constants no case matches and null is returned.
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_header, null);
                holder = new HeaderViewHolder(itemView);
                break;
            case ITEM_TYPE_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, null);
                holder = new ItemViewHolder(itemView);
                break;
            case ITEM_TYPE_FOOTER:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_footer, null);
                holder = new FooterViewHolder(itemView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row kind reads the bean at its own position, so header, item and footer of one
        // order are separate list entries.
        OrderBean bean = mDatas.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            if (!TextUtils.isEmpty(bean.getBrandIcon())) {
                Picasso.with(mContext).load(bean.getBrandIcon())
                        .placeholder(R.mipmap.icon_pinpai_no_text)
                        .error(R.mipmap.icon_pinpai_no_text).fit()
                        .into(viewHolder.ivBrandPic);
            } else {
                viewHolder.ivBrandPic.setImageResource(R.mipmap.icon_pinpai_no_text);
            }
            viewHolder.tvBrandName.setText(bean.getMerchantName());

            // The status must be non-null, since a switch on a null String throws
            // NullPointerException.
            orderStatus = bean.getStatus();
            switch (orderStatus) {
                case "INIT":
                case "WAIT_PAY":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("等待买家付款");
                    break;
                case "PAY_SUCCESS":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("买家已付款");
                    break;
                case "SIGN_IN":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("签到中");
                    break;
                // Shares the sign-in label with SIGN_IN.
                case "FREE_APLLY_STAGE":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("签到中");
                    break;
                case "CONFIRM_SUCCESS":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("免单成功");
                    break;
                case "CONFIRM_FAILED":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("免单失败");
                    break;
                case "FREE_APPLYED":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("已申请免单");
                    break;
                // UN_EVALUATE and any status not listed above hide the label entirely.
                case "UN_EVALUATE":
                    viewHolder.tvBrandType.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.tvBrandType.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            OrderGoods orderGoodsBean = bean.getOrderGoods();
            viewHolder.position = position;
            if (!TextUtils.isEmpty(orderGoodsBean.getListIcon())) {
                Picasso.with(mContext).load(orderGoodsBean.getListIcon())
                        .placeholder(R.mipmap.icon_tupian_moren)
                        .error(R.mipmap.icon_tupian_moren).fit()
                        .into(viewHolder.ivGoodPic);
            } else {
                viewHolder.ivGoodPic.setImageResource(R.mipmap.icon_tupian_moren);
            }
            viewHolder.tvGoodName.setText(orderGoodsBean.getGoodTitle());

            // The spec line goes INVISIBLE rather than GONE, so it keeps its space and the row
            // height stays the same with or without a spec.
            if (!TextUtils.isEmpty(orderGoodsBean.getValuees())) {
                viewHolder.tvGoodSpec.setVisibility(View.VISIBLE);
                viewHolder.tvGoodSpec.setText("选择规格：" + orderGoodsBean.getValuees());
            } else {
                viewHolder.tvGoodSpec.setVisibility(View.INVISIBLE);
            }

            // For example, a goods count of 2 shows as "x2".
            viewHolder.tvGoodNum.setText("x" + orderGoodsBean.getGoodNum());

            if (orderGoodsBean.isBack()) {
                viewHolder.tvGoodBack.setText("需寄回");
            } else {
                viewHolder.tvGoodBack.setText("不需寄回");
            }

            // The due-time text and tvOrderEmpty are shown and hidden together, both driven by
            // whether a free-limit string exists.
            if (!TextUtils.isEmpty(orderGoodsBean.getFreeLimitStr())) {
                viewHolder.tvGoodDueTime.setVisibility(View.VISIBLE);
                viewHolder.tvOrderEmpty.setVisibility( View.VISIBLE);
                viewHolder.tvGoodDueTime.setText("" + orderGoodsBean.getFreeLimitStr());
            } else {
                viewHolder.tvGoodDueTime.setVisibility(View.GONE);
                viewHolder.tvOrderEmpty.setVisibility( View.GONE);
            }
            // Must be set on every bind because holders are recycled; the click listener in
            // ItemViewHolder reads the bean back from this tag.
            viewHolder.llOrderItem.setTag(bean);
            orderStatus=bean.getStatus();
            // Only rows in FREE_APLLY_STAGE show the free-order total; for example, an amount of
            // 99.00 renders the fixed prefix followed by 99.00 in larger pink text.
            if (orderStatus.equals("FREE_APLLY_STAGE")) {
                viewHolder.tvOrderAmount.setVisibility(View.VISIBLE);
                String htmlStr = "<font > 免单总价：￥</font><big><font color='#e0027b'>" + bean.getAmount() + "</font></big>";
                viewHolder.tvOrderAmount.setText(Html.fromHtml(htmlStr));
            } else {
                viewHolder.tvOrderAmount.setVisibility(View.GONE);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            orderStatus = bean.getStatus();
            // Free-order statuses share one branch, unpaid orders get cancel and pay, delivery
            // gets logistics and receipt, and received orders get evaluate.
            switch (orderStatus) {
                case "FREE_APLLY_STAGE":
                case "SIGN_IN":
                case "FREE_APPLYED":
                case "CONFIRM_SUCCESS":
                case "CONFIRM_FAILED":
                    viewHolder.tvWillSend.setVisibility(View.GONE);
                    // On the "ALL" page free-order rows show no footer panel; on other pages they
                    // show sign-in progress instead of totals.
                    if (curPageStatus.equals("ALL")) {
                        viewHolder.rlFooterOther.setVisibility(View.GONE);
                    } else {
                        viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                        // For example, 5 required sign-ins with 3 done renders "应签到5次，已签到3次" with
                        // the 3 in pink.
                        String htmlStr = "<font > 应签到" + bean.getFreeSingups() + "次，已签到</font><font color='#e0027b'>" + bean.getFreeCurrentSingup() + "</font>次";
                        viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                        viewHolder.tvFooterLeft.setVisibility(View.INVISIBLE);
                        // The apply button shows only when required sign-ins are reached and the
                        // status allows applying: 5 of 5 with CONFIRM_FAILED shows it, 4 of 5
                        // hides it. The item click listener computes CAN_APPLY_FREE with the same
                        // rule, so change both together.
                        if (bean.getFreeCurrentSingup() >= bean.getFreeSingups()
                                && (orderStatus.equals("FREE_APLLY_STAGE")
                                || orderStatus.equals("CONFIRM_FAILED"))) {
                            viewHolder.tvFooterRight.setVisibility(View.VISIBLE);
                            viewHolder.tvFooterRight.setText("申请免单");
                        } else {
                            viewHolder.tvFooterRight.setVisibility(View.INVISIBLE);
                        }

                    }

                    break;
                // Unpaid orders offer cancel on the left and pay on the right, with the goods
                // count and amount as the hint.
                case "INIT":
                case "WAIT_PAY":
                    viewHolder.tvWillSend.setVisibility(View.GONE);
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    String htmlStr = "<font > 共计" + bean.getGoodsNum() + "件商品，合计：￥</font><big><big><font color='#e0027b'>" + bean.getAmount() + "</font></big></big>";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                    viewHolder.tvFooterLeft.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterLeft.setText("取消订单");
                    viewHolder.tvFooterRight.setText("付款");
                    break;
                // Paid orders show only the total line with a fixed zero freight note; the action
                // panel is hidden.
                case "PAY_SUCCESS":
                    viewHolder.tvWillSend.setVisibility(View.VISIBLE);
                    viewHolder.rlFooterOther.setVisibility(View.GONE);
                    String htmlStr2 = "<font > 共计" + bean.getGoodsNum() + "件商品，合计：￥</font><big><big><font color='#e0027b'>" + bean.getAmount() + "</font></big></big><font>(含运费￥：0.00)</font>";
                    viewHolder.tvWillSend.setText(Html.fromHtml(htmlStr2));
                    break;
                // Orders in delivery offer logistics on the left and receipt confirmation on the
                // right.
                case "IN_DISTRIBUTION":
                    viewHolder.tvWillSend.setVisibility(View.GONE);
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    String htmlStr3 = "<font > 共计" + bean.getGoodsNum() + "件商品，合计：￥</font><big><big><font color='#e0027b'>" + bean.getAmount() + "</font></big></big>";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr3));
                    viewHolder.tvFooterLeft.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterLeft.setText("查看物流");
                    viewHolder.tvFooterRight.setText("确认收货");
                    break;
                // Received or unevaluated orders keep the left slot INVISIBLE so the evaluate
                // button stays in its right-hand position.
                case "CONFIRM_RECEIPT":
                case "UN_EVALUATE":
                    viewHolder.tvWillSend.setVisibility(View.GONE);
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    String htmlStr4 = "<font > 共计" + bean.getGoodsNum() + "件商品，合计：￥</font><big><big><font color='#e0027b'>" + bean.getAmount() + "</font></big></big>";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr4));
                    viewHolder.tvFooterLeft.setVisibility(View.INVISIBLE);
                    viewHolder.tvFooterRight.setText("去评价");
                    break;

            }
            // Tags are set after the switch for every status, so FooterViewHolder.onClick can
            // always read the bean.
            viewHolder.tvFooterLeft.setTag(bean);
            viewHolder.tvFooterRight.setTag(bean);
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list is replaced with a new empty ArrayList, so add() has a non-null
        // list to append to.
        if (mDatas == null || mDatas.size() == 0) {
            mDatas = new ArrayList<>();
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a null list the method returns -1, which matches none of the view type constants.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            return -1;
        }
        return mDatas.get(position).getItemType();
    }

    /**
     * Caches the header views once per holder so binding only sets image, name and status label.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView ivBrandPic;
        TextView tvBrandName;
        TextView tvBrandType;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivBrandPic = (ImageView) itemView.findViewById(R.id.iv_order_header_brand);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_order_header_name);
            tvBrandType = (TextView) itemView.findViewById(R.id.tv_order_header_type);
        }
    }


    /**
     * Caches the goods views; the click listener is attached once here and reads the current bean
     * from the tag set at bind time.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llOrderItem;
        int position;
        ImageView ivGoodPic;
        TextView tvGoodName;
        TextView tvGoodSpec;
        TextView tvGoodNum;
        TextView tvGoodBack;
        TextView tvGoodDueTime;
        TextView tvOrderEmpty;
        TextView tvOrderAmount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_order_item_pic);
            tvGoodName = (TextView) itemView.findViewById(R.id.tv_order_item_name);
            tvGoodSpec = (TextView) itemView.findViewById(R.id.tv_order_item_spec);
            tvGoodNum = (TextView) itemView.findViewById(R.id.tv_order_item_num);
            tvGoodBack = (TextView) itemView.findViewById(R.id.tv_order_item_back);
            tvOrderEmpty = (TextView) itemView.findViewById(R.id.tv_order_item_empty);
            tvGoodDueTime = (TextView) itemView.findViewById(R.id.tv_order_item_due_time);
            tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_order_item_amount);

            llOrderItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
            // Opens the order detail page with the parent number, goods number, order number and
            // status taken from the tagged bean.
            llOrderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderBean bean = (OrderBean) v.getTag();
                    orderStatus = bean.getStatus();
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("ORDER_PARENT_NO", bean.getParentNo());
                    intent.putExtra("ORDER_GOOD_NO", bean.getOrderGoods().getOrderGoodsNo());
                    intent.putExtra("ORDER_STATUS", bean.getStatus());
                    intent.putExtra("ORDER_NO", bean.getOrderGoods().getOrderNo());
                    boolean isCanApplyFree;
                    // Same eligibility rule as the footer's apply button: sign-ins reached and
                    // status FREE_APLLY_STAGE or CONFIRM_FAILED.
                    if (bean.getFreeCurrentSingup() >= bean.getFreeSingups()
                            && (orderStatus.equals("FREE_APLLY_STAGE")
                            || orderStatus.equals("CONFIRM_FAILED"))) {
                        isCanApplyFree = true;
                    } else {
                        isCanApplyFree = false;
                    }
                    intent.putExtra("CAN_APPLY_FREE", isCanApplyFree);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * One listener serves both footer buttons and tells them apart by view id, then by the tagged
     * bean's status.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvWillSend;
        RelativeLayout rlFooterOther;
        TextView tvFooterHint;
        TextView tvFooterLeft;
        TextView tvFooterRight;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvWillSend = (TextView) itemView.findViewById(R.id.tv_order_footer_will_send);
            rlFooterOther = (RelativeLayout) itemView.findViewById(R.id.rl_order_footer_other);
            tvFooterHint = (TextView) itemView.findViewById(R.id.tv_order_footer_hint);
            tvFooterLeft = (TextView) itemView.findViewById(R.id.tv_order_footer_left);
            tvFooterRight = (TextView) itemView.findViewById(R.id.tv_order_footer_right);

            tvFooterLeft.setOnClickListener(this);
            tvFooterRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The bean comes from the tag that onBindViewHolder sets on both buttons.
            OrderBean bean = (OrderBean) v.getTag();
            orderStatus = bean.getStatus();
            switch (v.getId()) {
                case R.id.tv_order_footer_left:
                    switch (orderStatus) {
                        case "INIT":
                        case "WAIT_PAY":
                            // Both unpaid statuses pass "WAIT_PAY", which sends the dialog's
                            // confirm button to cancelOrder.
                            showOrderDialog("您确定要取消订单么？", bean, "WAIT_PAY");
                            break;
                        case "IN_DISTRIBUTION":
                            Intent intent = new Intent(mContext, SeeLogisticsActivity.class);
                            intent.putExtra("orderNo", bean.getOrderGoods().getOrderNo());
                            mContext.startActivity(intent);
                            break;
                    }
                    break;
                case R.id.tv_order_footer_right:
                    switch (orderStatus) {
                        case "INIT":
                        case "WAIT_PAY":
                            // Paying reopens the submit-order page for the parent order number
                            // with pageCome set to "PAY".
                            Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                            intent.putExtra("parentNo", bean.getParentNo());
                            intent.putExtra("pageCome", "PAY");
                            mContext.startActivity(intent);
                            break;
                        case "IN_DISTRIBUTION":

                            showOrderDialog("您确定收到货物么？", bean, "IN_DISTRIBUTION");

                            break;
                        case "CONFIRM_RECEIPT":
                        case "UN_EVALUATE":
                            // Reuses the intent variable declared in the INIT case above; a local
                            // declared in a switch block is in scope for the whole block, so only
                            // assignment is needed here.
                            intent = new Intent(mContext, EvaluateActivity.class);
                            // The bean is put into the intent as an extra, so OrderBean must match
                            // a Serializable or Parcelable putExtra overload.
                            intent.putExtra("EvaluateActivity", bean);
                            mContext.startActivity(intent);
                            break;
                        case "FREE_APLLY_STAGE":
                        case "CONFIRM_FAILED":
                            intent = new Intent(mContext, ApplyFreeActivity.class);
                            intent.putExtra("ApplyFreeActivity", bean);
                            mContext.startActivity(intent);
                            break;
                        // Statuses without a right-hand action, such as PAY_SUCCESS, do nothing.
                        default:

                            break;
                    }
                    break;
            }

        }
    }

    /**
     * Holds the receive-success dialog so the countdown runnable can dismiss it; showOrderDialog
     * uses its own local dialog of the same name.
     */
    AlertDialog alertDialog;

    /**
     * The orderStatus parameter shadows the field and selects what the confirm button does:
     * "IN_DISTRIBUTION" confirms receipt, "INIT" or "WAIT_PAY" cancels.
     */
    private void showOrderDialog(String msg, final OrderBean orderBean, final String orderStatus) {

        final AlertDialog alertDialog = new AlertDialog
                .Builder(mContext)
                .create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An AlertDialog button set through setButton closes the dialog after its listener
                // runs, so no dismiss call is needed here.
                if (orderStatus.equals("IN_DISTRIBUTION")) {
                    confirmReceipt(orderBean);
                } else if (orderStatus.equals("INIT") || orderStatus.equals("WAIT_PAY")) {
                    cancelOrder(orderBean);
                }

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // getButton only returns the buttons after show() has created them, so the recolouring
        // must follow show().
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(mContext.getResources().getColor(R.color.red_color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(mContext.getResources().getColor(R.color.red_color));
    }

    /**
     * Shared by both requests; each clears it first so a cancel does not carry an orderNo left
     * from a receipt confirmation.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Posts the parent order number to cancelOrder.do; on success it only posts CancelOrderMsg(1)
     * and a toast, leaving the list here unchanged for listeners to refresh.
     */
    private void cancelOrder(OrderBean orderBean) {

        params.clear();
        params.put("parentNo", orderBean.getParentNo());
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "cancelOrder.do",
                ProtocolManager.HttpMethod.POST, OrderData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToast(message);

                    }

                    @Override
                    public void success(Object object) {
                        EventBus.getDefault().post(new CancelOrderMsg(1));
                        ToastUtils.showToast("订单已取消");
                    }
                });
    }

    /**
     * Posts the goods' order number to confirmReceipt.do; on success it posts an EventBusOrder for
     * "IN_DISTRIBUTION" and then starts the countdown dialog.
     */
    private void confirmReceipt(final OrderBean bean) {
        params.clear();
        params.put("orderNo", bean.getOrderGoods().getOrderNo());
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "confirmReceipt.do",
                ProtocolManager.HttpMethod.POST, OrderData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        ToastUtils.showToast("收货成功");
                        EventBus.getDefault().post(new EventBusOrder("IN_DISTRIBUTION"));
                        showReceiveSuccessDialog(bean);

                    }
                });
    }

    /**
     * Reassigned each time a success dialog is built; the countdown runnable writes its text into
     * tvDismiss.
     */
    View receiveSuccessView;
    TextView tvDismiss;

    private void showReceiveSuccessDialog(OrderBean bean) {
        alertDialog = new AlertDialog
                .Builder(mContext)
                .create();
        receiveSuccessView =
                LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_receive_success, null);
        tvDismiss = (TextView) receiveSuccessView.findViewById(R.id.tv_dialog_dismiss_time);
        // countdown before jumping to the evaluate page
        secound = 3;
        // The first tick fires one second later; until then the dialog shows the layout's own
        // text.
        mHandler.postDelayed(mRunnable, 1000);
        alertDialog.setView(receiveSuccessView);
        // The dialog cannot be cancelled by back press or outside touch, so only the countdown's
        // last tick closes it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        receiveSuccessView.setTag(bean);
        alertDialog.show();

    }

    /**
     * Countdown value shared between showReceiveSuccessDialog, which resets it, and the runnable,
     * which decrements it.
     */
    int secound = 3;

    /**
     * A no-argument Handler posts to the Looper of the thread that created the adapter.
     */
    private Handler mHandler = new Handler();
    /**
     * Trace from 3: ticks show 2, 1 and 0 seconds, each rescheduling itself; the fourth tick
     * reaches -1, closes the dialog and posts the navigation event, about four seconds after the
     * dialog opens.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            secound--;
            if (secound > -1) {
                tvDismiss.setText(secound+"秒后跳转到评价页面");
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                alertDialog.dismiss();
                // The field is cleared after dismissal; the next success dialog creates a new one.
                alertDialog = null;
                // Signals, with come "confirmReceipt" and target "EvaluateFragment", that
                // listeners should move to the evaluate page.
                EventBusPostData postData = new EventBusPostData();
                postData.setCome("confirmReceipt");
                postData.setWhatGo("EvaluateFragment");
                EventBus.getDefault().post(postData);
            }
        }
    };

    /**
     * The adapter keeps the caller's list itself, not a copy. Clearing happens on a different
     * previously held list before it is replaced; the list already held is kept as it is.
     */
    public void setItemLists(List<OrderBean> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else if (mDatas != datas) {
            mDatas.clear();
        }
        // From here on the adapter shares the caller's list, just as it does after the
        // constructor.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, which may be the caller's own list; a null argument still
     * triggers a full refresh.
     */
    public void add(List<OrderBean> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
