/*
 * Feeds the goods of one order to a ListView-style widget on the order submission screen, one
 * item_goods_order row per item. setData swaps in the list and asks the widget to redraw, and
 * getCount reports the list's size. getView builds or reuses a row, caching its child views in a
 * ViewHolder tag, then fills in the picture, name, time limit, unit price with quantity, return
 * label and specification.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.SubmitOrderActivity;
import com.pelvino.www.freesinglepurchase.bean.OrderGoods;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;

import java.util.List;

public class GoodsOrderAdapter extends BaseAdapter {

    private final SubmitOrderActivity mContext;
    /**
     * Stays null until setData is called; getCount treats null as an empty list.
     */
    private List<OrderGoods> data;

    public GoodsOrderAdapter(SubmitOrderActivity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * getView reads rows by index, so no item object is exposed through getItem.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A row is inflated only when the widget has none to recycle. Otherwise the holder stored
        // in the row's tag avoids repeating the findViewById lookups.
        if (view == null){
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order,null);
            mViewHolder.mIvGoods = (ImageView)view.findViewById(R.id.iv_goods);
            mViewHolder.mTvGoodsName = (TextView)view.findViewById(R.id.tv_goods_name);
            mViewHolder.mTvGoodsParam = (TextView)view.findViewById(R.id.tv_goods_param);
            mViewHolder.mTvGoodsPrice = (TextView)view.findViewById(R.id.tv_goods_price);
            mViewHolder.mTvMonth = (TextView)view.findViewById(R.id.tv_month);
            mViewHolder.mTvPriceOld = (TextView)view.findViewById(R.id.tv_price_old);
            view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        if (data != null){
            OrderGoods order = data.get(i);
            if (order != null){
                ImageLoaderUtil.displayImage(order.listIcon, mViewHolder.mIvGoods, R.drawable.icon_tupian_moren);
                mViewHolder.mTvGoodsName.setText(order.goodTitle);
                mViewHolder.mTvMonth.setText(order.freeLimitStr);
                // The total is divided by the quantity to show a unit price. For example,
                // allAmount 30 and goodNum 3 show a unit price of 10 followed by x3.
                mViewHolder.mTvGoodsPrice.setText("¥" + order.allAmount / order.goodNum + "x"+order.goodNum);

                // The label reads as must-be-returned when back is true, and as no-return
                // otherwise.
                if (order.back){
                    mViewHolder.mTvPriceOld.setText("需寄回");
                }else {
                    mViewHolder.mTvPriceOld.setText("不需寄回");
                }

                if ("".equals(order.valuees)) {//如果规格为空 那么就隐藏该view
                    mViewHolder.mTvGoodsParam.setVisibility(View.GONE);
                }else {
                    // Visibility is set back explicitly because a recycled row may have been
                    // hidden for an earlier item with an empty specification.
                    mViewHolder.mTvGoodsParam.setVisibility(View.VISIBLE);
                    mViewHolder.mTvGoodsParam.setText("规格：" + order.valuees);
                }
            }
        }


        return view;
    }

    /**
     * Keeps the caller's list and redraws every row at once.
     */
    public void setData(List<OrderGoods> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views, so each recycled row needs only one set of findViewById
     * lookups.
     */
    class ViewHolder{

        ImageView mIvGoods;
        TextView mTvGoodsName;
        TextView mTvGoodsParam;
        TextView mTvGoodsPrice;
        TextView mTvMonth;
        TextView mTvPriceOld;

    }
}
