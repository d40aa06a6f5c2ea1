/*
 * Fragment that triggers beginRefresh when it becomes visible, but only after its view exists.
 * isCreateView links the two callbacks, so a visibility hint that arrives before onCreateView
 * starts no refresh.
 */
package com.pelvino.www.freesinglepurchase.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseOrderFragment extends RefreshFragment {
    public boolean isCreateView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before delegating, and never reset in this class, so any later hint that the
        // fragment is visible refreshes it.
        isCreateView = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayout() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void beginRefresh() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the hint after super has stored it. Refresh needs both conditions, so hiding
        // the fragment or an early hint does nothing.
        if (getUserVisibleHint() && isCreateView) {
            beginRefresh();
        }
    }
}
