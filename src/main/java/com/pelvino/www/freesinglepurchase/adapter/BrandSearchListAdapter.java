/*
 * Binds brand search results to RecyclerView rows, each showing the brand icon, name, favourite
 * count and a nested grid of the brand's goods. mContext, mItemLists and onRecyclerViewListener
 * are inherited from BaseRecyclerAdapter. A row click goes through its holder, which forwards the
 * position saved at bind time to that listener.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.SearchBrandData;
import com.pelvino.www.freesinglepurchase.view.CircleImageView;
import com.squareup.picasso.Picasso;

/**
 * 品牌列表Adapter
 */
public class BrandSearchListAdapter extends BaseRecyclerAdapter<SearchBrandData.ListObjectBean,BrandSearchListAdapter.MyViewHolder>{
    /**
     * Replaced on every bind, so it refers only to the grid adapter of the most recently bound
     * row.
     */
    private BrandSearchImgAdapter adapter;

    public BrandSearchListAdapter(Context context) {
        super(context);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set in onBindViewHolder and read in onClick, so a click reports the position this holder
         * was last bound to.
         */
        int position;
        public View rootView;
        // 品牌图标
        public CircleImageView mIvItemBrandIco;
        // 品牌名
        public TextView mTvItemBrandName;
        // 收藏数
        public TextView mTvItemBrandFavorites;
        public LinearLayout mLlItemBrand;
          public GridView mGvImg;


        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mIvItemBrandIco = (CircleImageView) rootView.findViewById(R.id.iv_item_brand_ico);
            mTvItemBrandName = (TextView) rootView.findViewById(R.id.tv_item_brand_name);
            mTvItemBrandFavorites = (TextView) rootView.findViewById(R.id.tv_item_brand_favorites);
            mLlItemBrand = (LinearLayout) rootView.findViewById(R.id.ll_item_brand);
            mGvImg = (GridView) rootView.findViewById(R.id.gv_img);
            // The whole row is clickable, and the holder itself handles the click.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks are ignored.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_brand,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SearchBrandData.ListObjectBean data = mItemLists.get(position);

        // Stored before the null check, so even a null entry updates the position that clicks
        // report.
        holder.position = position;
        // A null entry skips all binding, including the tag, so the recycled views keep their
        // previous content.
        if (data != null){
            // The bean is put on the row view so code holding only the view can recover the bound
            // item.
            holder.rootView.setTag(data);
            holder.mTvItemBrandName.setText(data.brandName);

            // A null or empty icon URL shows the default drawable directly. Otherwise Picasso
            // loads the URL scaled to the view and uses the same drawable if loading fails.
            if(!TextUtils.isEmpty(data.icon)){
                //加载图片
                Picasso.with(mContext)
                        .load(data.icon)
                        .error(R.drawable.icon_tubiao_moren)
                        .fit()
                        .into(holder.mIvItemBrandIco);
            }else{
                holder.mIvItemBrandIco.setImageResource(R.drawable.icon_tubiao_moren);
            }

            // The count is prefixed to the label, so a collectNum of 12 shows as "12已收藏".
            holder.mTvItemBrandFavorites.setText(data.collectNum + "已收藏");

            // The grid is hidden when brandGoods is null or equal to an empty string, but an
            // adapter is still attached below.
            if(data.brandGoods == null || "".equals(data.brandGoods)){
                holder.mGvImg.setVisibility(View.GONE);
            } else {
                holder.mGvImg.setVisibility(View.VISIBLE);
            }
            // A fresh grid adapter is made per bind so a recycled row never keeps the previous
            // brand's goods.
            adapter = new BrandSearchImgAdapter(mContext);
            holder.mGvImg.setAdapter(adapter);
            adapter.setData(data.brandGoods);
        }
    }
}
