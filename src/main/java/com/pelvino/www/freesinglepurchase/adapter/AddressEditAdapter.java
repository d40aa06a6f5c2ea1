/*
 * Binds the editable address list: each row shows the name, a masked phone number, the joined
 * address and a default checkbox. The edit area opens AddressAddActivity with the row's fields as
 * extras, and the delete area posts addressDel.do for that id. Tapping the select area or the
 * checkbox marks the row locally with isCheck and posts setDefaltAddr.do. After server success,
 * both requests post a CancelOrderMsg of type 555 on EventBus; neither removes or reorders items
 * in mItemLists itself. The two requests share the single param map.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.AddressAddActivity;
import com.pelvino.www.freesinglepurchase.bean.AddressData;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.bean.CancelOrderMsg;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的地址列表适配器：MyViewHolder
 */
public class AddressEditAdapter extends BaseRecyclerAdapter<AddressData.AddressListItem, AddressEditAdapter.MyViewHolder> {

    private AddressData.AddressListItem addressListItem;
    // 请求参数
    private Map<String, String> param = new HashMap<>();

    public AddressEditAdapter(Context context) {
        super(context);
    }

    @Override
    public AddressEditAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_edit_list, null);
        AddressEditAdapter.MyViewHolder viewHolder = new AddressEditAdapter.
                MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AddressEditAdapter.MyViewHolder holder, final int position) {
        final AddressData.AddressListItem data = mItemLists.get(position);
        // The position saved at bind time is what a whole-row click later reports to
        // onRecyclerViewListener.
        holder.position = position;
        holder.mTvName.setText(data.userName);
        // Numbers with at least 11 characters keep characters 0–2 and 7–10 around "****". For
        // example, 13812345678 becomes 138****5678. Any characters after the eleventh are dropped,
        // and shorter numbers are shown unmasked.
        if (!"".equals(data.mobile)) {
            if (data.mobile.length() < 11) {
                holder.mTvPhone.setText(data.mobile);
            } else {
                holder.mTvPhone.setText(data.mobile.substring(0, 3) + "****" + data.mobile.substring(7, 11));
            }
        }
        // The parts are concatenated with no separator between them.
        holder.mTvAddress.setText(data.provinceName + data.cityName + data.areaName + data.detailAddress);

        holder.mLlAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's fields, its id, isEdit=true and both the isCheck and defaultt flags
                // are passed to the edit screen as extras.
                Intent intent = new Intent(getContext(), AddressAddActivity.class);
                intent.putExtra("name", data.userName);
                intent.putExtra("mobile", data.mobile);
                intent.putExtra("province", data.provinceName);
                intent.putExtra("city", data.cityName);
                intent.putExtra("area", data.areaName);
                intent.putExtra("detail", data.detailAddress);
                intent.putExtra("id", data.id);
                intent.putExtra("isEdit", true);
                intent.putExtra("isCheck",data.isCheck);
                intent.putExtra("defaultt",data.defaultt);
                getContext().startActivity(intent);
            }
        });

        holder.mLlAddressDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the request is sent; the row is not removed from mItemLists here.
                delete(data.id);
            }
        });

        // 判断是否选中
        if (data.defaultt) {
            holder.mCbSelect.setChecked(true);
        } else {
            holder.mCbSelect.setChecked(false);
        }

        // 设置为默认地址
        holder.mLlSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!data.isCheck){
                    for(AddressData.AddressListItem addressListItem:mItemLists){
                        addressListItem.isCheck = false;
                    }
                    defaltAddr(data.id);
                    data.isCheck = true;
                    notifyDataSetChanged();
                }

            }
        });
        // 设置为默认地址
        holder.mCbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!data.isCheck){
                    for(AddressData.AddressListItem addressListItem:mItemLists){
                        addressListItem.isCheck = false;
                    }
                    defaltAddr(data.id);
                    data.isCheck = true;
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 设置默认
     */
    private void defaltAddr(String id) {
        // The map is cleared because it is shared with delete.
        param.clear();
        param.put("id", id);
        ProtocolHelp.getInstance(mContext).protocolHelp(param,
                "setDefaltAddr.do",
                ProtocolManager.HttpMethod.POST,
                MessageData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("成功添加默认地址");
                        // Type 555 is the same event delete posts, so subscribers react alike to
                        // both changes.
                        CancelOrderMsg sku = new CancelOrderMsg();
                        sku.setType(555);
                        EventBus.getDefault().post(sku);
                    }
                });
    }

    /**
     * 移除地址
     *
     * @param id
     */
    private void delete(String id) {
        param.put("id", id);
        ProtocolHelp.getInstance(getContext())
                .protocolHelp(param, "addressDel.do", ProtocolManager.HttpMethod.POST, BaseData.class,
                        new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(getContext(), message);
                            }

                            @Override
                            public void success(Object object) {
                                // The server's errMsg is shown even on success.
                                // notifyDataSetChanged only rebinds the current items, so the
                                // deleted row stays in mItemLists until the list is replaced.
                                BaseData d = (BaseData) object;
                                Utils.showToast(getContext(), d.errMsg);
                                EventBus.getDefault().post(new CancelOrderMsg(555));
                                notifyDataSetChanged();
                            }
                        });
    }

    /**
     * A click anywhere on the row goes to onRecyclerViewListener with the position stored at bind
     * time; the edit, delete and select areas have their own listeners set in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
        private final View rootView;
        private final TextView mTvName;
        private final TextView mTvPhone;
        private final TextView mTvAddress;
        private final TextView mTvEdit;
        private final TextView mTvDelete;
        private final LinearLayout mLlAddressEdit;
        private final LinearLayout mLlAddressDelete;
        private final LinearLayout mLlSelect;
        private final CheckBox mCbSelect;
        private final TextView mTvAddressMoren;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);

            mTvName = (TextView) itemView.findViewById(R.id.tv_consignee_edit_name);
            mTvPhone = (TextView) itemView.findViewById(R.id.tv_consignee_edit_telephone);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_consignee_edit_address);
            mTvEdit = (TextView) itemView.findViewById(R.id.tv_consignee_edit_edit);
            mTvDelete = (TextView) itemView.findViewById(R.id.tv_consignee_edit_delete);
            mLlAddressEdit = (LinearLayout) itemView.findViewById(R.id.ll_address_edit);
            mLlAddressDelete = (LinearLayout) itemView.findViewById(R.id.ll_address_delete);
            mLlSelect = (LinearLayout) itemView.findViewById(R.id.ll_select);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_address);
            mTvAddressMoren = (TextView) itemView.findViewById(R.id.tv_address_moren);


        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }

    }
}
