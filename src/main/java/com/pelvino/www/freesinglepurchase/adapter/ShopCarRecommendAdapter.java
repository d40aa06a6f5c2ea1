/*
 * Shows recommended goods in a RecyclerView, filling each row from a RecommendData.ListObjectBean
 * in the list held by BaseRecyclerAdapter. A bound row gets its bean as the root view's tag. A
 * click on the row is passed to onRecyclerViewListener, with the position stored on the holder,
 * when a listener is set. Out-of-stock goods get an overlay image and a grey button background.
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
import com.pelvino.www.freesinglepurchase.bean.RecommendData;
import com.squareup.picasso.Picasso;

/**
 * @描述 猜你喜欢
 */
public class ShopCarRecommendAdapter extends BaseRecyclerAdapter<RecommendData.ListObjectBean, ShopCarRecommendAdapter.ViewHolder> {

    public ShopCarRecommendAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching lets the row's XML layout parameters apply,
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecommendData.ListObjectBean data = mItemLists.get(position);
        // The position is stored before the null check, so a click reports the index the row was
        // last bound at even for a null entry.
        holder.position = position;
        if (null != data) {
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);


            // Picasso is only given non-empty URLs; otherwise the default image is set directly,
            // replacing any image left from a recycled row.
            if (!TextUtils.isEmpty(data.listIcon)) {
                Picasso.with(mContext)
                        .load(data.listIcon)
                        .error(R.mipmap.icon_tupian_moren)
                        .fit()
                        .into(holder.mIvImg);
            } else {
                holder.mIvImg.setImageResource(R.mipmap.icon_tupian_moren);
            }

            // Any stock of zero or below counts as sold out. Example: stock 0 shows the overlay
            // and grey button, while stock 1 hides the overlay and uses the normal button image.
            if(data.stock <= 0){//没货了，改布局，显示字样
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);

            }else{
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }


            // freeLimit is shown as delivered, with no formatting.
            holder.mTvTime.setText(data.freeLimit);
            if(data.back){
                //需要寄回，显示需寄回
                holder.mTvType.setText("需寄回");

            }else{
                holder.mTvType.setText("不需寄回");
            }

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView mIvImg;
        public TextView mTvTitle;
        public TextView mTvMoney;
        public TextView mTvGo;
        public View rootView;
        public int position;
        private final TextView mTvTime;
        private final TextView mTvType;
        private final ImageView mIvImg2;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // The holder is its own click listener and is attached once at creation, so recycling
            // the row does not add more listeners.
            this.rootView.setOnClickListener(this);
            mIvImg = (ImageView) rootView.findViewById(R.id.iv_img);
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            mTvMoney = (TextView) rootView.findViewById(R.id.tv_money);
            mTvGo = (TextView) rootView.findViewById(R.id.tv_go);

            // itemView is the same view that was passed to super, so these lookups search the same
            // row as the lookups above.
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvType = (TextView) itemView.findViewById(R.id.tv_type);

            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing until a listener has been set on the adapter.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
