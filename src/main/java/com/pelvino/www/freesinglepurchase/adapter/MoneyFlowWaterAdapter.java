/*
 * Lists account transactions from UserAccountFlowWater.ListObjectBean items in a RecyclerView. It
 * keeps its own list and context instead of using a base adapter. The constructor and updateData
 * set the list, and updateData also redraws. getItemCount reports zero for a null list.
 * onBindViewHolder fills each item_money_history row with the action, channel, amount, time and
 * resulting account balance.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.UserAccountFlowWater;

import java.util.List;

public class MoneyFlowWaterAdapter extends RecyclerView.Adapter<MoneyFlowWaterAdapter.MyViewHolder> {


    private Context mContext;
    private List<UserAccountFlowWater.ListObjectBean> mDatas;

    public MoneyFlowWaterAdapter(Context context, List<UserAccountFlowWater.ListObjectBean> data) {
        mContext = context;
        mDatas = data;
    }

    /**
     * Swaps in the new list and redraws every row, since no finer change notice is given.
     */
    public void updateData(List<UserAccountFlowWater.ListObjectBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind happens until data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mDatas != null) {
            UserAccountFlowWater.ListObjectBean listObjectBean = mDatas.get(position);
            // TextUtils.isEmpty is true for both null and empty text. In that case the purchase
            // label is shown; otherwise the type string appears as given.
            if (TextUtils.isEmpty(listObjectBean.type)) {
                holder.mTvHistoryAction.setText("购买");
            } else {
                holder.mTvHistoryAction.setText(listObjectBean.type + "");
            }

            // For example, a null payChannel shows the balance label, while payChannel WEIXIN
            // shows WEIXIN unchanged.
            if (TextUtils.isEmpty(listObjectBean.payChannel)) {
                holder.mTvChannel.setText("余额");
            } else {
                holder.mTvChannel.setText(listObjectBean.payChannel + "");
            }
            // The account-balance prefix is followed by the balance after this transaction.
            holder.mTvBalance.setText("账户余额: " + listObjectBean.balanceAfter);
            holder.mTvOperationMoney.setText(listObjectBean.amount + "");
            // Concatenation turns date into text whatever its type.
            holder.mTvOperationTime.setText(listObjectBean.date+"");


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies its layout parameters and leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_money_history, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * A static holder that looks up the five text views once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView mTvHistoryAction;
        public TextView mTvChannel;
        public TextView mTvOperationMoney;
        public TextView mTvOperationTime;
        public TextView mTvBalance;

        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            mTvHistoryAction = (TextView) rootView.findViewById(R.id.tv_history_action);
            mTvChannel = (TextView) rootView.findViewById(R.id.tv_channel);
            mTvOperationMoney = (TextView) rootView.findViewById(R.id.tv_operation_money);
            mTvOperationTime = (TextView) rootView.findViewById(R.id.tv_operation_time);
            mTvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
        }
    }
}
