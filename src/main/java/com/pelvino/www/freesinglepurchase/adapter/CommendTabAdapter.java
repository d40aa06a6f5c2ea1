/*
 * Pager adapter that gives each page the fragment at the same index and uses the activeTitle of
 * the matching activity entry as the page title, so the fragment list and the title list must line
 * up by position.
 */
package com.pelvino.www.freesinglepurchase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvino.www.freesinglepurchase.bean.ShopData;

import java.util.List;

/**
 * 推荐活动页的 tab adapter：标题是各活动的 activeTitle
 */
public class CommendTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<ShopData.ActiveInfoData> mTitles;

    public CommendTabAdapter(FragmentManager fm, List<Fragment> fragments, List<ShopData.ActiveInfoData> titles) {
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
        // The page count comes from the fragment list alone, so a title list shorter than the
        // fragment list makes this get throw IndexOutOfBoundsException.
        return mTitles.get(position).activeTitle;
    }
}
