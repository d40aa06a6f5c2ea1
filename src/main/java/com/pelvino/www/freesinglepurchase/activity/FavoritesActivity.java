/*
 * Hosts a two-tab screen, with tabs "商品" and "品牌", that swaps favourites fragments in the
 * fm_favorites container. initViews adds the goods fragment directly. Each later tab selection
 * replaces the container with a new fragment instance, so a tab's state is not kept across
 * switches. The back image finishes the activity.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.fragment.FavoritesBrandFragment;
import com.pelvino.www.freesinglepurchase.fragment.FavoritesOrderFragment;

public class FavoritesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{


    private TabLayout mTab;
    private FrameLayout mFmFavorites;
    private ImageView mBack;
    private FragmentManager fragmentManager;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_favorites;
    }

    @Override
    protected void initViews() {
        mTab = (TabLayout) findViewById(R.id.tl_favorites);
        mBack = (ImageView)findViewById(R.id.iv_back);
        mTab.addTab(mTab.newTab().setText("商品"));
        mTab.addTab(mTab.newTab().setText("品牌"));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Set after both tabs are added, so the automatic selection of the first tab does not
        // trigger a replace; the goods fragment is added directly below instead.
        mTab.setOnTabSelectedListener(this);
        fragmentManager=getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.fm_favorites,new FavoritesOrderFragment()).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Tab 0 shows the goods favourites and tab 1 the brand favourites; any other index does
        // nothing, and reselecting the current tab keeps its fragment.
        switch (position){
            case 0:
                fragmentManager.beginTransaction().replace(R.id.fm_favorites,new FavoritesOrderFragment())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                break;
            case 1:
                fragmentManager.beginTransaction().replace(R.id.fm_favorites, new FavoritesBrandFragment())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
