/*
 * RecyclerView adapter for favourite goods, where each row is a SlidingButtonView that slides left
 * to reveal a delete button. The adapter registers itself as every row's sliding listener and
 * keeps mMenu, the row whose menu is open. Touching another row closes the open menu, and tapping
 * content while a menu is open only closes it. Item taps and delete taps go to the
 * IonSlidingViewClickListener given to the constructor, along with the row's current layout
 * position. The caller can then call removeData.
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

/**左滑删除
 *
 */

public class FavoriteOrderAdapter extends RecyclerView.Adapter<FavoriteOrderAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

	private static final String TAG = "FavoriteBrandAdapter";
	/**
	 * Starts as an empty list so getItemCount works before updateData is called.
	 */
	private List<FavoritesShopData.FavoritesShopDetailData> mDatas = new ArrayList<>();
	private Context mContext;
	private IonSlidingViewClickListener mIDeleteBtnClickListener;
	/**
	 * Null means no row has its delete button showing.
	 */
	private SlidingButtonView mMenu = null;

	public FavoriteOrderAdapter(Context context, IonSlidingViewClickListener slidingViewClickListener) {
		mContext = context;
		mIDeleteBtnClickListener = slidingViewClickListener;
	}

	/**
	 * Keeps the caller's list reference, which may be null and gives zero rows, and rebinds
	 * everything.
	 */
	public void updateData(List<FavoritesShopData.FavoritesShopDetailData> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder{
		public TextView textView;
		/**
		 * The button revealed when the row is slid left.
		 */
		public TextView btn_Delete;
		public ViewGroup layout_content;
		// 商品图片
		private final ImageView mIvGoods;
		private final TextView mTvOrderName;
		private final TextView mTvMonth;
		private final TextView mTvPriceOld;
		private final TextView mTvGoodsPrice;
		private final TextView mTvGo;
		private final ImageView mIvImg2;

		public MyViewHolder(View itemView) {
			super(itemView);
			btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
			// Points to the same view as mTvOrderName, since both look up tv_order_name.
			textView = (TextView) itemView.findViewById(R.id.tv_order_name);
			layout_content = (ViewGroup)itemView.findViewById(R.id.layout_content);
			((SlidingButtonView) itemView).setSlidingButtonListener(FavoriteOrderAdapter.this);
			mIvGoods = (ImageView) itemView.findViewById(R.id.iv_goods);
			mTvOrderName = (TextView) itemView.findViewById(R.id.tv_order_name);
			mTvMonth = (TextView) itemView.findViewById(R.id.tv_month);
			mTvPriceOld = (TextView) itemView.findViewById(R.id.tv_price_old);
			mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
			mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
			mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);

		}
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		if(mDatas != null){
			FavoritesShopData.FavoritesShopDetailData detailData = mDatas.get(position);
			if(detailData != null){
				holder.itemView.setTag(detailData);
				//加载图片
				ImageLoaderUtil.displayImage(detailData.listIcon, holder.mIvGoods,
						R.drawable.icon_tupian_moren);
				holder.mTvOrderName.setText(detailData.listTitle);
				holder.mTvMonth.setText(detailData.freeLimit);
				//判断是否需要寄回
				if(detailData.back){
					holder.mTvPriceOld.setText("需寄回");
				}else{
					holder.mTvPriceOld.setText("不需寄回");
				}
				// The number is turned into a String, because setText with an int would be treated
				// as a resource id.
				holder.mTvGoodsPrice.setText(detailData.goodAmount + "");
				// A stock of zero or less shows the sold-out overlay and the grey button; any
				// positive stock hides the overlay.
				if (detailData.stock <= 0){  //没有库存
					holder.mIvImg2.setVisibility(View.VISIBLE);
					holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
				} else {
					holder.mIvImg2.setVisibility(View.GONE);
					holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
				}
			}
		}
		//内容区宽度设为屏幕宽度，删除按钮在屏幕外
		holder.layout_content.getLayoutParams().width = DimenUtils.getScreenWidth(mContext);

		// Listeners are replaced on each bind and capture the holder rather than the position.
		holder.layout_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While any menu is open, a tap only closes it and does not count as an item
				// click.
				if (menuIsOpen()) {
					closeMenu();
				} else {
					// The position is read at click time, so it stays correct after removeData
					// shifts later rows without rebinding them.
					int n = holder.getLayoutPosition();
					mIDeleteBtnClickListener.onItemClick(v,n);
				}
			}
		});
		holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the current layout position for the same reason as the content tap.
				int n = holder.getLayoutPosition();
				mIDeleteBtnClickListener.onDeleteBtnClick(v,n);
			}
		});
	}

	@Override
	public FavoriteOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_order, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}


	/**
	 * Removes the item and animates only that row. Rows after it move up one position without
	 * being rebound, which is why clicks use getLayoutPosition.
	 */
	public void removeData(int position) {
		mDatas.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public void onMenuIsOpen(View view) {
		// Called when a row finishes opening; that row becomes the single tracked open menu.
		mMenu = (SlidingButtonView) view;
	}

	@Override
	public void onDownOrMove(SlidingButtonView slidingButtonView) {
		// A touch on a row other than the open one closes the open one. Touching the open row
		// itself leaves it open.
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
		// Expects mMenu to be non-null; every call shown here is guarded by menuIsOpen.
		mMenu.closeMenu();
		mMenu = null;
	}

	/**
	 * True exactly when a row has been recorded as open and not yet closed.
	 */
	public Boolean menuIsOpen() {
		if (mMenu != null) {
			return true;
		}
		return false;
	}

	/**
	 * Callbacks for a tap on the row content and a tap on the revealed delete button, each with
	 * the row's layout position.
	 */
	public interface IonSlidingViewClickListener {
		void onItemClick(View view, int position);

		void onDeleteBtnClick(View view, int position);
	}

}
