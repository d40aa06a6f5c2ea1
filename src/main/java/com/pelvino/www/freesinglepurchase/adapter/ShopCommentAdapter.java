/*
 * Binds each comment entry of the inherited item list to an inflated row showing a masked phone
 * number, time, attribute name, comment text, avatar and a grid of attached images. The
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its child views once per
 * holder. It then calls onBindViewHolder for each position to fill them. Row clicks go through the
 * holder, which stores the last bound position and passes it with the row view to the inherited
 * listener when one is set.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.CommentData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.view.CircleImageView;

public class ShopCommentAdapter extends BaseRecyclerAdapter<CommentData.CommentDetailData,ShopCommentAdapter.MyViewHolder>{

    public ShopCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Holds the grid adapter made by the most recent bind; each bind replaces it with a new one
     * for that row.
     */
    private ItemAdapter adapter;
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CommentData.CommentDetailData commentDetailData = mItemLists.get(position);
        // Stored so onClick can report which item the row currently shows, since holders are
        // reused across positions.
        holder.position = position;
        if(commentDetailData!=null){
            if(!TextUtils.isEmpty(commentDetailData.cell)){
                String tel = commentDetailData.cell;
                // Keeps the first three characters and everything from index 7 on, masking the
                // four between; for example 13812345678 becomes 138****5678.
                holder.mTvTel.setText(tel.substring(0,3)+"****"+tel.substring(7,tel.length()));
            }else{
                holder.mTvTel.setText("暂无手机号");
            }
            holder.mTvTime.setText(commentDetailData.gmtCreate);
            if(commentDetailData.goodAttrName!=null){
                holder.mTvColor.setText("颜色分类："+commentDetailData.goodAttrName);
            }
            holder.mTvContent.setText(commentDetailData.memo);
            // The grid is hidden when there are no images, but an adapter is still attached and
            // given the value below in both cases.
            if(commentDetailData.evaluateImgs!=null && !"".equals(commentDetailData.evaluateImgs)){
                holder.mGvImg.setVisibility(View.VISIBLE);
            }else{
                holder.mGvImg.setVisibility(View.GONE);
            }
            adapter = new ItemAdapter(mContext);
            holder.mGvImg.setAdapter(adapter);
            adapter.setData(commentDetailData.evaluateImgs);
            ImageLoaderUtil.displayImage(commentDetailData.imgUrl,holder.mIvImg,R.mipmap.touxiang);
        }
    }

    /**
     * Caches the row's child views and forwards clicks on the whole row to the inherited listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View rootView;
        CircleImageView mIvImg;
        TextView mTvTel;
        TextView mTvTime;
        TextView mTvColor;
        TextView mTvContent;
        GridView mGvImg;
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            mIvImg = (CircleImageView) itemView.findViewById(R.id.iv_img);
            mTvTel = (TextView) itemView.findViewById(R.id.tv_tel);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvColor = (TextView) itemView.findViewById(R.id.tv_color);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mGvImg = (GridView) itemView.findViewById(R.id.gv_img);
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }
}
