/*
 * RecyclerView adapter for the category popup, where each cell shows a category's name and icon.
 * The holder handles its own clicks: it passes the cell's root view, whose tag holds the category
 * data, and the position from its last bind to onRecyclerViewListener, which BaseRecyclerAdapter
 * supplies, when that listener is set.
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
import com.pelvino.www.freesinglepurchase.bean.CatListData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

/**
 * 分类弹窗的adapter：每个分类一格（图标和名称），item view 的 tag 是它的 CatDetailData
 */
public class TypePopupAdapter extends BaseRecyclerAdapter<CatListData.CatDetailData, TypePopupAdapter.MyViewHolder> {

    public TypePopupAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_popup, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CatListData.CatDetailData data = mItemLists.get(position);
        // onClick reports this stored position, which is refreshed each time the holder is
        // rebound.
        holder.position = position;
        // The tag is set before the null check, so a null entry clears the category data left by
        // the cell's previous item.
        holder.rootView.setTag(data);
        if (data != null) {
            holder.mTvName.setText(data.categoryName);
            ImageLoaderUtil.displayImage(data.icon, holder.mIvIcon, R.drawable.icon_tupian_moren);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        ImageView mIvIcon;
        TextView mTvName;
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_type_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_type_name);
            // The listener is attached once when the holder is created, not on each bind.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener has been set.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
