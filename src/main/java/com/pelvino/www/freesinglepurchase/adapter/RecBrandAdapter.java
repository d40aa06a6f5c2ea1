/*
 * RecyclerView adapter for the home page's recommended-brand cards, built on BaseRecyclerAdapter,
 * which supplies the context and the item list. Each card shows the brand image, name, title and
 * view count. A tap on a card opens BrandGoodsActivity with the brand's brandNo passed as the
 * "brandNo" extra.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.BrandGoodsActivity;
import com.pelvino.www.freesinglepurchase.bean.RecBrandData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

/**
 * 首页推荐品牌的adapter。点击品牌直接进入品牌页（brandNo），不回调 OnRecyclerViewListener：
 * HomeFragment.onItemClick 把 tag 当作 ShopData.ShopDetailData 用。
 */
public class RecBrandAdapter extends BaseRecyclerAdapter<RecBrandData.RecBrandDetailData, RecBrandAdapter.MyViewHolder> {

    public RecBrandAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rec_brand, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so that the click listener keeps the item from this bind.
        final RecBrandData.RecBrandDetailData data = mItemLists.get(position);
        // A null entry leaves the recycled card with its old content and its old click listener.
        if (data != null) {
            ImageLoaderUtil.displayImage(data.img, holder.mIvImg, R.mipmap.icon_tupian_moren);
            holder.mTvName.setText(data.brandName);
            holder.mTvTitle.setText(data.title);
            // The count is joined to the text directly, so a viewCount of 25 shows as "25人浏览".
            holder.mTvViewCount.setText(data.viewCount + "人浏览");
            // A fresh listener is set on every bind and replaces the one from the card's previous
            // item, so a recycled card opens its current brand.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, BrandGoodsActivity.class);
                    intent.putExtra("brandNo", data.brandNo);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the card's four views once, when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvImg;
        TextView mTvName;
        TextView mTvTitle;
        TextView mTvViewCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_brand_img);
            mTvName = (TextView) itemView.findViewById(R.id.tv_brand_name);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_brand_title);
            mTvViewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
        }
    }
}
