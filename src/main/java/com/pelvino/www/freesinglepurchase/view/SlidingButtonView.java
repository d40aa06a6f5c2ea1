/*
 * Keeps a horizontally scrolling row either fully closed (scroll 0) or fully open (scrolled by the
 * delete view's width). Down and move touches are reported to the listener and then scroll as
 * usual; release or cancel snaps the row to one end. The delete view is looked up on the first
 * measure. Its width is read after each layout that changes size, and that layout also resets the
 * row to closed. mIsOpen records the snapped state, so closeMenu only animates a row that is open.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.pelvino.www.freesinglepurchase.R;

/**
 * Swipe-left-to-delete row: the root of a list item whose single
 * child holds the content (as wide as the screen) and the delete button R.id.tv_delete. A swipe
 * of half the button's width or more opens the menu, less closes it.
 */
public class SlidingButtonView extends HorizontalScrollView {
    private View mDeleteView;
    private int mScrollWidth;
    private boolean mIsOpen;
    private IonSlidingButtonListener mListener;

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDeleteView == null) mDeleteView = findViewById(R.id.tv_delete);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(0, 0);
            mIsOpen = false;
            // Read after super.onLayout so it is the laid-out width; with no delete view it stays
            // 0 and the row can never open.
            mScrollWidth = mDeleteView == null ? 0 : mDeleteView.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) mListener.onDownOrMove(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true without calling super skips the scroll view's own release
                // handling, so the row stops only where changeScrollx sends it, at one of the two
                // ends.
                changeScrollx();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void changeScrollx() {
        // Example: with a 200 px button, a release at scroll 100 or more opens and one at 99
        // closes; a zero width always closes.
        if (mScrollWidth > 0 && getScrollX() >= mScrollWidth / 2) {
            smoothScrollTo(mScrollWidth, 0);
            mIsOpen = true;
            // Only opening notifies the listener; closing here is silent.
            if (mListener != null) mListener.onMenuIsOpen(this);
        } else {
            smoothScrollTo(0, 0);
            mIsOpen = false;
        }
    }

    public void closeMenu() {
        if (!mIsOpen) return;
        smoothScrollTo(0, 0);
        mIsOpen = false;
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView v);
    }
}
