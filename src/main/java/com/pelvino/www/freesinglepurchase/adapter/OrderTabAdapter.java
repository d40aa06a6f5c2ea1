/*
 * Pager adapter for the order screen in which page i shows fragment i and is titled by the string
 * at i. The page count comes only from the fragment list, so the title list must be at least as
 * long.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页的 tab adapter：每页一个 fragment，标题给 TabLayout.setupWithViewPager 用
 */
public class OrderTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public OrderTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
