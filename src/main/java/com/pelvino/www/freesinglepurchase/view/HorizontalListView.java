/*
 * An AdapterView that keeps only the children overlapping its width, laid out left to right. The
 * scroll position lives in mCurrentX, what is laid out, and mNextX, where it should be. Gestures
 * and the Scroller only move mNextX and request a layout. onLayout does the rest: it clamps mNextX
 * to 0..mMaxX, removes children scrolled off either side, fills new ones from the adapter on both
 * sides, positions them, and then commits mCurrentX. Removed children wait in mRemovedViewQueue
 * and are passed back to getView as convertView.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontal list (after the well-known HorizontalListView): lays
 * the adapter's views side by side, scrolls and flings sideways, recycles views that leave the
 * screen and reports taps to the OnItemClickListener. fillListRight/fillListLeft add views after
 * the right edge / before the left edge while there is room; setSelection scrolls an item to the
 * middle.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Adapter position just left of the first child, -1 when the first child is item 0.
     */
    private int mLeftViewIndex = -1;
    /**
     * Next adapter position to add on the right; it equals getCount once the last item is
     * attached.
     */
    private int mRightViewIndex = 0;
    private int mCurrentX;
    private int mNextX;
    /**
     * Right scroll limit. It stays at MAX_VALUE until positionItems sees the last item or
     * setSelection sums all the widths.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Pixel x of the first child's left edge, zero or negative when that child is partly scrolled
     * off.
     */
    private int mDisplayOffset = 0;
    private Scroller mScroller;
    private GestureDetector mGesture;
    private Queue<View> mRemovedViewQueue = new LinkedList<>();
    private boolean mDataChanged = false;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only sets a flag; the next onLayout rebuilds the children at the current scroll
            // position.
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data drops every child and returns to the start.
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling has negative velocityX but must move the content toward larger
                // x, hence the sign flip. The fling is bounded to 0..mMaxX, and each layout reads
                // the scroller's current x.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which scrolls toward larger x.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child i is at adapter position mLeftViewIndex + 1 + i; for example, with
                        // mLeftViewIndex 3 the first child is item 4.
                        int position = mLeftViewIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
        // mScroller must exist before this call, since initView stops it.
        initView();
    }

    private void initView() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
    }

    private void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps the old adapter's changes from reaching this view. The new adapter
        // is registered without a null check, so it must be non-null.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mDataObserver);
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Shows the list again from scratch scrolled so that the item at position sits in the middle
     * (as far as the ends allow).
     */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null) return;
        int x = 0, width = 0, total = 0;
        // Every item is inflated and measured once here, so the cost grows with the adapter size.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            measureChild(child);
            if (i < position) x += child.getMeasuredWidth();
            if (i == position) width = child.getMeasuredWidth();
            total += child.getMeasuredWidth();
        }
        initView();
        removeAllViewsInLayout();
        // Cleared so the next layout does not move mNextX back to the old position.
        mDataChanged = false;
        // Take 10 items 100px wide in a 300px view, selecting position 5. Then x is 500, width 100
        // and total 1000, so mMaxX is 700. mNextX becomes min(700, max(0, 500 - 100)) = 400, which
        // puts item 5 at 100..200 on screen, the middle third.
        mMaxX = Math.max(0, total - getWidth());
        mNextX = Math.min(mMaxX, Math.max(0, x - (getWidth() - width) / 2));
        requestLayout();
    }

    private void measureChild(View child) {
        if (child.getLayoutParams() == null) {
            // Items without layout params get wrap_content width and full height.
            child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Width is left unconstrained so each item takes its natural width; height is forced to
        // this view's height.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    }

    private void addAndMeasureChild(View child, int viewPos) {
        measureChild(child);
        // Passing true keeps this add during onLayout from requesting another layout.
        addViewInLayout(child, viewPos, child.getLayoutParams(), true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) return;
        if (mDataChanged) {
            // Rebuilds from scratch at the old offset. After initView mCurrentX is 0, so dx
            // becomes -oldCurrentX and the fills start from item 0 shifted into place.
            int oldCurrentX = mCurrentX;
            initView();
            removeAllViewsInLayout();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        // A running fling overrides any drag offset for this pass.
        if (mScroller.computeScrollOffset()) mNextX = mScroller.getCurrX();
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        // dx is the pixel shift applied to the children in this pass. Scrolling 30px to the right
        // makes dx -30, moving every child 30px left.
        int dx = mCurrentX - mNextX;
        // Removal comes first so freed views are in the queue for the fills to reuse, and each
        // fill measures its room from the outer children that remain.
        removeNonVisibleItems(dx);
        View last = getChildAt(getChildCount() - 1);
        // With no children, as after a reset, the right fill starts at 0.
        fillListRight(last == null ? 0 : last.getRight(), dx);
        View first = getChildAt(0);
        fillListLeft(first == null ? 0 : first.getLeft(), dx);
        positionItems(dx);
        mCurrentX = mNextX;
        // Layout is requested again on the next frame while a fling runs, so the scroller keeps
        // advancing. It is also requested when positionItems has just lowered mMaxX below the
        // current position, so the next pass pulls the position back.
        if (!mScroller.isFinished() || mCurrentX > mMaxX) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    public void fillListRight(int rightEdge, int dx) {
        // Adds items until the right edge, after the shift, reaches the view's width or the
        // adapter runs out.
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            mRightViewIndex++;
        }
    }

    public void fillListLeft(int leftEdge, int dx) {
        // Mirrors the right fill. mDisplayOffset moves left by each added width, so positionItems
        // starts at the new first child.
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // Dropping a child from the left moves the offset right by its width, so the remaining
            // children keep their places.
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            // Dropping a child from the right hands its position back, so the right fill adds it
            // again later.
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /** Lays the children side by side; once the last item is in place the scroll end is known. */
    private void positionItems(int dx) {
        if (getChildCount() == 0) return;
        // The shift is applied only to the offset here; children are laid out again from it.
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            // Top is 0, and the height is the child's measured height, which measureChild set to
            // this view's height.
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
        if (mRightViewIndex >= mAdapter.getCount()) {
            // left is now the right edge of the last child in view coordinates, so mNextX + left -
            // getWidth() is the scroll at which that edge meets the view's right side. For
            // example, mNextX 400, left 300 and width 300 give mMaxX 400.
            mMaxX = Math.max(0, mNextX + left - getWidth());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the gesture detector then sees every event too, so
        // drags and taps work over child views.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
