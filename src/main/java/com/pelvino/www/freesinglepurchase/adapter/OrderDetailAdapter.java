/*
 * Renders one order as a flat RecyclerView list. Each OrderBean's own item type picks a header,
 * goods-item or footer layout. getItemViewType reads that type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder branches on the holder class to fill brand, goods or
 * totals views from the bean at that position. The orderStatus field is overwritten from every
 * bound or clicked bean's status, so after any bind it no longer holds the constructor argument.
 * Footer buttons carry their bean as a view tag, and the footer holder reads it back on click to
 * open the support screen or the phone dialer.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.pelvino.www.freesinglepurchase.activity.KefuActivity;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderGoods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The constructor stores the caller's list reference itself. setItemLists and add then clear,
     * replace or append to that same list, so the caller and the adapter see the same changes.
     */
    private List<OrderBean> mDatas;
    private String orderStatus;
    /**
     * onCreateViewHolder matches these values against getItemViewType's result, which comes
     * straight from OrderBean.getItemType, so beans must carry one of these three numbers.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_ITEM = 1;
    public static final int ITEM_TYPE_FOOTER = 2;

    public OrderDetailAdapter(Context context, List<OrderBean> datas, String orderStatus) {
        mContext = context;
        mDatas = datas;
        this.orderStatus = orderStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_header,null);
                holder = new HeaderViewHolder(view);
                break;
            case ITEM_TYPE_ITEM:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_order_item,null);
                holder = new ItemViewHolder(view1);
                break;
            case ITEM_TYPE_FOOTER:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_footer,null);
                holder = new FooterViewHolder(view2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //区分是什么holder
        OrderBean bean = mDatas.get(position);
        // Every branch reads the same bean at this position; the branch that runs depends on which
        // holder class onCreateViewHolder built for that position's item type.
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // Picasso is only given non-empty URLs. Otherwise the default brand image is set
            // directly, which also replaces any logo left over from a recycled row.
            if (!TextUtils.isEmpty(bean.getBrandIcon())) {
                Picasso.with(mContext).load(bean.getBrandIcon())
                        .placeholder(R.mipmap.icon_pinpai_no_text).error(R.mipmap.icon_pinpai_no_text)
                        .fit().into(viewHolder.ivBrandPic);
            } else {
                viewHolder.ivBrandPic.setImageResource(R.mipmap.icon_pinpai_no_text);
            }
            viewHolder.tvBrandName.setText(bean.getMerchantName());
            orderStatus = bean.getStatus();
            // Only INIT and WAIT_PAY (awaiting payment) and PAY_SUCCESS (paid) show a status
            // label; any other status string hides the label.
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
                default:
                    //其他状态，就让它不显示这个文字啦
                    viewHolder.tvBrandType.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final OrderGoods orderGoodsBean = bean.getOrderGoods();
            viewHolder.position = position;
            if (!TextUtils.isEmpty(orderGoodsBean.getListIcon())) {
                Picasso.with(mContext).load(orderGoodsBean.getListIcon())
                        .placeholder(R.mipmap.icon_tupian_moren).error(R.mipmap.icon_tupian_moren)
                        .fit().into(viewHolder.ivGoodPic);
            } else {
                viewHolder.ivGoodPic.setImageResource(R.mipmap.icon_tupian_moren);
            }
            viewHolder.tvGoodName.setText(orderGoodsBean.getGoodTitle());
            // A spec line is shown only when the bean has spec values; example: values "red"
            // renders as "选择规格：red".
            if (!TextUtils.isEmpty(orderGoodsBean.getValuees())) {
                viewHolder.tvGoodSpec.setVisibility(View.VISIBLE);
                viewHolder.tvGoodSpec.setText("选择规格：" + orderGoodsBean.getValuees());
            } else {
                viewHolder.tvGoodSpec.setVisibility(View.INVISIBLE);
                //保持页面的结构统一
            }
            // The quantity is prefixed with x, so a goodNum of 2 shows as "x2".
            viewHolder.tvGoodNum.setText("x" + orderGoodsBean.getGoodNum());
            if (orderGoodsBean.isBack()) {
                viewHolder.tvGoodBack.setText("需寄回");
            } else {
                viewHolder.tvGoodBack.setText("不需寄回");
            }
            if (!TextUtils.isEmpty(orderGoodsBean.getFreeLimitStr())) {
                //有才需要显示
                viewHolder.tvGoodDueTime.setVisibility(View.VISIBLE);
                viewHolder.tvGoodDueTime.setText("" + orderGoodsBean.getFreeLimitStr());
            } else {
                //没有就不显示
                viewHolder.tvGoodDueTime.setVisibility(View.GONE);
            }
            viewHolder.llOrderItem.setTag(bean);//传入整个对象
            orderStatus = bean.getStatus();
            // The free-order total line appears only for the status FREE_APLLY_STAGE. The amount
            // is wrapped in larger pink text that Html.fromHtml turns into styled spans.
            if (orderStatus.equals("FREE_APLLY_STAGE")){
                //申请免单阶段
                viewHolder.tvOrderAmount.setVisibility(View.VISIBLE);
                String htmlStr = "<font > 免单总价：￥</font><big><font color='#e0027b'>" + bean.getAmount() + "</font></big>";
                viewHolder.tvOrderAmount.setText(Html.fromHtml(htmlStr));
            }else{
                viewHolder.tvOrderAmount.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            orderStatus = bean.getStatus();
            // Example: goodsNum 3 and amount 59.90 render as "共计3件商品，合计：￥59.90(含运费￥：0.00)", with
            // the amount enlarged twice in pink; the shipping part is always the fixed text 0.00.
            String htmlStr = "<font > 共计" + bean.getGoodsNum() + "件商品，合计：￥</font><big><big><font color='#e0027b'>" + bean.getAmount()
            + "</font></big></big><font>(含运费￥：" + "0.00" + ")</font>";
                    viewHolder.tvOrderInfo.setText(Html.fromHtml(htmlStr));
            // Both footer buttons get the whole bean as their tag, so onClick can read contact
            // details without needing the adapter position.
            viewHolder.llFooterKefu.setTag(bean);
            viewHolder.llFooterCall.setTag(bean);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list is swapped for a new empty ArrayList, so a later add call has a
        // list to append to; the count is 0 either way.
        if(mDatas == null || mDatas.size() == 0){
            mDatas = new ArrayList<OrderBean>();
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas == null) {
            mDatas = new ArrayList<OrderBean>();
            return -1;
        } else {
            // The view type is whatever item type the bean at this position carries.
            return mDatas.get(position).getItemType();
        }
    }

    /**
     * A different old list is cleared before being replaced, so a caller that still holds the
     * previous list sees it emptied; the list already held is kept as it is. Passing null leaves
     * mDatas null until getItemCount resets it.
     */
    public void setItemLists(List<OrderBean> Datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<OrderBean>();
        }else if (mDatas != Datas){
            mDatas.clear();
        }
        this.mDatas = Datas;
        notifyDataSetChanged();
    }

    /**
     * Holds the brand logo, merchant name and payment-status label from the header layout.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBrandPic;
        TextView tvBrandName;
        TextView tvBrandType;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivBrandPic = itemView.findViewById(R.id.iv_order_header_brand);
            tvBrandName = itemView.findViewById(R.id.tv_order_header_name);
            tvBrandType = itemView.findViewById(R.id.tv_order_header_type);

        }
    }

    /**
     * Holds the goods image, title, spec, quantity, return flag, free-limit text, free-order
     * amount and the row container from the item layout.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodPic;
        TextView tvGoodName;
        TextView tvGoodSpec;
        TextView tvGoodNum;
        TextView tvGoodBack;
        TextView tvGoodDueTime;
        TextView tvOrderAmount;
        int position;
        LinearLayout llOrderItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = itemView.findViewById(R.id.iv_order_item_pic);
            tvGoodName = itemView.findViewById(R.id.tv_order_item_name);
            tvGoodSpec = itemView.findViewById(R.id.tv_order_item_spec);
            tvGoodNum = itemView.findViewById(R.id.tv_order_item_num);
            tvGoodBack = itemView.findViewById(R.id.tv_order_item_back);
            tvGoodDueTime = itemView.findViewById(R.id.tv_order_item_due_time);
            tvOrderAmount = itemView.findViewById(R.id.tv_order_item_amount);
            llOrderItem = itemView.findViewById(R.id.ll_order_item);
        }
    }

    /**
     * Registers itself once, at creation, as the click listener for both footer buttons. The order
     * to act on comes from each button's tag set in onBindViewHolder, so a click always uses the
     * bean bound most recently to that footer.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvOrderInfo;
        LinearLayout llFooterKefu;
        LinearLayout llFooterCall;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvOrderInfo = itemView.findViewById(R.id.tv_order_detail_footer_info);
            llFooterKefu = itemView.findViewById(R.id.ll_order_detail_kefu);
            llFooterCall = itemView.findViewById(R.id.ll_order_detail_call);
            llFooterKefu.setOnClickListener(this);
            llFooterCall.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every footer bind sets this tag, so a click on a bound footer finds its OrderBean
            // here.
            OrderBean bean = (OrderBean) v.getTag();
            orderStatus = bean.getStatus();
            switch (v.getId()) {
                case R.id.ll_order_detail_kefu:
                    Intent intent = new Intent(mContext, KefuActivity.class);
                    // A null contact string is sent as an empty string under the extra key
                    // KefuActivity.
                    intent.putExtra("KefuActivity", bean.getContactUs() != null ? bean.getContactUs() : "");
                    mContext.startActivity(intent);
                    break;
                case R.id.ll_order_detail_call:
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is involved.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + bean.getTel()));
                    mContext.startActivity(phoneIntent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Appends to the current list instead of replacing it, then redraws every row; a null argument
     * only triggers the redraw.
     */
    public void add(List<OrderBean> datas){
        if(datas != null){
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
