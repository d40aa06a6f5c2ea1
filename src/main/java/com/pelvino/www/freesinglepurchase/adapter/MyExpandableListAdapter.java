/*
 * Backs an expandable shopping-cart list in which each group is a merchant
 * (ShopCarData.ValidListBean) and each child is one of its cart goods. The constructor copies the
 * beans into two parallel lists of single-entry maps, and every view and selection method reads
 * the beans back from them by index. Checkbox taps flip isChecked flags on those shared beans and
 * keep the merchant and whole-cart flags consistent. They then call notifyDataSetChanged so rows
 * rebind, and call dealPrice, which totals the checked goods and reports them through
 * OnGoodsCheckedChangeListener. The owning screen must register the all-checked and goods-checked
 * listeners before any checkbox or amount change, since both are called without null checks.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.BrandGoodsActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.bean.ShopCarData;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.view.AmountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {


    private Context mContext;
    /**
     * Kept for getData; the rows themselves are built from it only once, in the constructor.
     */
    private ShopCarData mShopCarData;

    /**
     * Callbacks set by the owning screen; only the first two are invoked in this class, the other
     * two are just stored.
     */
    OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener;
    OnGoodsCheckedChangeListener onGoodsCheckedChangeListener;
    OnEditingTvChangeListener onEditingTvChangeListener;
    OnCheckHasGoodsListener onCheckHasGoodsListener;

    /**
     * Scratch value holding the unit price of the goods item currently visited in dealPrice.
     */
    private double discountPrice;
    private boolean isSelectAll = false;
    /**
     * Running totals reset to zero on every dealPrice call; the count sums quantities, not
     * distinct goods.
     */
    int totalCount = 0;
    double totalPrice = 0;

    /**
     * parentMapList.get(i) holds merchant i under "parentName" and childMapList_list.get(i) holds
     * that merchant's goods under "childName"; both lists must keep the same length and order.
     */
    List<Map<String, Object>> parentMapList;
    List<List<Map<String, Object>>> childMapList_list;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Filled by dealPrice for checked goods only, in merchant then goods order: mCartNumList gets
     * cart number, an underscore and quantity, while mCartNoList gets the bare cart number.
     */
    List<String> mCartNumList=new ArrayList<>();
    List<String> mCartNoList=new ArrayList<>();

    public MyExpandableListAdapter(Context context) {
        this(context, null);
    }

    public MyExpandableListAdapter(Context context, ShopCarData shopCarData) {
        mContext = context;
        mShopCarData = shopCarData;
        parentMapList = new ArrayList<>();
        childMapList_list = new ArrayList<>();
        // With null data or a null validList both lists stay empty, so the list shows no groups.
        if (mShopCarData == null || mShopCarData.validList == null) {
            return;
        } else {
            for (ShopCarData.ValidListBean bean : mShopCarData.validList) {
                Map<String, Object> parentMap = new HashMap<>();
                // Every merchant and goods bean is reset to unchecked and not editing, so any
                // selection carried in the data is dropped and the cart starts fully unselected.
                bean.isChecked = false;
                bean.isEditing = false;
                parentMap.put("parentName", bean);
                parentMapList.add(parentMap);

                List<Map<String, Object>> childMapList = new ArrayList<>();
                // Expects cartGoods to be non-null for each merchant; an empty list gives a group
                // with no children.
                for (int i = 0; i < bean.cartGoods.size(); i++) {
                    Map<String, Object> childMap = new HashMap<>();
                    ShopCarData.ValidListBean.CartGoodsBean goodsBean = bean.cartGoods.get(i);
                    goodsBean.isChecked = false;
                    goodsBean.isEditing = false;
                    childMap.put("childName", goodsBean);
                    childMapList.add(childMap);
                }
                childMapList_list.add(childMapList);
            }

        }
    }


    @Override
    public int getGroupCount() {
        return parentMapList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childMapList_list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentMapList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childMapList_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // kept in its tag, so every field below must be set again on each bind.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_elv_group, parent, false);
            holder.mIvBrand = convertView.findViewById(R.id.iv_brand);//品牌Icon
            holder.mCbBrand = convertView.findViewById(R.id.cb_brand);//checkbox
            holder.mTvBrandName = convertView.findViewById(R.id.tv_brand_name);//品牌名
            holder.mRlGroupItem = convertView.findViewById(R.id.rl_group_item);//整个分组item


            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        //显示数据
        final ShopCarData.ValidListBean bean = (ShopCarData.ValidListBean) parentMapList.get(groupPosition).get("parentName");//传进来的数据转Bean
        ImageLoaderUtil.displayImage(bean.brandIcon, holder.mIvBrand, 0);//品牌Icon
        holder.mTvBrandName.setText(bean.merchantName);
        holder.mCbBrand.setChecked(bean.isChecked);

        //点到品牌进入品牌活动
        holder.mRlGroupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BrandGoodsActivity.class);
                intent.putExtra("brandNo", bean.brandNo);
                mContext.startActivity(intent);
            }
        });

        //点Checkbox切换本组所有商品的选中状态
        final boolean nowBeanChecked = bean.isChecked;
        holder.mCbBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the inverted state to the merchant and all its goods, which also redraws
                // and reprices, then tells the screen whether every merchant is now checked, e.g.
                // to update a select-all box.
                setupOneParentAllChildChecked(!nowBeanChecked, groupPosition);

                onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(dealAllParentIsChecked());
            }
        });
        final CheckBox check = holder.mCbBrand;
        check.setTag(bean);
        holder.mCbBrand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ShopCarData.ValidListBean valid = (ShopCarData.ValidListBean)check.getTag();
                List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = valid.cartGoods;
                for (ShopCarData.ValidListBean.CartGoodsBean goods : cartGoods) {
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_elv_child, parent, false);
            holder.mIvGoods = convertView.findViewById(R.id.iv_goods);//商品图
            holder.mTvGoodsName = convertView.findViewById(R.id.tv_goods_name);//商品名
            holder.mTvGoodsParam = convertView.findViewById(R.id.tv_goods_param);//商品规格
            holder.mTvGoodsPrice = convertView.findViewById(R.id.tv_goods_price);//商品价格
            holder.mTvMonth = convertView.findViewById(R.id.tv_month);//设置月份
            holder.mTvPriceOld = convertView.findViewById(R.id.tv_price_old);//是否需寄回
            holder.mAmountView = convertView.findViewById(R.id.amount_view);//商品数量的操作
            holder.mLlChildItem = convertView.findViewById(R.id.ll_child_item);//整个大的商品view(点击进入商品详情)
            holder.iv_check_good=convertView.findViewById(R.id.iv_check_good);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The bean comes from the parallel lists built in the constructor, not from mShopCarData.
        final ShopCarData.ValidListBean.CartGoodsBean cartGoodsBean = (ShopCarData.ValidListBean.CartGoodsBean) childMapList_list.get(groupPosition).get(childPosition).get("childName");
        // A null bean returns the row unbound, so a recycled view keeps what it last showed.
        if (cartGoodsBean == null) {
            return convertView;
        }

        ImageLoaderUtil.displayImage(cartGoodsBean.listIcon, holder.mIvGoods, R.drawable.icon_tupian_moren);//商品图
        holder.mTvGoodsName.setText(cartGoodsBean.goodTitle);//商品名(标题)
        holder.mTvMonth.setText(cartGoodsBean.freeLimitStr);//月
        if (cartGoodsBean.back) {
            holder.mTvPriceOld.setText("需寄回");
        } else {
            holder.mTvPriceOld.setText("不需寄回");
        }

        // Tagging the amount view lets its change listener read the bean of whichever item the row
        // is currently bound to.
        holder.mAmountView.setTag(cartGoodsBean);
        //有规格时显示规格价格，否则显示原价
        if (!"".equals(cartGoodsBean.valuees)) {
            holder.mTvGoodsPrice.setText("¥"+cartGoodsBean.stockPrice);//价格
            holder.mAmountView.setGoods_storage(cartGoodsBean.perBuyLimit);
            holder.mAmountView.setAmount(cartGoodsBean.goodNum);//商品数量
            holder.mTvGoodsParam.setVisibility(View.VISIBLE);
            holder.mTvGoodsParam.setText("规格："+cartGoodsBean.valuees);
        } else {
            holder.mTvGoodsPrice.setText("¥"+cartGoodsBean.price);//价格
            holder.mAmountView.setGoods_storage(cartGoodsBean.perBuyLimit);
            holder.mAmountView.setAmount(cartGoodsBean.goodNum);//商品数量
            holder.mTvGoodsParam.setVisibility(View.GONE);
        }


        holder.mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                ShopCarData.ValidListBean.CartGoodsBean bean = (ShopCarData.ValidListBean.CartGoodsBean) view.getTag();
                //处理数据
                bean.goodNum=amount;
                notifyDataSetChanged();
                dealPrice();
            }
        });

        //点击进入商品详情
        holder.mLlChildItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                intent.putExtra("goodNo", cartGoodsBean.goodNo);
                mContext.startActivity(intent);
            }
        });

        // Set on every bind, because a recycled row still shows the previous item's state.
        holder.iv_check_good.setChecked(cartGoodsBean.isChecked);
        holder.iv_check_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the item, then marks the merchant checked only if all of its goods now
                // are. For example, unchecking one of three goods unchecks the merchant. The
                // select-all state and totals are refreshed afterwards.
                boolean nowBeanChecked = cartGoodsBean.isChecked;
                cartGoodsBean.isChecked = !nowBeanChecked;
                boolean isOneParentAllChildIsChecked = dealOneParentAllChildIsChecked(groupPosition);
                ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) parentMapList.get(groupPosition).get("parentName");
                storeBean.isChecked = isOneParentAllChildIsChecked;
                notifyDataSetChanged();

                onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(dealAllParentIsChecked());

                dealPrice();

            }
        });

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the list's own child-click handling out of use; taps are handled
        // by the listeners set inside each child row.
        return false;
    }


    private void showDelDialog(int groupPosition, int childPosition) {
    }

    private void delGoods(int groupPosition, int childPosition) {
        notifyDataSetChanged();
    }


    class GroupViewHolder {
        ImageView mIvBrand;
        CheckBox mCbBrand;
        TextView mTvBrandName;
        RelativeLayout mRlGroupItem;
    }

    class ChildViewHolder {
        ImageView mIvGoods;
        TextView mTvGoodsName;
        TextView mTvGoodsParam;
        TextView mTvGoodsPrice;
        TextView mTvMonth;
        TextView mTvPriceOld;
        AmountView mAmountView;
        LinearLayout mLlChildItem;
        CheckBox iv_check_good;
    }


    /**
     * Only replaces the stored data and redraws; the group and child lists that drive the rows are
     * filled solely in the constructor, so they still hold the earlier beans.
     */
    public void setData(ShopCarData shopCarData) {
        mShopCarData = shopCarData;
        notifyDataSetChanged();
    }

    public ShopCarData getData() {
        return mShopCarData;
    }


    /**
     * 设置商家列表item选择与非选择
     */
    public void setupAllChecked(boolean isChecked) {

        // Gives every merchant and every goods bean the same state, then redraws and reprices once
        // for the whole cart.
        for (int i = 0; i < parentMapList.size(); i++) {
            ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) parentMapList.get(i).get("parentName");
            storeBean.isChecked = isChecked;
            List<Map<String, Object>> childMapList = childMapList_list.get(i);
            for (int j = 0; j < childMapList.size(); j++) {
                ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) childMapList.get(j).get("childName");
                goodsBean.isChecked = isChecked;

            }
        }
        notifyDataSetChanged();
        dealPrice();
    }

    /**
     * 设置某组及其所有商品item选择与非选择
     */
    private void setupOneParentAllChildChecked(boolean isChecked, int groupPosition) {
        // Same as the whole-cart version but limited to one merchant; redraw and repricing still
        // cover the whole cart.
        ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) parentMapList.get(groupPosition).get("parentName");
        storeBean.isChecked = isChecked;
        List<Map<String, Object>> childMapList = childMapList_list.get(groupPosition);
        for (int j = 0; j < childMapList.size(); j++) {
            ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) childMapList.get(j).get("childName");
            goodsBean.isChecked = isChecked;

        }

        notifyDataSetChanged();
        dealPrice();
    }


    /**
     * 判断所有的组被关联的checkbox是否被选中
     */
    public boolean dealAllParentIsChecked() {
        // Starts true and is cleared by any unchecked merchant, so an empty cart counts as all
        // checked.
        boolean flag = true;
        for (int i = 0; i < parentMapList.size(); i++) {

            ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) parentMapList.get(i).get("parentName");
            if (!storeBean.isChecked) {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * Told whether every merchant is checked after a merchant or item checkbox tap.
     */
    public interface OnAllCheckedBoxNeedChangeListener {
        void onCheckedBoxNeedChange(boolean isAllChecked);
    }

    public void setOnAllCheckedBoxNeedChangeListener(OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener) {
        this.onAllCheckedBoxNeedChangeListener = onAllCheckedBoxNeedChangeListener;
    }

    /**
     * 判断某组的所有子类check是否全部过选中
     */
    public boolean dealOneParentAllChildIsChecked(int groupPosition) {
        // Any unchecked item clears the flag; a merchant with no goods counts as fully checked.
        boolean flag = true;
        List<Map<String, Object>> childMapList = childMapList_list.get(groupPosition);
        for (int j = 0; j < childMapList.size(); j++) {
            ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) childMapList.get(j).get("childName");
            if (!goodsBean.isChecked) {
                flag = false;
            }
        }
        return flag;
    }


    public void dealPrice() {
        // Recomputes totals and both lists from scratch over every goods bean and then reports
        // them; call it after any change to isChecked or goodNum.
        mCartNumList.clear();
        mCartNoList.clear();
        totalCount = 0;
        totalPrice = 0;
        for (int i = 0; i < parentMapList.size(); i++) {
            List<Map<String, Object>> childMapList = childMapList_list.get(i);
            for (int j = 0; j < childMapList.size(); j++) {
                ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) childMapList.get(j).get("childName");

                // A nonzero stockPrice wins over price. Example: stockPrice 0, price 12.5, goodNum
                // 2 and checked gives count plus 2, price plus 25.0, and one entry made of the
                // cart number, an underscore and 2.
                if (goodsBean.stockPrice!=0) {
                    discountPrice = (goodsBean.stockPrice);
                } else {
                    discountPrice = (goodsBean.price);
                }

                if (goodsBean.isChecked) {
                   //总个数（没商品种类）
                    totalCount += goodsBean.goodNum;  //总是会重新计算的
                    totalPrice += discountPrice * goodsBean.goodNum;

                    String selectGoods=goodsBean.cartNo+"_"+goodsBean.goodNum;
                    mCartNumList.add(selectGoods);
                    mCartNoList.add(goodsBean.cartNo);
                }
            }
        }

        // Throws if no goods listener was registered, since it is called without a check.
        onGoodsCheckedChangeListener.onGoodsCheckedChange(totalCount, totalPrice,mCartNumList,mCartNoList);


    }


    /**
     * Receives the totals and the adapter's own two list fields, which the next dealPrice call
     * clears and refills.
     */
    public interface OnGoodsCheckedChangeListener {
        void onGoodsCheckedChange(int totalCount, double totalPrice,List<String> cartNumList,List<String> cartNoList);
    }

    public void setOnGoodsCheckedChangeListener(OnGoodsCheckedChangeListener onGoodsCheckedChangeListener) {
        this.onGoodsCheckedChangeListener = onGoodsCheckedChangeListener;
    }

    public interface OnEditingTvChangeListener {
        void onEditingTvChange(boolean allTvIsInEditingState);
    }

    public void setOnEditingTvChangeListener(OnEditingTvChangeListener onEditingTvChangeListener) {
        this.onEditingTvChangeListener = onEditingTvChangeListener;
    }


    public interface OnCheckHasGoodsListener {
        void onCheckHasGoods(boolean hasGoods);
    }

    public void setOnCheckHasGoodsListener(OnCheckHasGoodsListener onCheckHasGoodsListener) {
        this.onCheckHasGoodsListener = onCheckHasGoodsListener;
    }


}
