/*
 * GridView adapter for one brand's goods in search results. setData swaps the list and redraws.
 * getView inflates a new cell or reuses one through the ViewHolder tag, fills in the image, name
 * and price, and binds a click that opens ShopDetailActivity with that goods number as "goodNo".
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.bean.SearchBrandData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 品牌搜索结果里的商品图片（GridView），点击进入商品详情
 */
public class BrandSearchImgAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchBrandData.ListObjectBean.BrandGoodsBean> data;

    public BrandSearchImgAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself and triggers a redraw. Passing null makes getCount return 0.
     */
    public void setData(List<SearchBrandData.ListObjectBean.BrandGoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing before the first setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when there is no recycled view. Otherwise the holder comes from the tag,
        // so findViewById runs once per cell.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_search_img, viewGroup, false);
            holder = new ViewHolder();
            holder.mIvGoods = (ImageView) view.findViewById(R.id.iv_goods);
            holder.mTvName = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.mTvAmount = (TextView) view.findViewById(R.id.tv_goods_amount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SearchBrandData.ListObjectBean.BrandGoodsBean goods = data.get(i);
        // For a null entry the cell is returned without rebinding, so a reused cell keeps its
        // earlier content and listener.
        if (goods != null) {
            ImageLoaderUtil.displayImage(goods.icon, holder.mIvGoods, R.drawable.icon_tupian_moren);
            holder.mTvName.setText(goods.goodsName);
            // The amount is concatenated as received. For example, "59" shows "¥59".
            holder.mTvAmount.setText("¥" + goods.goodsAmount);
            // The listener is replaced on every bind, so a recycled cell opens the goods it
            // currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("goodNo", goods.goodsNo);
                    mContext.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Holds one cell's three views, stored as the cell's tag.
     */
    class ViewHolder {
        ImageView mIvGoods;
        TextView mTvName;
        TextView mTvAmount;
    }
}
