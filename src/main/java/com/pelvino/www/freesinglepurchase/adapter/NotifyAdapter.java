/*
 * Binds MsgData.MsgDetailData items into notification rows for a RecyclerView, taking the item
 * list, context and click listener from BaseRecyclerAdapter. Each bind hides the image when status
 * is "1" and maps the four known msgType codes to titles, leaving the title blank for any other
 * code. It then sets the content text and records the position in the holder, so a row tap can
 * report it.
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
import com.pelvino.www.freesinglepurchase.bean.MsgData;

public class NotifyAdapter extends BaseRecyclerAdapter<MsgData.MsgDetailData,NotifyAdapter.MyViewHolder>{

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes get no parent
        // LayoutParams at inflate time.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Stored before the null check, so the position stays current even for a null item.
        holder.position = position;
        MsgData.MsgDetailData msgDetailData = mItemLists.get(position);
        // A null item leaves a recycled row showing its previous title, content and image state.
        if (msgDetailData!=null){
            holder.rootView.setTag(msgDetailData);
            if ("1".equals(msgDetailData.status)){
                holder.mIvImg.setVisibility(View.GONE);
            }else {
                holder.mIvImg.setVisibility(View.VISIBLE);
            }

            if ("SYSTEMMESSAGE".equals(msgDetailData.msgType)){
                holder.mTvTitle.setText("系统消息");
            }else if ("SHOPPINGMESSAGE".equals(msgDetailData.msgType)){
                holder.mTvTitle.setText("购物消息");
            }else if ("PROMOTIONMESSAGE".equals(msgDetailData.msgType)){
                holder.mTvTitle.setText("促销消息");
            }else if ("EXEMPTIONMESSAGE".equals(msgDetailData.msgType)){
                holder.mTvTitle.setText("免单通知");
            }else {
                holder.mTvTitle.setText("");
            }
            holder.mTvContent.setText(msgDetailData.msgContent);
        }
    }


    /**
     * Each holder is its own click listener, attached once when the row is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View rootView;
        private int position;
        private final TextView mTvTitle;
        private final TextView mTvContent;
        private final ImageView mIvImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);

            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mIvImg = itemView.findViewById(R.id.iv_img);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set; the reported position is the one from
            // the row's last bind.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
