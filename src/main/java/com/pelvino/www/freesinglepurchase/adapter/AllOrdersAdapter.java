/*
 * Binds a list of orders to RecyclerView rows and turns each order's status code into the row's
 * label, bottom buttons and click actions. onBindViewHolder fills the product fields and copies
 * the item's status into the shared field order_adapter_type, and updateBottomView then reads that
 * field to choose button texts, colours and visibility. The ViewHolder's single click listener
 * reads the item back from view tags and, by status, opens another screen, shows a confirmation
 * dialog, or does nothing. Cancelling and confirming receipt go from showOrderDialog or showDialog
 * to cancelOrder or comfirmReceipt, which send a POST through ProtocolHelp and, on success, remove
 * the item from mItemLists and redraw the list.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ApplyFreeActivity;
import com.pelvino.www.freesinglepurchase.activity.EvaluateActivity;
import com.pelvino.www.freesinglepurchase.activity.OrderDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SeeLogisticsActivity;
import com.pelvino.www.freesinglepurchase.activity.SubmitOrderActivity;
import com.pelvino.www.freesinglepurchase.bean.CancelOrderMsg;
import com.pelvino.www.freesinglepurchase.bean.OrderData;
import com.pelvino.www.freesinglepurchase.bean.OrderListModel;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.squareup.picasso.Picasso;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Items live in the inherited mItemLists and the context in mContext; every row uses the
 * item_all_orders_list layout, so viewType is not consulted.
 */
public class AllOrdersAdapter extends BaseRecyclerAdapter<OrderListModel.OrderListItem,AllOrdersAdapter.ViewHolder> {

    /**
     * Status code that drives every switch below; it is rewritten from the item on each bind and
     * each button click, so it always holds the status of the last item touched, and
     * updateBottomView depends on it having just been set.
     */
    private String order_adapter_type="ALL";  //  当前订单的状态
    /**
     * Request parameters shared by cancelOrder and comfirmReceipt; each clears the map before
     * putting orderNo, so no key from an earlier request is sent again.
     */
    private Map<String,String> param=new HashMap<>();
    /**
     * The type given here only lasts until the first row is bound, because onBindViewHolder
     * replaces it with the item's own status code.
     */
    public AllOrdersAdapter(Context context, String type) {
        super(context);
         order_adapter_type = type;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's root take its XML layout params.
        View viewRoot= LayoutInflater.from(mContext).inflate(R.layout.item_all_orders_list,parent,false);
        ViewHolder viewHolder=new ViewHolder(viewRoot);
        return viewHolder;
    }

    /**
     * Rows are recycled, so every text, tag and visibility that differs between orders must be set
     * again here, or a previous order's state would show through.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderListModel.OrderListItem itemModel = mItemLists.get(position);
        order_adapter_type=itemModel.getStatusCode();
        // Tags let the shared click listener recover the data: the root gets the order number
        // string and both buttons get the whole item, matching the casts in onClick.
        holder.rootView.setTag(itemModel.getOrderNo());
        holder.tvBtnLeft.setTag(itemModel);
        holder.tvBtnRight.setTag(itemModel);
        // A null or empty icon URL goes straight to the default picture; a URL that fails to load
        // falls back to the same picture through error().
        if(!TextUtils.isEmpty(itemModel.getListIcon())){
            Picasso.with(mContext).load(itemModel.getListIcon()).error(R.mipmap.icon_tupian_moren).fit().into(holder.imgPic);
        }else{
            holder.imgPic.setImageResource(R.mipmap.icon_tupian_moren);
        }
        holder.tvName.setText(itemModel.getGoodTitle());
        holder.tvSize.setText(itemModel.getGoodAttrNames());
        holder.tvNum.setText("X"+itemModel.getGoodNum());
        holder.tvPriceCount.setText("￥"+itemModel.getAllOrderAmount());

        switch (order_adapter_type){
            case "FREE_APLLY_STAGE":    //   免单申请期

                    // FREE_APLLY_STAGE has no break, so after colouring the right button it falls
                    // into the shared branch below and also shows the label; the button turns red
                    // only when getFreeCurrentSingup() has reached getFreeSingups().
                    if (itemModel.getFreeCurrentSingup()>=itemModel.getFreeSingups()){
                        holder.tvBtnRight.setBackgroundResource(R.color.red_color);
                    }else{
                        holder.tvBtnRight.setBackgroundResource(R.color.text_gray);
                    }
                    //  继续显示签到信息
            case "CONFIRM_RECEIPT":  // 已签收
            case "GOOD_FALLBACK_ING":       // 退货中
            case "CONFIRM_SUCCESS":   //  免单成功
            case "CONFIRM_FAILED":   //  免单失败
                holder.tvLabel.setVisibility(View.VISIBLE);
                // Example: getFreeSingups() 5 and getFreeCurrentSingup() 3 give "应签到 5次，已签到3次"
                // with the 3 in #e0027b; in FREE_APLLY_STAGE the right button is gray because 3 <
                // 5.
                String htmlStr="<font > "+"应签到 "+itemModel.getFreeSingups()+"次，已签到"+"</font>"+"<font color='#e0027b'>"+itemModel.getFreeCurrentSingup()+"</font>"+"次";
                holder.tvLabel.setText(Html.fromHtml(htmlStr));
                // Called only after order_adapter_type has been set from this item, since
                // updateBottomView switches on that field rather than on the item.
                updateBottomView(holder,itemModel);
                break;
            // Any other status hides the label but keeps its space (INVISIBLE); updateBottomView
            // then shows buttons or a status line, and its own default hides both.
            default:
                holder.tvLabel.setVisibility(View.INVISIBLE);
                updateBottomView(holder,itemModel);
        }


    }

    /**
     * One listener serves the row and both buttons; onClick tells them apart by comparing the
     * clicked view with the held references.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        View rootView;
        ImageView imgPic;
        TextView tvName,tvSize,tvNum,tvPriceCount;
        /**
         * Despite the prefix this is a TextView, used as a single status line when the button bar
         * is hidden.
         */
        TextView llCancle;
        LinearLayout llBottom;
        TextView tvLabel,tvBtnLeft,tvBtnRight;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            imgPic=(ImageView) itemView.findViewById(R.id.iv_item_all_orders_pic);
            tvName=(TextView) itemView.findViewById(R.id.tv_item_all_orders_name);
            tvSize=(TextView) itemView.findViewById(R.id.tv_item_all_orders_size);
            tvNum=(TextView) itemView.findViewById(R.id.tv_item_all_orders_num);
            tvPriceCount=(TextView) itemView.findViewById(R.id.tv_item_all_orders_price_count);
            llCancle=(TextView) itemView.findViewById(R.id.tv_item_all_orders_bottom_cancel);
            llBottom=(LinearLayout) itemView.findViewById(R.id.ll_item_all_orders_bottom);
            tvLabel=(TextView) itemView.findViewById(R.id.tv_item_all_orders_label);
            tvBtnLeft=(TextView) itemView.findViewById(R.id.tv_item_all_orders_left);
            tvBtnRight=(TextView) itemView.findViewById(R.id.tv_item_all_orders_right);
            // Listeners are attached once per holder; the item they act on comes from tags
            // refreshed on each bind, so a recycled holder acts on its current order.
            rootView.setOnClickListener(this);
            tvBtnLeft.setOnClickListener(this);
            tvBtnRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A tap anywhere else on the row opens the detail screen, passing the order number
            // under the "OrderDetailActivity" extra key.
            if(v==rootView){
                String orderNo= (String) v.getTag();
                Intent toOrderDetailActivity=new Intent(mContext, OrderDetailActivity.class);
                toOrderDetailActivity.putExtra("OrderDetailActivity", orderNo);
                mContext.startActivity(toOrderDetailActivity);
            }else   if(v==tvBtnLeft) {
               OrderListModel.OrderListItem  tagData= (OrderListModel.OrderListItem) v.getTag();
                leftClickEvent(tagData);
            }else   if(v==tvBtnRight) {
               OrderListModel.OrderListItem  rightTagData= (OrderListModel.OrderListItem) v.getTag();
                rightClickEvent(rightTagData);

            }

        }

        /**
         * Unpaid states (WAIT_PAY, INIT, PAYING) ask before cancelling and IN_DISTRIBUTION opens
         * logistics with orderNo; WAIT_DELIVERY, CONFIRM_RECEIPT and FREE_APLLY_STAGE do nothing,
         * and updateBottomView hides the left button or the whole bar for them.
         */
        private void leftClickEvent(final OrderListModel.OrderListItem tagData) {
            // This also overwrites the adapter-wide field; the next bind sets it again from its
            // own item before it is read.
            order_adapter_type=tagData.getStatusCode();
            switch (order_adapter_type){
                case "WAIT_PAY":    //   待付款
                case "INIT":      //    INIT(未付款),
                case "PAYING":   //    PAYING(支付中),
                    //  弹框
                    String messsage="确认要取消订单么？";
                    showOrderDialog(messsage,tagData);

                    break;
                case "WAIT_DELIVERY":   //   待发货
                    break;
                case "CONFIRM_RECEIPT":   //   已签收
                    break;
                case "IN_DISTRIBUTION":    //   配送中
                    Intent toSeeLogistics=new Intent(mContext, SeeLogisticsActivity.class);
                    toSeeLogistics.putExtra("orderNo",tagData.getOrderNo());
                    mContext.startActivity(toSeeLogistics);
                    break;
                case "FREE_APLLY_STAGE":    //   免单申请期
                    break;
            }
        }

        /**
         * Unpaid states go to SubmitOrderActivity with orderNo to pay, IN_DISTRIBUTION asks to
         * confirm receipt, CONFIRM_RECEIPT and FREE_APLLY_STAGE may open follow-up screens, and
         * any other status does nothing.
         */
        private void rightClickEvent(OrderListModel.OrderListItem rightTagData) {
            order_adapter_type=rightTagData.getStatusCode();
            switch (order_adapter_type){
                case "WAIT_PAY":    //   待付款
                case "INIT":      //    INIT(未付款),
                case "PAYING":   //    PAYING(支付中),
                    Intent toSubmit=new Intent(mContext, SubmitOrderActivity.class);
                    toSubmit.putExtra("orderNo",rightTagData.getOrderNo());
                    mContext.startActivity(toSubmit);
                    break;
                case "WAIT_DELIVERY":   //   待发货
                    break;
                case "IN_DISTRIBUTION":    //   配送中
                    String message="确认要收货么？";
                    showDialog(message,rightTagData);
                    break;
                case "CONFIRM_RECEIPT":   //  已签收

                    // Trace of getEvaluated(): null or "" opens EvaluateActivity; any value other
                    // than "1" also opens it; "1" with 5 of 5 opens ApplyFreeActivity; "1" with 3
                    // of 5 starts nothing, matching the gray button. The whole item goes in as an
                    // extra, so OrderListItem has to be Serializable or Parcelable for putExtra to
                    // accept it.
                    Intent toJump=new Intent();

                    //  已评价且签到次数足够时去申请免单，未评价时去评价
                    if(!TextUtils.isEmpty(rightTagData.getEvaluated())){
                        if(rightTagData.getEvaluated().equals("1")){
                            if (rightTagData.getFreeCurrentSingup()>=rightTagData.getFreeSingups()){
                                toJump.setClass(mContext,ApplyFreeActivity.class);
                                toJump.putExtra("ApplyFreeActivity",rightTagData);
                                mContext.startActivity(toJump);
                            }
                        }else{
                            //   评价页
                            toJump.setClass(mContext,EvaluateActivity.class);
                            toJump.putExtra("EvaluateActivity",rightTagData);
                            mContext.startActivity(toJump);
                            // return leaves the method, which has the same effect as break here
                            // since nothing follows the switch.
                            return;
                        }
                    }else{
                        //   评价页
                        toJump.setClass(mContext,EvaluateActivity.class);
                        toJump.putExtra("EvaluateActivity",rightTagData);
                        mContext.startActivity(toJump);
                    }
                    break;
                case "FREE_APLLY_STAGE":    //   免单申请期
                    // Same threshold as the button colour at bind time: only when the current
                    // count reaches the required count (for example 5 of 5) does ApplyFreeActivity
                    // open.
                    if (rightTagData.getFreeCurrentSingup()>=rightTagData.getFreeSingups()){
                        Intent toFreeApply=new Intent(mContext,ApplyFreeActivity.class);
                        toFreeApply.putExtra("ApplyFreeActivity",rightTagData);
                        mContext.startActivity(toFreeApply);
                    }
                    break;
            }
        }
    }
    /**
     *  收货
     */
    private void showDialog(String msg,final OrderListModel.OrderListItem rightTagData) {
        // Receipt confirmation: the positive button calls comfirmReceipt with the item, and the
        // negative button only dismisses.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    comfirmReceipt(rightTagData);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // AlertDialog creates its buttons when shown, so getButton is called only after show();
        // the negative button is drawn red and the positive black.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.black));

    }
    /**
     *  取消订单
     */

    private void showOrderDialog(String msg,final OrderListModel.OrderListItem tagData) {
        // Cancel confirmation, built the same way as showDialog; the positive button calls
        // cancelOrder with the tapped item.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                cancelOrder(tagData);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.black));

    }

    /**
     *  进行取消订单
     */
    private void cancelOrder(final OrderListModel.OrderListItem tagData) {
        // Sends orderNo to cancelOrder.do by POST with the response parsed as OrderData; on
        // failure the server message is shown as a toast and the list is unchanged.
        param.clear();
        param.put("orderNo",tagData.getOrderNo());
        ProtocolHelp.getInstance(mContext).protocolHelp(param, "cancelOrder.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {

                // The item instance from the tag is the one held in mItemLists, so remove(Object)
                // finds it; the CancelOrderMsg(1) event lets EventBus subscribers react, and
                // notifyDataSetChanged redraws every row because the position is not tracked here.
                tagData.setStatusCode("CANCELED");
                mItemLists.remove(tagData);  //  点击了 哪一个就移出
                EventBus.getDefault().post(new CancelOrderMsg(1));
                notifyDataSetChanged();
                Utils.showToast("订单已取消");

            }
        });
    }

    /**
     *  收到货
     */
    private void comfirmReceipt(final OrderListModel.OrderListItem rightTagData) {

        // Same request pattern with confirmReceipt.do; on success the row is removed and
        // EvaluateActivity opens with the item, so the user goes straight to evaluating.
        param.clear();
        param.put("orderNo",rightTagData.getOrderNo());
        ProtocolHelp.getInstance(mContext).protocolHelp(param, "confirmReceipt.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {
                Utils.showToast("收货成功");
                mItemLists.remove(rightTagData);  //  点击了 哪一个就移出
                notifyDataSetChanged();
                Intent toEvaluate=new Intent(mContext,EvaluateActivity.class);
                toEvaluate.putExtra("EvaluateActivity",rightTagData);
                mContext.startActivity(toEvaluate);
            }
        });
    }

    /**
     *   改变状态
     */
    private void updateBottomView(ViewHolder holder,OrderListModel.OrderListItem itemModel) {

        // Switches on order_adapter_type rather than on itemModel's status, so callers must set
        // that field first; itemModel is read only for the evaluated flag and the two counts.
        // Branches set llBottom and llCancle each time because recycled rows keep earlier values.
        switch (order_adapter_type){


            // Unpaid: left cancels the order, right pays on a red background, and the status line
            // is removed.
            case "WAIT_PAY":
            case "PAYING":
            case "INIT":
                holder.llBottom.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.INVISIBLE);
                holder.tvBtnLeft.setVisibility(View.VISIBLE);
                holder.tvBtnLeft.setText("取消订单");
                holder.tvBtnRight.setVisibility(View.VISIBLE);
                holder.tvBtnRight.setText(" 付 款 ");
                holder.tvBtnRight.setBackgroundResource(R.drawable.button_rect_read_bg);
                holder.tvBtnRight.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.llCancle.setVisibility(View.GONE);
                break;
            // Awaiting delivery shows neither the bar nor the status line, matching the empty
            // click cases.
            case "WAIT_DELIVERY":   //  待发货
                holder.llBottom.setVisibility(View.GONE);
                holder.llCancle.setVisibility(View.GONE);
                break;
            case "CONFIRM_RECEIPT":
                // The null check comes first so equals is never called on null; an evaluated order
                // offers free-order application, red once the count is reached and gray before,
                // otherwise the right button offers evaluation.
                if(itemModel.getEvaluated()!=null && itemModel.getEvaluated().equals("1")){
                    holder.tvBtnRight.setText("申请免单");
                    if (itemModel.getFreeCurrentSingup()>=itemModel.getFreeSingups()){
                        holder.tvBtnRight.setBackgroundResource(R.drawable.button_rect_read_bg);
                    }else{
                        holder.tvBtnRight.setBackgroundResource(R.drawable.button_rect_gray_bg);
                    }
                }else{
                    holder.tvBtnRight.setText(" 评 价 ");
                }
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.llBottom.setVisibility(View.VISIBLE);
                holder.tvBtnLeft.setVisibility(View.INVISIBLE);
                holder.tvBtnRight.setVisibility(View.VISIBLE);
                holder.tvBtnRight.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.llCancle.setVisibility(View.GONE);
                break;
            // PAY_SUCCESS, PAY_OUTOF_TIME and CANCELED hide the button bar and show only the
            // status line, red for waiting to ship and gray for the other two.
            case "PAY_SUCCESS":    //  支付成功
                holder.llBottom.setVisibility(View.GONE);
                holder.llCancle.setVisibility(View.VISIBLE);
                holder.llCancle.setText("等待卖家发货");
                holder.llCancle.setTextColor(getContext().getResources().getColor(R.color.red_color));
                break;
            case "PAY_OUTOF_TIME":    //   支付超时
                holder.llCancle.setVisibility(View.VISIBLE);
                holder.llCancle.setText("付款超时");
                holder.llCancle.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.llBottom.setVisibility(View.GONE);
                break;
            case "CANCELED":   //  取消
                holder.llBottom.setVisibility(View.GONE);
                holder.llCancle.setVisibility(View.VISIBLE);
                holder.llCancle.setText("订单取消");
                holder.llCancle.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                break;
            // In delivery: left opens logistics and right confirms receipt through showDialog.
            case "IN_DISTRIBUTION":   //   配送中
                holder.llBottom.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.INVISIBLE);
                holder.tvBtnLeft.setVisibility(View.VISIBLE);
                holder.tvBtnLeft.setText("查看物流");
                holder.tvBtnRight.setVisibility(View.VISIBLE);
                holder.tvBtnRight.setText("确认收货");
                holder.tvBtnRight.setBackgroundResource(R.drawable.button_rect_read_bg);
                holder.tvBtnRight.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.llCancle.setVisibility(View.GONE);
                break;

            // Same count threshold as the other FREE_APLLY_STAGE checks, here with drawable
            // backgrounds; the right button stays visible in gray until the threshold is met.
            case "FREE_APLLY_STAGE":    //   免单申请期
                if (itemModel.getFreeCurrentSingup()>=itemModel.getFreeSingups()){
                    holder.tvBtnRight.setBackgroundResource(R.drawable.button_rect_read_bg);
                }else{
                    holder.tvBtnRight.setBackgroundResource(R.drawable.button_rect_gray_bg);
                }
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.llBottom.setVisibility(View.VISIBLE);
                holder.tvBtnLeft.setVisibility(View.INVISIBLE);
                holder.tvBtnRight.setVisibility(View.VISIBLE);
                holder.tvBtnRight.setText("免购申请期");
                holder.tvBtnRight.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.llCancle.setVisibility(View.GONE);
                break;

            // CONFIRM_SUCCESS and CONFIRM_FAILED show a white right button with gray text, and
            // rightClickEvent has no case for them, so a tap does nothing.
            case "CONFIRM_SUCCESS":   //   免单成功
                holder.llBottom.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvBtnLeft.setVisibility(View.INVISIBLE);
                holder.tvBtnRight.setVisibility(View.VISIBLE);
                holder.tvBtnRight.setText("免单成功");
                holder.tvBtnRight.setBackgroundResource(R.color.white);
                holder.tvBtnRight.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.llCancle.setVisibility(View.GONE);
                break;
            // Returns in progress show a gray button; rightClickEvent has no case for it either.
            case "GOOD_FALLBACK_ING":  //   退货中
                holder.llBottom.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvBtnLeft.setVisibility(View.INVISIBLE);
                holder.tvBtnRight.setVisibility(View.VISIBLE);
                holder.tvBtnRight.setText("买家已发货");
                holder.tvBtnRight.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.tvBtnRight.setBackgroundResource(R.color.text_gray);
                holder.llCancle.setVisibility(View.GONE);
                break;
            case "CONFIRM_FAILED":    //   免单失败
                holder.llBottom.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvBtnLeft.setVisibility(View.INVISIBLE);
                holder.tvBtnRight.setVisibility(View.VISIBLE);
                holder.tvBtnRight.setText("免单失败");
                holder.tvBtnRight.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.tvBtnRight.setBackgroundResource(R.color.white);
                holder.llCancle.setVisibility(View.GONE);
                break;
            // Unknown status codes hide both the button bar and the status line, leaving only the
            // product fields.
            default:
                holder.llBottom.setVisibility(View.GONE);
                holder.llCancle.setVisibility(View.GONE);
                break;
        }
    }
}
