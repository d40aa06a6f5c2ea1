/*
 * Feeds an AdapterView with goods rows using the view-holder pattern. getView inflates a row once,
 * caches its child views in the view's tag, and fills them from the list entry at the given index
 * on every call. setData swaps in a new list and asks the view to redraw; until then getCount is
 * zero, so getView is not called. Tapping a row's layout opens the goods detail screen with that
 * item's goodNo and a newUser flag of true.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopListAdapter2 extends BaseAdapter{

    private final FragmentActivity mContext;
    /**
     * Null until setData is called; the list reference is kept as given.
     */
    private List<ShopData.ShopDetailData> data;

    public ShopListAdapter2(FragmentActivity context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than the list element, the same as getItemId.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, so the layout's root parameters are not applied from the
            // list.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list2, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.mTvType = (TextView) view.findViewById(R.id.tv_type);
            viewHolder.mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.mTvGo = (TextView) view.findViewById(R.id.tv_go);
            viewHolder.mIvImg = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
            viewHolder.mIvImg2 = (ImageView) view.findViewById(R.id.iv_img2);
            // Storing the holder on the view lets a recycled row skip the findViewById calls.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if(data!=null) {
            if (data.get(i).stock <= 0) {
                viewHolder.mIvImg2.setVisibility(View.VISIBLE);
                viewHolder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            } else {
                viewHolder.mIvImg2.setVisibility(View.GONE);
                viewHolder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
            // A fresh listener is set on every call so a recycled row opens the item now at i, not
            // the one it showed before.
            viewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    // The detail screen receives the item's goodNo and newUser=true under these
                    // extra names.
                    intent.putExtra("goodNo",data.get(i).goodNo);
                    intent.putExtra("newUser",true);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.mTvTitle.setText(data.get(i).listTitle);
            // The free period is shown as given, with no label, unlike the RecyclerView list.
            viewHolder.mTvTime.setText(data.get(i).freeLimit);
            viewHolder.mTvMoney.setText("¥ " + data.get(i).goodAmount);
            if(!TextUtils.isEmpty(data.get(i).listIcon)){
                Picasso.with(mContext)
                        .load(data.get(i).listIcon)
                        .error(R.mipmap.icon_tupian_moren)
                        .fit()
                        .into(viewHolder.mIvImg);
            }else{
                viewHolder.mIvImg.setImageResource(R.mipmap.icon_tupian_moren);
            }
            // back chooses between the need-to-return and no-return labels.
            if(data.get(i).back){
                viewHolder.mTvType.setText("需寄回");
            }else{
                viewHolder.mTvType.setText("不需寄回");
            }
        }
        return view;
    }

    public void setData(List<ShopData.ShopDetailData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView mTvTitle;
        public TextView mTvTime;
        public TextView mTvType;
        public TextView mTvMoney;
        public TextView mTvGo;
        public ImageView mIvImg;
        public LinearLayout mLlItem;
        public ImageView mIvImg2;
    }
}
