/*
 * Shows withdrawal history rows from CheckOutHistoryData.ListObjectBean items held by
 * BaseRecyclerAdapter. It reuses the item_check_in_money_history row layout. Each bind labels the
 * row as a withdrawal, maps the channel code to a display name, and fills in the withdrawal time,
 * amount and status.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.CheckOutHistoryData;

public class MoneyCheckOutHistoryAdapter extends BaseRecyclerAdapter<CheckOutHistoryData.ListObjectBean, MoneyCheckOutHistoryAdapter.MyViewHolder> {

    /**
     * Holds only the most recently bound item; each bind replaces it.
     */
    private CheckOutHistoryData.ListObjectBean mData;

    public MoneyCheckOutHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
       mData = mItemLists.get(position);
        if (mData != null){
            // The withdrawal label is written on every bind because this row layout is shared with
            // the deposit list.
            holder.mTvHistoryAction.setText("提现");
            // WEIXIN and ALIPAY are matched exactly. Any other value, including null, shows the
            // third-party label.
            if ("WEIXIN".equals(mData.channel)){
                holder.mTvChannel.setText("微信");
            }else if ("ALIPAY".equals(mData.channel)){
                holder.mTvChannel.setText("支付宝");
            }else {
                holder.mTvChannel.setText("第三方");
            }
            holder.mTvOperationTime.setText(mData.withdrawTime);
            // Concatenation turns amount into text, avoiding the setText(int) overload that treats
            // an int as a resource id.
            holder.mTvOperationMoney.setText(mData.amount+"");
            holder.mTvOperationMoneyStatus.setText(mData.status);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false keeps the parent's layout parameters and lets the RecyclerView attach
        // the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_in_money_history,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * A static holder that finds the shared row layout's child views once.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
       public View rootView;
        public TextView mTvChannel;
        public TextView mTvBalance;
        public TextView mTvOperationTime;
        public TextView mTvHistoryAction;
        public TextView mTvOperationMoney;
        public TextView mTvOperationMoneyStatus;

        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            mTvChannel = (TextView) rootView.findViewById(R.id.tv_channel);
            mTvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
            mTvOperationTime = (TextView) rootView.findViewById(R.id.tv_operation_time);
            mTvHistoryAction = (TextView) rootView.findViewById(R.id.tv_history_action);
            mTvOperationMoney = (TextView) rootView.findViewById(R.id.tv_operation_money);
            mTvOperationMoneyStatus = (TextView) rootView.findViewById(R.id.tv_operation_money_status);
        }
    }
}
