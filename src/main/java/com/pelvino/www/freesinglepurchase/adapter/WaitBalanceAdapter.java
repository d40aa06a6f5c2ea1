/*
 * Binds order entries to RecyclerView rows showing name, icon, free period, return requirement,
 * quantity, total, variant and sign-in progress. The apply button is enabled only when current
 * sign-ins equal the required count and the status is not CONFIRM_SUCCESS. Tapping it converts the
 * whole item list through WillEvaluateFragment.changeDatas and opens ApplyFreeActivity with this
 * entry's goods row. Status must be non-null, since it is compared with equals on every bind.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ApplyFreeActivity;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.WillEvaluateOrderBean;
import com.pelvino.www.freesinglepurchase.fragment.order.WillEvaluateFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitBalanceAdapter extends BaseRecyclerAdapter<WillEvaluateOrderBean.ListObjectBean, WaitBalanceAdapter.MyViewHolder> {
    /**
     * The constructor's context, used for the Picasso calls.
     */
    private Context context;

    public WaitBalanceAdapter(Context context) {
        super(context);
        this.context =context;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        WillEvaluateOrderBean.ListObjectBean mData =mItemLists .get(position);

        if(mData!=null){
            //设置订单名字
            holder.tvOrderName.setText(mData.getGoodTitle());

            //订单图片
            if(mData.getListIcon()!=null&&!TextUtils.isEmpty(mData.getListIcon())){
                Picasso.with(context).load(mData.getListIcon()).into(holder.ivSmallOrder);
            }else {
                // With no icon a pending load is dropped and the picture cleared, so a recycled
                // row shows no other order's picture.
                Picasso.with(context).cancelRequest(holder.ivSmallOrder);
                holder.ivSmallOrder.setImageDrawable(null);
            }

            //设置使用时间
            holder.tvUseTime.setText(TextUtils.isEmpty(mData.getFreeLimitStr())?"":mData.getFreeLimitStr());

            //是否需要寄回
            holder.tvNeedReturn.setText(mData.isBack()?"需寄回":"无需寄回");

            //总个数
            SpannableString goodsNum = new SpannableString("x"+mData.getGoodNum());
            // Shrinks only the leading x to 80%; for a count of 2 the text is x2 with the x
            // smaller.
            goodsNum.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvOrderCount.setText(goodsNum);

            //总价
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff0e7c"));
            SpannableString goodsAmount = new SpannableString("总计: ¥ " + mData.getAllAmount());
            // Index 4 is the ¥ sign after 总计: and a space, so the color covers the sign and
            // amount; for 99.0 the text 总计: ¥ 99.0 has length 10 and the span runs 4 to 10.
            goodsAmount.setSpan(fcs,4,goodsAmount.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvMoney.setText(goodsAmount);

            //已签到次数设置颜色
            String currSign = String.valueOf(mData.getFreeCurrentSingup());
            SpannableString signCount = new SpannableString("应签到"  + mData.getFreeSingups()+ "次，已签到" +currSign+ "次");
            // Colors only the current count, ending before the trailing 次; with 5 required and 3
            // done, 应签到5次，已签到3次 has length 11 and the span runs 9 to 10, covering the 3.
            signCount.setSpan(fcs,signCount.length()-currSign.length()-1,signCount.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.tvSignCount.setText(signCount);

            //免单是否提交
            //当前签到次数等于应签到次数 且status！= CONFIRM_SUCCESS
            if(mData.getFreeCurrentSingup()==mData. getFreeSingups()&&!mData.getStatus().equals("CONFIRM_SUCCESS")){
                holder.tvApplyFreeCommit.setBackgroundResource(R.drawable.button_round_red);
                holder.tvApplyFreeCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提交免单申请界面
                        Intent intent = new Intent(mContext, ApplyFreeActivity.class);
                        // changeDatas makes three rows (header, goods, footer) per entry; the goods
                        // row of this entry carries its goods and sign-in counts.
                        List<OrderBean> orderBeen = WillEvaluateFragment.changeDatas(getItemLists());
                        // For position 2 this picks index 7, the middle row of the third triple.
                        OrderBean orderBean = orderBeen.get(position * 3 + 1);
                        intent.putExtra("ApplyFreeActivity",orderBean );
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.tvApplyFreeCommit.setBackgroundResource(R.drawable.button_round_grey);
                // Clearing the listener keeps a recycled row from reopening the form for the order
                // it showed earlier.
                holder.tvApplyFreeCommit.setOnClickListener(null);
            }

            // Runs after the block above, so a confirmed order always ends grey, without a
            // listener and labelled 已免单, whatever its counts.
            if(mData.getStatus().equals("CONFIRM_SUCCESS")){
                holder.tvApplyFreeCommit.setOnClickListener(null);
                holder.tvApplyFreeCommit.setBackgroundResource(R.drawable.button_round_grey);
                holder.tvApplyFreeCommit.setText("已免单");
            }else {
                holder.tvApplyFreeCommit.setText("申请免单");
            }

            //显示商品规格
            if(!TextUtils.isEmpty(mData.getValuees())){
                holder.tvGoodsValues.setVisibility(View.VISIBLE);
                holder.tvGoodsValues.setText("选择规格："+mData.getValuees());
            }else{
                holder.tvGoodsValues.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(mContext).inflate(R.layout.item_wait_free, parent, false);
        MyViewHolder holder = new MyViewHolder(view );
        return holder;

    }

    /**
     * Static, so it holds no reference to the adapter and only caches the row's child views.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder  {

        public View rootView;
        public ImageView ivSmallOrder;
        public TextView tvOrderName;
        public TextView tvUseTime;
        public TextView tvNeedReturn;
        public TextView tvOrderCount;
        public TextView tvMoney;
        public TextView tvSignCount;
        public TextView tvApplyFreeCommit;
         public TextView tvGoodsValues;

         public MyViewHolder(View rootView) {
             super(rootView);
             this.rootView = rootView;

            ivSmallOrder = (ImageView) rootView.findViewById(R.id.iv_small_order);
            tvOrderName = (TextView) rootView.findViewById(R.id.tv_order_name);
            tvUseTime = (TextView) rootView.findViewById(R.id.tv_use_time);
            tvNeedReturn = (TextView) rootView.findViewById(R.id.tv_need_return);
            tvOrderCount = (TextView) rootView.findViewById(R.id.tv_order_count);
            tvMoney = (TextView) rootView.findViewById(R.id._tv_money);
            tvSignCount = (TextView) rootView.findViewById(R.id.tv_sign_count);
            tvApplyFreeCommit = (TextView) rootView.findViewById(R.id.tv_apply_free_commit);
            tvGoodsValues = (TextView) rootView.findViewById(R.id.tv_goods_values);

        }
    }
}
