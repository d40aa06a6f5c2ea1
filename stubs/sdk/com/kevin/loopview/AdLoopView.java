// Stand-in for com.kevin.loopview.AdLoopView (kevin's auto-scrolling banner): a FrameLayout with a
// ViewPager of the LoopData items' images that moves on one page every interval while attached, and
// reports page clicks through BaseLoopAdapter.OnItemClickListener. setLoopLayout inflates the given
// layout into the banner and uses the first ViewPager in it (or its own one if there is none).
package com.kevin.loopview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;

public class AdLoopView extends FrameLayout {
    private final BaseLoopAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private long interval = 3000;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            startLoop();
        }
    };

    public AdLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new BaseLoopAdapter(context);
        setLoopLayout(0);
    }

    public void setLoopLayout(int layoutResId) {
        removeAllViews();
        if (layoutResId != 0) {
            inflate(getContext(), layoutResId, this);
        }
        viewPager = findPager(this);
        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.setAdapter(adapter);
    }

    public void refreshData(LoopData loopData) {
        adapter.setLoopData(loopData);
        startLoop();
    }

    /** The pager's own smooth scroll is used; the duration is not applied. */
    public void setScrollDuration(long duration) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
        startLoop();
    }

    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    private void startLoop() {
        handler.removeCallbacks(nextPage);
        if (isAttachedToWindow() && adapter.getCount() > 1) {
            handler.postDelayed(nextPage, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
