/*
 * Positions in the wrapper run headers, then the caller's items, then footers, so every position
 * passed between the wrapper and the caller's adapter is shifted by the header count. mObserver
 * applies that shift to the caller's notifications and refreshes the load-more footer. WrapAdapter
 * sends creation and binding either to the caller's adapter or to a container that holds a header
 * or footer view. Load-more state is kept in three flags that checkLoadMore reads and the public
 * setters change. setAdapter and setLayoutManager may come in either order, because each one
 * reapplies the grid span rule.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list widget: a RecyclerView that wraps the caller's adapter
 * with header and footer views. Footer 0 is its own load-more footer; LoadDataListener.onLoadMore
 * is called when the list is scrolled to its last item while not loading, not finished and load-more
 * is allowed (setCannleLoadMore(true) allows it, false stops it; allowed by default).
 * The caller's adapter keeps its own positions; its notifications are passed on to the wrapper.
 */
public class WrapRecyclerView extends RecyclerView {
    /**
     * Header i gets view type TYPE_HEADER + i and footer i gets TYPE_FOOTER + i, which gives two
     * separate ranges at the bottom of the int range; the caller's adapter must use view types
     * outside them, or fixedView would claim its rows.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    /**
     * Index 0 is mLoadMoreView, added in the constructor, so caller footers always come after it.
     */
    private final ArrayList<View> mFootersView = new ArrayList<>();
    private LinearLayout mLoadMoreView;
    private ProgressBar mProgressBar;
    private TextView mTvLoadMore;
    private WrapAdapter mWrapAdapter;
    private LoadDataListener mLoadDataListener;
    /**
     * True from the moment checkLoadMore starts a load until loadMoreComplete or
     * setIsLoadingDatah(false).
     */
    private boolean isLoadingData;
    private boolean isLoadFinish;
    private boolean canLoadMore = true;

    /**
     * Each range is shifted by the header count; with 2 headers, an insert at caller position 0
     * becomes an insert at wrapper position 2. Changes that alter the caller's item count also
     * refresh the footer, because the end text is only shown when the caller has items.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
            updateLoadMoreView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            updateLoadMoreView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            updateLoadMoreView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is passed on as a full refresh rather than being translated.
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 12 dp in pixels, used for the footer's top and bottom padding and the gap before its
        // text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mLoadMoreView = new LinearLayout(context);
        mLoadMoreView.setGravity(Gravity.CENTER);
        mLoadMoreView.setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLoadMoreView.addView(mProgressBar);
        mTvLoadMore = new TextView(context);
        mTvLoadMore.setPadding(pad, 0, 0, 0);
        mTvLoadMore.setTextColor(0xff999999);
        mTvLoadMore.setText("正在加载...");
        mLoadMoreView.addView(mTvLoadMore);
        // Hidden until a load starts or the list is marked finished; being footer 0, it sits right
        // after the caller's last item.
        mLoadMoreView.setVisibility(GONE);
        mFootersView.add(mLoadMoreView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // Stops the old caller adapter from notifying a wrapper that is being replaced.
            mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mWrapAdapter = new WrapAdapter(adapter);
        adapter.registerAdapterDataObserver(mObserver);
        super.setAdapter(mWrapAdapter);
        // The span lookup reads mWrapAdapter, so it is set again once the new wrapper exists.
        setSpanLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        setSpanLookup();
    }

    /** Headers and footers fill a whole row of a grid. */
    private void setSpanLookup() {
        if (mWrapAdapter != null && getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A caller item takes one span and a header or footer takes every span; with 3
                    // spans that is 1 against 3.
                    return mWrapAdapter.isInner(position) ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    /** Inside a ScrollView (unspecified height) the list is as tall as all of its rows. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only the mode is kept: under UNSPECIFIED the size becomes 0, and every other spec is
        // passed through unchanged.
        super.onMeasure(widthSpec, MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightSpec);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // A new header shifts every later position, so a full refresh is used rather than an
        // insert notice.
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFootersView.add(view);
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    public List<View> getFootersView() {
        // The live list, with the load-more footer at index 0; changes made through it reach the
        // screen only at the next refresh.
        return mFootersView;
    }

    public void setLoadDataListener(LoadDataListener listener) {
        mLoadDataListener = listener;
    }

    public void loadMoreComplete() {
        loadMoreComplete(false);
    }

    /** Ends a load-more; noMore marks the list as finished ("没有更多了"). */
    public void loadMoreComplete(boolean noMore) {
        isLoadingData = false;
        // noMore can only set the finished flag; clearing it takes setIsLoadFinish(false).
        if (noMore) isLoadFinish = true;
        updateLoadMoreView();
    }

    public void setIsLoadFinish(boolean isLoadFinish) {
        this.isLoadFinish = isLoadFinish;
        updateLoadMoreView();
    }

    public void setIsLoadingDatah(boolean isLoadingData) {
        // Unlike the other setters, this one leaves the footer view as it is.
        this.isLoadingData = isLoadingData;
    }

    public void setCannleLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    private void updateLoadMoreView() {
        // The end text needs at least one caller item, so an empty list shows no footer. Every
        // other case hides the footer, including an insert or removal that arrives while a load is
        // still running.
        if (isLoadFinish && mWrapAdapter != null && mWrapAdapter.mAdapter.getItemCount() > 0) {
            mProgressBar.setVisibility(GONE);
            mTvLoadMore.setText("没有更多了");
            mLoadMoreView.setVisibility(VISIBLE);
        } else {
            mLoadMoreView.setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) checkLoadMore();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolling (positive dy) checks here; the idle-state check covers a list
        // that came to rest at the bottom.
        if (dy > 0) checkLoadMore();
    }

    /** Starts a load-more once the caller's last item is in view. */
    private void checkLoadMore() {
        // GridLayoutManager extends LinearLayoutManager, so grids pass this test too.
        if (mLoadDataListener == null || mWrapAdapter == null || isLoadingData || isLoadFinish
                || !canLoadMore || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Example: with 1 header and 10 caller items, the last item sits at position 10, so a last
        // visible position of 10 or more (a footer counts) starts a load; an empty caller adapter
        // never starts one.
        if (mWrapAdapter.mAdapter.getItemCount() > 0
                && last >= mHeaderViews.size() + mWrapAdapter.mAdapter.getItemCount() - 1) {
            // Set before the listener runs, so the scroll events that follow cannot start a second
            // load.
            isLoadingData = true;
            mProgressBar.setVisibility(VISIBLE);
            mTvLoadMore.setText("正在加载...");
            mLoadMoreView.setVisibility(VISIBLE);
            mLoadDataListener.onLoadMore();
        }
    }

    public interface LoadDataListener {
        void onLoadMore();
    }

    /** Header or footer row; the view sits in a container so that hiding it leaves no gap. */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        /**
         * True only for positions that map onto the caller's items, not onto headers or footers.
         */
        boolean isInner(int position) {
            int p = position - mHeaderViews.size();
            return p >= 0 && p < mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mAdapter.getItemCount() + mFootersView.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 headers and 5 items: position 1 gives TYPE_HEADER + 1, positions 2 to
            // 6 ask the caller for its items 0 to 4, and position 7 gives TYPE_FOOTER + 0, the
            // load-more footer.
            if (position < mHeaderViews.size()) return TYPE_HEADER + position;
            int p = position - mHeaderViews.size();
            if (p < mAdapter.getItemCount()) return mAdapter.getItemViewType(p);
            return TYPE_FOOTER + p - mAdapter.getItemCount();
        }

        /**
         * Turns a fixed view type back into its view; null means the type belongs to the caller's
         * adapter.
         */
        private View fixedView(int viewType) {
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                return mHeaderViews.get(viewType - TYPE_HEADER);
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFootersView.size()) {
                return mFootersView.get(viewType - TYPE_FOOTER);
            }
            return null;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = fixedView(viewType);
            if (view == null) return mAdapter.onCreateViewHolder(parent, viewType);
            // The header or footer view is attached when the row is bound, so here the holder gets
            // only an empty full-width container.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FixedViewHolder(container);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                View view = fixedView(getItemViewType(position));
                FrameLayout container = (FrameLayout) holder.itemView;
                // A view can have only one parent, so it is taken out of any earlier container and
                // this container is emptied before adding; if the view is already here, nothing
                // changes.
                if (view.getParent() != container) {
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    container.removeAllViews();
                    container.addView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                // The caller's adapter sees its own positions, without headers.
                mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list asks for a full bind, and fixed rows always take the full
            // bind.
            if (holder instanceof FixedViewHolder || payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                mAdapter.onBindViewHolder(holder, position - mHeaderViews.size(), payloads);
            }
        }
    }
}
