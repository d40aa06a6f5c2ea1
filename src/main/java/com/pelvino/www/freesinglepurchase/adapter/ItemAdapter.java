/*
 * GridView adapter that shows one image cell for each URL in a comment's picture list, loaded
 * through ImageLoaderUtil with a placeholder drawable. setData replaces the list and redraws, and
 * a null list shows no cells.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 评论图片的adapter（评论里的 GridView）
 */
public class ItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> data;

    public ItemAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        if (view == null) {
            // The cell is inflated against the parent without attaching it, so its layout params
            // apply; a recycled view is reused as it is.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_img, viewGroup, false);
        }
        // There is no holder, so the ImageView is looked up again on every bind.
        ImageView mIvImg = (ImageView) view.findViewById(R.id.iv_comment_img);
        ImageLoaderUtil.displayImage(data.get(i), mIvImg, R.drawable.icon_tupian_moren);
        return view;
    }
}
