/*
 * Binds a read-only address list showing the consignee's name, the full phone number and the
 * joined address after a label. A click anywhere on a row reports the position saved at bind time
 * to the listener held by BaseRecyclerAdapter.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.AddressData;

/**
 * 地址管理列表适配器
 */
public class AddressManageListAdapter extends BaseRecyclerAdapter<AddressData.AddressListItem, AddressManageListAdapter.MyViewHolder> {

	public AddressManageListAdapter(Context context) {
		super(context);
	}

	@Override
	public AddressManageListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false applies the root's layout parameters and
		// leaves attaching the view to RecyclerView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_list, parent, false);
		AddressManageListAdapter.MyViewHolder viewHolder = new AddressManageListAdapter.
				MyViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(AddressManageListAdapter.MyViewHolder holder, int position) {
		AddressData.AddressListItem data = mItemLists.get(position);
		holder.position = position;
		holder.mTvName.setText(data.userName);
		// Unlike the edit list, the phone number here is shown unmasked.
		holder.mTvPhone.setText(data.mobile);
		holder.mTvAddress.setText("收货地址：" + data.provinceName + data.cityName + data.areaName + data.detailAddress);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/**
		 * Set on every bind, so a recycled holder reports its current row.
		 */
		int position;
		private final View rootView;
		private final TextView mTvName;
		private final TextView mTvPhone;
		private final TextView mTvAddress;

		public MyViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			rootView.setOnClickListener(this);

			mTvName = (TextView) itemView.findViewById(R.id.tv_consignee_name);
			mTvPhone = (TextView) itemView.findViewById(R.id.tv_consignee_telephone);
			mTvAddress = (TextView) itemView.findViewById(R.id.tv_consignee_address);
		}


		@Override
		public void onClick(View v) {
			// Without a registered listener, clicks are ignored.
			if (onRecyclerViewListener != null) {
				onRecyclerViewListener.onItemClick(rootView, position);
			}
		}
	}
}
