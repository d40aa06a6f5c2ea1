/*
 * Renders goods as RecyclerView rows with title, free period, price, icon and a stock state. Each
 * bind stores the item as the row view's tag and records the position in the holder. The click
 * handler can then hand the inherited listener a view that carries its item along with the index.
 * The icon is loaded with Picasso and falls back to a default mipmap when the URL is empty or the
 * load fails.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.squareup.picasso.Picasso;

public class ShopListAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData,ShopListAdapter.MyViewHolder>{

    public ShopListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopData.ShopDetailData data = mItemLists.get(position);
        holder.position = position;
        if(data!=null){
            // The row view passed to onItemClick carries this item, so a listener can read it with
            // getTag instead of indexing the list.
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvTime.setText("免单期："+data.freeLimit);
            holder.mTvMoney.setText("¥ "+data.goodAmount);
            if(!TextUtils.isEmpty(data.listIcon)){
                // fit() resizes the image to the ImageView's bounds, and error() swaps in the
                // default picture if the download fails.
                Picasso.with(mContext)
                        .load(data.listIcon)
                        .error(R.mipmap.icon_tupian_moren)
                        .fit()
                        .into(holder.mIvImg);
            }else{
                // Set explicitly so a recycled row does not keep a previous item's icon.
                holder.mIvImg.setImageResource(R.mipmap.icon_tupian_moren);
            }
            // Zero or negative stock shows the second image and the grey button background, while
            // positive stock hides that image and restores the normal background; both branches
            // set both views so recycled rows are fully reset.
            if(data.stock<=0){
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            }else{
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View rootView;
        private final TextView mTvTitle;
        private final TextView mTvTime;
        private final TextView mTvMoney;
        private final TextView mTvGo;
        private final ImageView mIvImg;
        private final TextView mTvType;
        private final ImageView mIvImg2;

        /**
         * Position of the item last bound, read by onClick.
         */
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvType = (TextView) itemView.findViewById(R.id.tv_type);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }
}
