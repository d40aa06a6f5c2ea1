/*
 * Binds ShopData.ShopDetailData items into rows of the item_goods_list layout for a RecyclerView,
 * using the context, item list and click listener inherited from BaseRecyclerAdapter.
 * onCreateViewHolder inflates a row and wraps it in a MyViewHolder, which looks up its child views
 * once. onBindViewHolder then fills one position with title, price, picture, stock state, time
 * limit and return label. A tap on a row goes to the shared listener with the row view, whose tag
 * holds the bound item, and the position recorded at the last bind.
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

public class GoodsListAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, GoodsListAdapter.MyViewHolder> {

    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, null);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopData.ShopDetailData data = mItemLists.get(position);
        // The position is kept on the holder so its click handler can report which row was tapped.
        holder.position = position;
        if (data != null) {
            // The tag carries the item itself, so a listener given rootView can read it back with
            // getTag().
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            if (!TextUtils.isEmpty(data.listIcon)) {
                // Picasso loads the URL asynchronously, scales the picture to the ImageView's
                // bounds and shows the default picture if loading fails. An empty or null URL
                // skips the request and shows that default at once.
                Picasso.with(mContext).load(data.listIcon).error(R.mipmap.icon_tupian_moren).fit().into(holder.mIvImg);
            } else {
                holder.mIvImg.setImageResource(R.mipmap.icon_tupian_moren);
            }
            // Both branches set visibility and background because a recycled holder keeps whatever
            // its last item set. For example, stock 0 shows the second image with the grey button,
            // and stock 1 hides the image and uses the normal button.
            if (data.stock <= 0){
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            }else {
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
            holder.mTvTime.setText(data.freeLimit);
            // The label reads as must-be-returned when back is true, and as no-return otherwise.
            if (data.back){
                holder.mTvType.setText("需寄回");
            }else {
                holder.mTvType.setText("不需寄回");
            }
        }
    }

    /**
     * Caches a row's child views and listens for taps on the whole row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final View rootView;
        private final TextView mTvTitle;
        private final TextView mTvMoney;
        private final TextView mTvGo;
        private final ImageView mIvImg;
        private final TextView mTvTime;
        private final TextView mTvType;
        private final ImageView mIvImg2;
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvGo = (TextView)itemView.findViewById(R.id.tv_go);
            mIvImg = (ImageView)itemView.findViewById(R.id.iv_img);
            mTvTime = (TextView)itemView.findViewById(R.id.tv_time);
            mIvImg2 = (ImageView)itemView.findViewById(R.id.iv_img2);
            mTvType = (TextView)itemView.findViewById(R.id.tv_type);
        }

        /**
         * The tap is dropped when no listener has been set on the adapter.
         */
        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null){
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }
}
