package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager for a grid nested in a scrolling parent: the grid measures all its rows
 * (auto-measure with wrap_content) and leaves scrolling to the parent.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Lets a wrap_content RecyclerView measure to the full height of its rows.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical drags are left to the scrolling parent.
        return false;
    }
}
