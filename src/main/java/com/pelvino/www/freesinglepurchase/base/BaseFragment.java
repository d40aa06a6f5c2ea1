/*
 * Template for plain fragments: onCreateView inflates the layout into the view field without
 * attaching it to the container, then calls initViews, initData and setClickEvent in that order.
 * Subclasses therefore find their widgets through view before loading data or wiring listeners.
 */
package com.pelvino.www.freesinglepurchase.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the plain fragments: inflates setLayout() into view, then runs initViews, initData and
 * setClickEvent.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root of the inflated layout, replaced on every onCreateView; subclasses find their widgets
     * through it.
     */
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setLayout(), container, false);
        initViews();
        initData();
        setClickEvent();
        return view;
    }

    protected abstract int setLayout();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setClickEvent();
}
