package com.pelvino.www.freesinglepurchase.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvino.www.freesinglepurchase.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base of the pull-to-refresh fragments: inflates setLayout() into view, runs initViews, binds
 * the PtrClassicFrameLayout (R.id.ptr_framelayout) so that pulling down calls beginRefresh(), and
 * starts the first load. R.id.img_empty is the empty view.
 */
public abstract class RefreshFragment extends Fragment {

    protected View view;
    protected PtrClassicFrameLayout ptrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A pager rebuilds the view of a page it kept: the first one is shown again, so initViews
        // (where the pages register on the EventBus) runs once per fragment.
        if (view != null) {
            return view;
        }
        // Reached only on the first call, so beginRefresh below never runs again for a kept view.
        view = inflater.inflate(setLayout(), container, false);
        // Bound before initViews so subclasses can use ptrFrame there; null when the layout has no
        // such id.
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_framelayout);
        initViews();
        if (ptrFrame != null) {
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    beginRefresh();
                }
            });
        }
        beginRefresh();
        return view;
    }

    protected abstract int setLayout();

    protected abstract void initViews();

    protected abstract void beginRefresh();

    protected void showEmpty() {
        // Uses view, so this must not be called before onCreateView has run.
        View empty = view.findViewById(R.id.img_empty);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    protected void dismissEmpty() {
        View empty = view.findViewById(R.id.img_empty);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }
}
