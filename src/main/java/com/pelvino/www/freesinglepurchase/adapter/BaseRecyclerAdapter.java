/*
 * Keeps adapter items in a LinkedList and provides replace, append, prepend, clear and delete
 * operations; each one that changes the list calls notifyDataSetChanged. Subclasses read
 * mItemLists and mContext while binding and call onRecyclerViewListener from their holders.
 * Deleting by index asks an optional OnDeleteListener first, which can veto the removal.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


	/**
	 * setItemLists(LinkedList) and the two-argument constructor store the caller's list itself, so
	 * later changes made by either side are shared.
	 */
	protected LinkedList<T> mItemLists = new LinkedList<T>();
	protected OnDeleteListener mOnDeleteListener;
	protected final Context mContext;

	public BaseRecyclerAdapter(Context context) {
		this.mContext = context;
	}

	public BaseRecyclerAdapter(Context mContext, LinkedList<T> mItemLists) {
		this.mContext = mContext;
		this.mItemLists = mItemLists;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero items.
		return mItemLists != null ? mItemLists.size() : 0;
	}

	public LinkedList<T> getItemLists() {
		return mItemLists != null ? mItemLists : null;
	}

	public ArrayList<T> getItemArrayLists() {
		// Returns a new ArrayList, so changing it does not change the adapter's items.
		ArrayList<T> arrayList = new ArrayList<T>();
		for (T mItem : mItemLists) {
			arrayList.add(mItem);
		}
		return arrayList;
	}

	/**
	 * Keeps the given list by reference, without copying; null is accepted here.
	 */
	public void setItemLists(LinkedList<T> itemLists) {
		mItemLists = null;
		mItemLists = itemLists;
		notifyDataSetChanged();
	}

	public void refreshItemList(List<T> itemLists) {
		// The argument's static type is List, so this calls the copying overload below.
		setItemLists(itemLists);
	}


	/**
	 * A null argument changes nothing and sends no notification. Otherwise the existing list is
	 * emptied and refilled in the same order, so callers keep no link to this adapter's list.
	 */
	public void setItemLists(List<T> itemLists) {
		if (itemLists != null) {
			if (mItemLists == null) {
				mItemLists = new LinkedList<T>();
			} else {
				mItemLists.clear();
			}
			for (int i = 0; i < itemLists.size(); i++) {
				mItemLists.add(i, itemLists.get(i));
			}
			notifyDataSetChanged();
		}
	}


	public void add(List<T> listDatas) {
		addToLast(listDatas);
	}

	/**
	 * The notification is sent even when the argument is null.
	 */
	public void addToLast(List<T> listDatas) {
		if (listDatas != null) {
			mItemLists.addAll(listDatas);
		}

		notifyDataSetChanged();
	}

	public void addToFirst(List<T> listDatas) {
		if (listDatas != null) {
			// Prepends the whole batch in its own order: [a,b] added before [c] gives [a,b,c].
			mItemLists.addAll(0, listDatas);
		}
		notifyDataSetChanged();
	}


	public void clear() {
		mItemLists.clear();
		notifyDataSetChanged();
	}


	public void deleteForIndex(int index) {
		if (mOnDeleteListener != null) {
			// The listener is asked before the bounds check, and returning false leaves the item
			// in place.
			if (!mOnDeleteListener.onDeleteItem(index)) {
				return;
			}
		}
		// An index at or past the end is ignored. A negative index reaches LinkedList.remove and
		// throws IndexOutOfBoundsException.
		if (index < getItemCount()) {
			mItemLists.remove(index);
			notifyDataSetChanged();
		}
	}


	public void deleteForIndex(int[] indexs) {
		if (indexs.length > 0) {
			// Sorts the caller's array in place, then deletes from the highest index down so
			// earlier removals don't shift later ones: {3,1} removes 3, then 1. A duplicate such
			// as {2,2} removes two different items, both at index 2.
			Arrays.sort(indexs);
			for (int i = indexs.length - 1; i >= 0; i--) {
				deleteForIndex(indexs[i]);
			}
		}
	}


	/**
	 * Returning true lets deleteForIndex remove the item; returning false vetoes it.
	 */
	public interface OnDeleteListener {

		/**
		 * true 数据被删    false 数据不被删
		 */
		boolean onDeleteItem(int index);

	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		mOnDeleteListener = onDeleteListener;
	}

	protected Context getContext() {
		return mContext;
	}

	/**
	 * 监听
	 */
	protected OnRecyclerViewListener onRecyclerViewListener;

	/**
	 * Holders call this listener's onItemClick with their stored bind-time position.
	 */
	public void setOnRecyclerViewListener(OnRecyclerViewListener l) {
		onRecyclerViewListener = l;
	}

	/**
	 * 创建item的View的监听
	 */
	public interface OnRecyclerViewListener {
		/**
		 * 当单击ViewItem时回调这个参数是itemView的position(数据)
		 */
		void onItemClick(View v, int position);

		/**
		 * 当长按中ItemView时回调这个参数是itemView的position(数据)
		 */
		boolean onItemLongClick(int position);
	}

}
