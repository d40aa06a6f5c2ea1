/*
 * RecyclerView adapter for favourite brands, where each row is a SlidingButtonView that slides
 * left to reveal a delete button. Every row registers this adapter as its sliding listener, so the
 * adapter can remember the single open row in mMenu and close it when another row is touched. A
 * tap on a row's content only closes an open row; otherwise the tap goes to the
 * IonSlidingViewClickListener given at construction. Delete taps go to the same listener, and both
 * callbacks pass the row's current layout position.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.bean.FavoritesShopData;
import com.pelvino.www.freesinglepurchase.utils.DimenUtils;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-品牌，左滑删除（FavoriteOrderAdapter 的品牌版）
 */
public class FavoriteBrandAdapter extends RecyclerView.Adapter<FavoriteBrandAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

	/**
	 * Starts empty so getItemCount is zero before updateData; a null list passed later also counts
	 * as zero.
	 */
	private List<FavoritesShopData.FavoritesShopDetailData> mDatas = new ArrayList<>();
	private Context mContext;
	private IonSlidingViewClickListener mIDeleteBtnClickListener;
	/**
	 * The row whose delete button is showing, or null when none is open; menuIsOpen only tests
	 * this field.
	 */
	private SlidingButtonView mMenu = null;

	public FavoriteBrandAdapter(Context context, IonSlidingViewClickListener slidingViewClickListener) {
		mContext = context;
		mIDeleteBtnClickListener = slidingViewClickListener;
	}

	/**
	 * Keeps the caller's list reference as it is and rebinds every row.
	 */
	public void updateData(List<FavoritesShopData.FavoritesShopDetailData> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView btn_Delete;
		public ViewGroup layout_content;
		private final ImageView mIvBrand;
		private final TextView mTvBrandName;

		public MyViewHolder(View itemView) {
			super(itemView);
			btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
			layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
			((SlidingButtonView) itemView).setSlidingButtonListener(FavoriteBrandAdapter.this);
			mIvBrand = (ImageView) itemView.findViewById(R.id.iv_brand_icon);
			mTvBrandName = (TextView) itemView.findViewById(R.id.tv_brand_name);
		}
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		if (mDatas != null) {
			FavoritesShopData.FavoritesShopDetailData detailData = mDatas.get(position);
			if (detailData != null) {
				// The row's brand data is kept as the itemView's tag.
				holder.itemView.setTag(detailData);
				ImageLoaderUtil.displayImage(detailData.iCON, holder.mIvBrand, R.drawable.icon_tubiao_moren);
				holder.mTvBrandName.setText(detailData.brandName);
			}
		}
		//内容区宽度设为屏幕宽度，删除按钮在屏幕外
		holder.layout_content.getLayoutParams().width = DimenUtils.getScreenWidth(mContext);

		holder.layout_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While any row is open, a tap anywhere on a row's content just closes that row;
				// the item callback fires only when no row is open.
				if (menuIsOpen()) {
					closeMenu();
				} else {
					// The position is read at click time rather than captured at bind time, so it
					// reflects rows moved since the last bind.
					int n = holder.getLayoutPosition();
					mIDeleteBtnClickListener.onItemClick(v, n);
				}
			}
		});
		holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = holder.getLayoutPosition();
				mIDeleteBtnClickListener.onDeleteBtnClick(v, n);
			}
		});
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_brand, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onMenuIsOpen(View view) {
		// A row reports itself here once its delete button is fully shown.
		mMenu = (SlidingButtonView) view;
	}

	@Override
	public void onDownOrMove(SlidingButtonView slidingButtonView) {
		// A touch that starts on a different row closes the open one; touching the open row itself
		// leaves it open so it can be slid back.
		if (menuIsOpen()) {
			if (mMenu != slidingButtonView) {
				closeMenu();
			}
		}
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		// Needs an open row, because mMenu is null otherwise and this throws NullPointerException;
		// callers check menuIsOpen first.
		mMenu.closeMenu();
		mMenu = null;
	}

	public Boolean menuIsOpen() {
		return mMenu != null;
	}

	public interface IonSlidingViewClickListener {
		void onItemClick(View view, int position);

		void onDeleteBtnClick(View view, int position);
	}
}
