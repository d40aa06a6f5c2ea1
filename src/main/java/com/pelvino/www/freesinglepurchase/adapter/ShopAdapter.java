/*
 * Lists the merchants in an order being submitted. Each row shows brand, item count, merchant
 * total, that merchant's goods in a nested list and a message box. Typing into a box writes the
 * text onto the row's MerchanOrdersList and into merchantMessages, keyed by merchantNo with values
 * of the form merchantNo_message, which getData hands back. Each bind also re-puts the row's
 * current message, so every merchant shown at least once has an entry even if nothing was typed.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.SubmitOrderActivity;
import com.pelvino.www.freesinglepurchase.bean.MerchanOrdersList;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.view.MyListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopAdapter extends BaseAdapter {
    private final SubmitOrderActivity mContext;
    private GoodsOrderAdapter goodsOrderAdapter;
    private MerchanOrdersList merchanOrdersList;
    private List<MerchanOrdersList> data;
    private String message;
    private String merchantNo;
    private String mMessage;
    /**
     * Keyed by merchantNo, so a newer entry for the same merchant replaces the older one; example:
     * merchant M1 with message hi maps to M1_hi.
     */
    Map<String,String> merchantMessages=new HashMap<>();

    public ShopAdapter(SubmitOrderActivity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list means no rows, so the list view can be shown before setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // holder stored in the view's tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_order, null);
            holder.mIvBrand = (ImageView) convertView.findViewById(R.id.iv_brand);
            holder.mTvBrandName = (TextView) convertView.findViewById(R.id.tv_brand_name);
            holder.mTvAllCount = (TextView) convertView.findViewById(R.id.tv_all_count);
            holder.mTvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.mRlGroupItem = (RelativeLayout) convertView.findViewById(R.id.rl_group_item);
            holder.mLvGoods = (MyListview) convertView.findViewById(R.id.lv_goods);
            holder.mEtMessage=(EditText)convertView.findViewById(R.id.et_message);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        if(data != null){
            // This field is overwritten on every bind and so refers only to the row bound last.
            // For that reason the watcher reads its row from the EditText tag instead of from this
            // field.
            merchanOrdersList = data.get(position);
            // Example: mchTotoalCount 3 and mchAllAmount 120 show as "共3件商品" and "¥120".
            holder.mTvAllCount.setText("共" + merchanOrdersList.mchTotoalCount + "件商品");
            holder.mTvTotal.setText("¥" + merchanOrdersList.mchAllAmount);

            ImageLoaderUtil.displayImage(merchanOrdersList.brandIcon, holder.mIvBrand, R.drawable.icon_dianpu);
            holder.mTvBrandName.setText(merchanOrdersList.merchantName);

            holder.mRlGroupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // A new goods adapter is built on every bind, and the field keeps only the latest one.
            // When orderGoods is null, setData is skipped and the nested adapter keeps its initial
            // state.
            goodsOrderAdapter = new GoodsOrderAdapter(mContext);
            holder.mLvGoods.setAdapter(goodsOrderAdapter);
            if(merchanOrdersList.orderGoods != null){
                goodsOrderAdapter.setData(merchanOrdersList.orderGoods);
            }

            // Listeners pile up because each bind adds one more watcher to the possibly recycled
            // EditText; each writes the memo of the row the EditText shows now (its tag).
            holder.mEtMessage.setTag(merchanOrdersList);
            holder.mEtMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    MerchanOrdersList row = (MerchanOrdersList) holder.mEtMessage.getTag();
                    row.message = editable.toString();
                    merchantMessages.put(row.merchantNo, row.merchantNo + "_" + row.message);
                }
            });
            // Records the row's current message at bind time, so getData also includes merchants
            // whose box was never edited.
            merchantNo = merchanOrdersList.merchantNo;
            mMessage = merchanOrdersList.merchantNo+"_"+merchanOrdersList.message;
            merchantMessages.put(merchantNo,mMessage);
        }
        return convertView;
    }

    public void setData(List<MerchanOrdersList> data){
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the map field itself, so later typing keeps changing what the caller holds.
     */
    public Map<String, String> getData(){
        return merchantMessages;
    }

    class ViewHolder{
        ImageView mIvBrand;
        TextView mTvBrandName, mTvAllCount, mTvTotal;
        MyListview mLvGoods;
        RelativeLayout mRlGroupItem;
        EditText mEtMessage;
    }

}
