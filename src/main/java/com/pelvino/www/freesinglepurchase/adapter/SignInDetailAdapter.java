/*
 * Shows one row per sign-in record with the goods name and a sign-in count. onBindViewHolder
 * builds a small HTML string so Html.fromHtml can color just the count inside the fixed text.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.SignInDetailData;

public class SignInDetailAdapter extends BaseRecyclerAdapter<SignInDetailData.ListObjectBean,SignInDetailAdapter.MyViewHolder>{

    public SignInDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_in_detail,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SignInDetailData.ListObjectBean data = mItemLists.get(position);
        if(data!=null){
          holder.mTvTime.setText(data.getGoodsName());
            // For a count of 3 the result reads 已签到3次, with only the 3 in #e0027b.
            String htmlStr = "<font >已签到</font>" +
                    "<font color='#e0027b'>"+data.getCurrentSgin()+"</font>次";
            holder.mTvCount.setText(Html.fromHtml(htmlStr));
        }
    }

    /**
     * Holds the two text views; rows here have no click handling.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private final View rootView;
        private final TextView mTvTime;
        private final TextView mTvCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

}
