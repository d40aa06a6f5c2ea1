/*
 * ListView adapter for product comments, where each row shows the commenter's avatar, phone
 * number, time, goods attribute, text and a nested grid of comment images. setData swaps in the
 * list and triggers a redraw. getView reuses rows by caching their views in a ViewHolder kept in
 * the row's tag.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.CommentData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 评论的adapter
 */

public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentData.CommentDetailData> data;
    /**
     * Replaced on every getView call, so it holds only the image adapter of the last row drawn.
     */
    private ItemAdapter adapter;
    public int count = 10;

    public CommentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list, which is the state before setData is called, yields zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the comment bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means no row can be reused, so the layout is inflated and its views
        // are looked up once and cached in the tag.
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.mIvImg = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.mTvTel = (TextView) view.findViewById(R.id.tv_tel);
            viewHolder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.mTvColor = (TextView) view.findViewById(R.id.tv_color);
            viewHolder.mTvContent = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.mGvImg = (GridView) view.findViewById(R.id.gv_img);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // getCount is 0 while data is null, so this check only matters if data changes between the
        // count and the draw.
        if(data != null){
            //出数据
            CommentData.CommentDetailData commentDetailData = data.get(i);
            if(commentDetailData != null){
                viewHolder.mTvTel.setText(commentDetailData.cell);
                viewHolder.mTvTime.setText(commentDetailData.gmtCreate);
                viewHolder.mTvColor.setText(commentDetailData.goodAttrName);
                viewHolder.mTvContent.setText(commentDetailData.memo);

                // The image grid is hidden when evaluateImgs is null or equal to an empty string,
                // but it still receives an adapter below.
                if(commentDetailData.evaluateImgs == null || "".equals(commentDetailData.evaluateImgs)){
                    viewHolder.mGvImg.setVisibility(View.GONE);
                } else {
                    viewHolder.mGvImg.setVisibility(View.VISIBLE);
                }
                // A new adapter per row prevents a reused row from showing the previous comment's
                // images.
                adapter = new ItemAdapter(mContext);
                viewHolder.mGvImg.setAdapter(adapter);
                adapter.setData(commentDetailData.evaluateImgs);

                //加载图片
                ImageLoaderUtil.displayImage(commentDetailData.imgUrl, viewHolder.mIvImg,
                        R.mipmap.touxiang);
            }
        }
        return view;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every visible row.
     */
    public void setData(List<CommentData.CommentDetailData> data){
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls on reused rows.
     */
    class ViewHolder{
        /** 头像 */
        ImageView mIvImg;
        /** 手机号 */
        TextView mTvTel;
        /** 评论时间 */
        TextView mTvTime;
        /** 商品颜色 */
        TextView mTvColor;
        /** 评论详情 */
        TextView mTvContent;
        /**
         * Grid of the images attached to the comment.
         */
        GridView mGvImg;
    }
}
