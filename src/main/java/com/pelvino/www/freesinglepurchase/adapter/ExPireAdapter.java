/*
 * Shows cart items that are no longer valid in a RecyclerView, one row per item with its image and
 * title. Items come from the mItemLists inherited from BaseRecyclerAdapter.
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
import com.pelvino.www.freesinglepurchase.bean.ShopCarData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

/**
 * 失效的adapter
 */

public class ExPireAdapter extends BaseRecyclerAdapter<ShopCarData.ValidListBean.CartGoodsBean,ExPireAdapter.MyViewHolder> {
    public ExPireAdapter(Context context) {
        super(context);
    }

    /**
     * Looks up the image and title views once, when the row is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private final ImageView mIvExpireImg;
        private final TextView mTvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvExpireImg = (ImageView) itemView.findViewById(R.id.iv_expire_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_expire,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopCarData.ValidListBean.CartGoodsBean invalidListData = mItemLists.get(position);
        // A null entry leaves the recycled row showing whatever it held before.
        if(invalidListData != null){
            // 加载图片
            ImageLoaderUtil.displayImage(invalidListData.listIcon, holder.mIvExpireImg,
                    R.drawable.icon_tupian_moren);
            // The image loads through ImageLoaderUtil with a default picture, and the title is set
            // right after.
            holder.mTvTitle.setText(invalidListData.goodTitle);
        }
    }
}
