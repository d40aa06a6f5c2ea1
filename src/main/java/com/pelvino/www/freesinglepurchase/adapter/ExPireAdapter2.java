/*
 * ListView adapter that shows the cart's expired goods as rows of an image and a title. The caller
 * hands the list in through setItemLists, which also redraws the list, and until then the adapter
 * reports zero rows. Each row view keeps a ViewHolder in its tag, so a recycled row reuses its
 * looked-up views.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.ShopCarData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 购物车失效商品的adapter（ExPireAdapter 的 ListView 版，给 MyListview 用）
 */
public class ExPireAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<ShopCarData.ValidListBean.CartGoodsBean> mItemLists;

    public ExPireAdapter2(Context context) {
        mContext = context;
    }

    public void setItemLists(List<ShopCarData.ValidListBean.CartGoodsBean> itemLists) {
        mItemLists = itemLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView can be attached before any data
        // arrives.
        return mItemLists == null ? 0 : mItemLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Passing null as the parent means the layout_* attributes on item_expire's root view
            // are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_expire, null);
            holder = new ViewHolder();
            holder.mIvExpireImg = (ImageView) view.findViewById(R.id.iv_expire_img);
            holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            // The holder stays in the view's tag, so a recycled view skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopCarData.ValidListBean.CartGoodsBean invalidListData = mItemLists.get(i);
        // A null entry leaves whatever image and title the recycled row showed before.
        if (invalidListData != null) {
            // 加载图片
            ImageLoaderUtil.displayImage(invalidListData.listIcon, holder.mIvExpireImg,
                    R.drawable.icon_tupian_moren);
            holder.mTvTitle.setText(invalidListData.goodTitle);
        }
        return view;
    }

    class ViewHolder {
        ImageView mIvExpireImg;
        TextView mTvTitle;
    }
}
