/*
 * Shows a parcel's tracking events as a vertical timeline, one row per ExpressData.ObjBean from
 * the list held by BaseRecyclerAdapter. Each row shows the event text, date and time. The
 * connector line above the first row and the one below the last row are hidden, so the timeline
 * has clean ends.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.ExpressData;

/**
 *  查看物流
 */
public class SeeLogisticsAdapter extends BaseRecyclerAdapter<ExpressData.ObjBean,SeeLogisticsAdapter.MyViewHolder>{


    public SeeLogisticsAdapter(Context context) {
        super(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_see_logistics, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExpressData.ObjBean expressDetail = mItemLists.get(position);
        if ( null != expressDetail) {
            holder.mTvContent.setText(expressDetail.getContext());
            holder.mTvData.setText(expressDetail.getDate());
            holder.mTvTime.setText(expressDetail.getExpressTime());

            // Example: with three events, row 0 hides its upper line, row 2 hides its lower line
            // and row 1 shows both; a single event hides both lines.
            if(position == 0 ){

                holder.mIvLine1.setVisibility(View.INVISIBLE);
            } else{
                // Both branches set visibility explicitly because rows are recycled, and a view
                // that was once the first row must show its line again at a later position.
                holder.mIvLine1.setVisibility(View.VISIBLE);
            }

            if(position == mItemLists.size() -1){
                holder.mIvLine2.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvLine2.setVisibility(View.VISIBLE);
            }

        }
    }



    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvContent;
        private final TextView mTvData;
        private final TextView mTvTime;
        private final ImageView mIvLine1;
        private final ImageView mIvLine2;

        public MyViewHolder(View itemView) {
            super(itemView);

            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvData = (TextView) itemView.findViewById(R.id.tv_date);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);

            mIvLine1 = (ImageView) itemView.findViewById(R.id.iv_line1);
            mIvLine2 = (ImageView) itemView.findViewById(R.id.iv_line2);

        }
    }




}
