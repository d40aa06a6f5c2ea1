/*
 * Builds the home screen: a scroll view around a list of recommended brands, whose header holds a
 * banner carousel, four promotion images and a one-row goods grid, plus a category popup and
 * sign-in and message entries. initViews binds the views, attaches the header and starts the
 * banner, promotion, goods-grid and, when logged in, message-status requests. onResume starts all
 * of these again except the banner, along with a page-one brand refresh. Every request goes
 * through ProtocolHelp and fills its views in the success callback, and all of them share the one
 * param map, which each clears before filling. Paging state (page, next) is kept by beginRefresh
 * and getDatalist, which the refresh and the two load-more triggers all call.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.CommendGoodsActivity;
import com.pelvino.www.freesinglepurchase.activity.GoodsListActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.MessageActivity;
import com.pelvino.www.freesinglepurchase.activity.SearchActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SignInActivity;
import com.pelvino.www.freesinglepurchase.activity.TypeGoodsActivity;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.RecBrandAdapter;
import com.pelvino.www.freesinglepurchase.adapter.ShopListAdapter2;
import com.pelvino.www.freesinglepurchase.adapter.TypePopupAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshFragment;
import com.pelvino.www.freesinglepurchase.bean.BannerBean;
import com.pelvino.www.freesinglepurchase.bean.CatListData;
import com.pelvino.www.freesinglepurchase.bean.CommendData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.RecBrandData;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as item listener for both the brand list adapter and the category popup adapter;
 * onItemClick tells the two apart by whether mPopupWindow is set. It is also the click listener
 * for the four promotion images.
 */
public class HomeFragment extends RefreshFragment implements
        BaseRecyclerAdapter.OnRecyclerViewListener, View.OnClickListener {

    /**
     * Set from each brand response; the two load-more triggers only request another page while it
     * is true.
     */
    private boolean next = false;
    /**
     * Page number the next getDatalist call sends; beginRefresh resets it to 1, a refresh that
     * returns items sets it to 2, and each load-more response adds one.
     */
    private int page = 1;
    /**
     * One map reused by every request method; each clears it and then puts only its own keys
     * before calling ProtocolHelp.
     */
    private Map<String, String> param = new HashMap<String, String>();
    private AdLoopView ad_loopview;
    private String activePoster;
    private WrapRecyclerView mListview;
    private RecBrandAdapter adapter;
    /**
     * Holds the brand list from the most recent page response only; the adapter keeps the full
     * list.
     */
    private List<RecBrandData.RecBrandDetailData> data;
    /**
     * Non-null only while the category popup is showing; every dismissal path sets it back to
     * null, because onItemClick reads that state.
     */
    private PopupWindow mPopupWindow;
    private TypePopupAdapter popupAdapter;
    /**
     * Full category list from the last catList.do response, sent whole to TypeGoodsActivity
     * together with the chosen entry.
     */
    private List<CatListData.CatDetailData> listObject1;
    private ImageView mIvSignIn;
    private LinearLayout mLlSign;
    private ImageView mIvMsg;
    private RelativeLayout mRlMsg;
    private LinearLayout mLlType;
    private ImageView mHongdian;
    /**
     * Promotion entries; index 0 to 3 feeds image 1 to 4, both for loading posters and for the
     * click target.
     */
    private List<CommendData.CommendDetailData> listObject;
    private ImageView mIvCommendImg1, mIvCommendImg2, mIvCommendImg3, mIvCommendImg4;
    /**
     * Id of the last banner tapped, sent as the "position" extra.
     */
    private String id;
    private ScrollView mScrollView;
    private ShopListAdapter2 shopListAdapter2;
    private List<ShopData.ShopDetailData> shopDetailData;
    private GridView mHsv;

    @Override
    protected int setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // The search bar only opens SearchActivity and has no state of its own.
        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        mIvSignIn = (ImageView) view.findViewById(R.id.iv_signIn);
        mLlSign = (LinearLayout) view.findViewById(R.id.ll_sign);
        mIvMsg = (ImageView) view.findViewById(R.id.iv_msg);
        mRlMsg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        mHongdian = (ImageView) view.findViewById(R.id.iv_hongdian);
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        mScrollView = (ScrollView) view.findViewById(R.id.mScrollView);
        // Starts the page at the top, above the list header.
        mScrollView.smoothScrollTo(0, 0);
        // Lifting a finger while scrolled to the bottom is one of the two load-more triggers.
        mScrollView.setOnTouchListener(new TouchListenerImpl());
        // A span count of 1 makes the grid lay out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mListview.setLayoutManager(gridLayoutManager);
        adapter = new RecBrandAdapter(getActivity());
        mListview.setAdapter(adapter);
        // The list's own load-more trigger; with no further page it only ends the loading
        // indicator.
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        // The header is inflated without a parent and added through addHeaderView, so the banner,
        // promotion images and goods grid scroll with the brand rows.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.loopview_layout, null);
        ad_loopview = (AdLoopView) headView.findViewById(R.id.ad_loopview);
        mIvCommendImg1 = (ImageView) headView.findViewById(R.id.iv_commend_img1);
        mIvCommendImg2 = (ImageView) headView.findViewById(R.id.iv_commend_img2);
        mIvCommendImg3 = (ImageView) headView.findViewById(R.id.iv_commend_img3);
        mIvCommendImg4 = (ImageView) headView.findViewById(R.id.iv_commend_img4);
        mIvCommendImg1.setOnClickListener(this);
        mIvCommendImg2.setOnClickListener(this);
        mIvCommendImg3.setOnClickListener(this);
        mIvCommendImg4.setOnClickListener(this);
        mHsv = (GridView) headView.findViewById(R.id.hlv);
        shopListAdapter2 = new ShopListAdapter2(getActivity());
        mHsv.setAdapter(shopListAdapter2);
        mListview.addHeaderView(headView);
        mLlType = (LinearLayout) view.findViewById(R.id.ll_type);
        // These four requests are started one after another, each clearing param before filling
        // it.
        initLoopView();
        initData();
        initCommendData();
        getExperienceCenterData();
        // Only a logged-in user gets the message-status request; otherwise the red dot stays
        // hidden.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the first page of activeGoodsList.do with a fixed activeId and fills the one-row
     * goods grid. A failure is not reported and leaves the grid as it was.
     */
    private void getExperienceCenterData() {
        param.clear();
        param.put("currentPage", Integer.toString(1));
        param.put("activeId", "6");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {

                    }

                    @Override
                    public void success(Object object) {
                        ShopData shopData = (ShopData) object;
                        shopDetailData = shopData.listObject;
                        if (null != shopDetailData) {
                            // Sizes the grid for the item count before handing over the data, so
                            // every item has a column; for example 3 items gives 3 columns of 290
                            // dp each.
                            setGridView(mHsv, 290, shopDetailData.size());
                            shopListAdapter2.setData(shopDetailData);
                        }
                    }
                });
    }

    /**
     * Loads up to four promotion posters in list order. An image whose index is past the end of
     * the list is left untouched; with 2 entries only images 1 and 2 are loaded.
     */
    private void initCommendData() {
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "activeInfo.do", ProtocolManager.HttpMethod.POST, CommendData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object object) {
                        CommendData commendData = (CommendData) object;
                        // Kept in a field so onClick can find each image's id at the same index.
                        listObject = commendData.listObject;
                        if (listObject != null && listObject.size() > 0) {
                            ImageLoaderUtil.displayImage(listObject.get(0).activePoster, mIvCommendImg1, R.drawable.icon_tupian_moren);
                            if (listObject.size() > 1) {
                                ImageLoaderUtil.displayImage(listObject.get(1).activePoster, mIvCommendImg2, R.drawable.icon_tupian_moren);
                            }
                            if (listObject.size() > 2) {
                                ImageLoaderUtil.displayImage(listObject.get(2).activePoster, mIvCommendImg3, R.drawable.icon_tupian_moren);
                            }
                            if (listObject.size() > 3) {
                                ImageLoaderUtil.displayImage(listObject.get(3).activePoster, mIvCommendImg4, R.drawable.icon_tupian_moren);
                            }
                        }
                    }
                });
    }

    /**
     * Items given to the carousel; the click handler reads a tapped banner's id from here by
     * realPosition.
     */
    public List<LoopData.ItemData> items = new ArrayList<>();

    /**
     * Sets the carousel layout, then asks banner.do for banners. Unlike the other requests, this
     * success callback casts its result to a list of BannerBean.Banner, and the call passes an
     * extra "listObject" argument.
     */
    private void initLoopView() {
        ad_loopview.setLoopLayout(R.layout.ad_loopview_layout);
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "banner.do", ProtocolManager.HttpMethod.POST, BannerBean.Banner.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object object) {
                        List<BannerBean.Banner> banners = (List<BannerBean.Banner>) object;
                        LoopData loopData = new LoopData();
                        LoopData.ItemData itm;
                        for (BannerBean.Banner item : banners) {
                            // ItemData is an inner class of LoopData, so each one has to be
                            // created through a LoopData instance.
                            itm = loopData.new ItemData();
                            itm.id = item.activeNo;
                            itm.imgUrl = item.imageUrl;
                            // Only id and imgUrl come from the server; link, descText and type are
                            // filled with empty strings.
                            itm.link = "";
                            itm.descText = "";
                            itm.type = "";
                            items.add(itm);
                        }
                        loopData.items = items;
                        if (loopData != null) {
                            ad_loopview.refreshData(loopData);
                        }
                        // Scroll timing and the click listener are set after refreshData, again on
                        // every successful response.
                        ad_loopview.setScrollDuration(1000);
                        ad_loopview.setInterval(3000);
                        ad_loopview.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PagerAdapter adapter, View view, int position, int realPosition) {
                                if (items != null) {
                                    // realPosition is the banner's index in items; position is the
                                    // pager's, which grows past the list as the banner loops.
                                    LoopData.ItemData itemData = items.get(realPosition);
                                    // The banner's activeNo, copied into id above, goes to
                                    // GoodsListActivity under the "position" key.
                                    id = itemData.id;
                                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                                    intent.putExtra("position", id);
                                    startActivity(intent);
                                }
                            }
                        });

                    }

                }, "listObject");
    }


    /**
     * Requests one brand page for the current page value. With isRefresh true the adapter's list
     * is replaced and page becomes 2; otherwise the page is appended and page goes up by one.
     * Trace: a refresh asks for page 1 and sets page to 2, and the next load-more asks for page 2
     * and leaves page at 3.
     */
    public void getDatalist(final boolean isRefresh) {
        param.clear();
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "brand/recBrand.do",
                ProtocolManager.HttpMethod.POST, RecBrandData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        // On failure only the indicator that started the request is ended; page
                        // and next keep their values.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        RecBrandData recBrandData = (RecBrandData) object;
                        data = recBrandData.listObject;
                        // Read from every response, so the last page loaded decides whether
                        // load-more goes on.
                        next = recBrandData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            // Clears the loading flag that beginRefresh set before the request.
                            mListview.setIsLoadingDatah(false);
                            // An empty first page marks the list as finished and empties the
                            // adapter by passing null.
                            if (data == null || data.size() == 0) {
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                adapter.setItemLists(data);
                                page = 2;
                            }
                        } else {
                            // Incremented before the emptiness check, so an empty page still moves
                            // page forward.
                            page++;
                            if (data == null || data.size() == 0) {
                                // An empty page ends loading with the finished flag; a non-empty
                                // page ends loading normally and appends its rows.
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            }
                        }
                    }
                });
    }


    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * Asks msgStatus.do for unread flags and shows the red dot when any of the four message kinds
     * is flagged, hiding it otherwise.
     */
    private void getData() {
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object object) {
                        MessageData data = (MessageData) object;
                        if (data != null) {
                            if (data.systemMessage || data.shoppingMessage || data.promotionMessage || data.exemptionMessage) {
                                mHongdian.setVisibility(View.VISIBLE);
                            } else {
                                mHongdian.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Sets the listeners for the category, sign-in and message entries. It runs in initViews and
     * again in every onResume, and each time replaces the listeners with new ones that act the
     * same.
     */
    protected void initData() {
        mLlType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTypeData();
            }
        });
        mLlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in and messages both need a logged-in user; otherwise the tap opens
                // LoginActivity.
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

    }

    /**
     * Builds a new focusable popup on each tap of the category entry, starts the category request
     * and shows the popup under that entry. The grid fills in when the request succeeds.
     */
    private void getTypeData() {
        View popupView = getActivity().getLayoutInflater()
                .inflate(R.layout.layout_popup, null);
        mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // PopupWindow only responds to outside touches and the back key when it has a background
        // on older platform versions, so an empty BitmapDrawable is set.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        // An outside touch or the back key dismisses it too, and must null the field as well.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
            }
        });
        WrapRecyclerView mWrvPopup = (WrapRecyclerView) popupView.findViewById(R.id.wrv_popup);
        // Tapping this area of the popup closes it.
        View mPopupItem = popupView.findViewById(R.id.popup_item);
        mPopupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        // Categories are laid out four to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mWrvPopup.setLayoutManager(gridLayoutManager);
        popupAdapter = new TypePopupAdapter(getActivity());
        mWrvPopup.setAdapter(popupAdapter);
        typeData();
        popupAdapter.setOnRecyclerViewListener(HomeFragment.this);
        // Anchored below the category entry, mLlType.
        mPopupWindow.showAsDropDown(mLlType);
    }

    /**
     * Fetches categories, keeps them in listObject1 for onItemClick and gives them to the popup
     * adapter.
     */
    private void typeData() {
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cat/catList.do", ProtocolManager.HttpMethod.POST, CatListData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Utils.showToast(msg);
            }

            @Override
            public void success(Object object) {
                CatListData mCatListData = (CatListData) object;
                if (mCatListData != null) {
                    listObject1 = mCatListData.listObject;
                    popupAdapter.setItemLists(listObject1);

                }
            }
        });
    }

    /**
     * With the popup open, the click came from a category: the popup is closed and nulled first,
     * then TypeGoodsActivity opens with the category from the view's tag. Otherwise the tag is
     * read as a ShopDetailData and its goodNo opens ShopDetailActivity.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            CatListData.CatDetailData mCatDetailData = (CatListData.CatDetailData) v.getTag();
            Intent intent = new Intent(getActivity(), TypeGoodsActivity.class);
            intent.putExtra("catDetailData", mCatDetailData);
            // The list is cast to Serializable so it can travel as a single Intent extra.
            intent.putExtra("catDetailDatalist", (Serializable) listObject1);
            startActivity(intent);
        } else {
            ShopData.ShopDetailData detailData = (ShopData.ShopDetailData) v.getTag();
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra("goodNo", detailData.goodNo);
            startActivity(intent);
        }
    }

    /**
     * Returning false leaves long clicks unhandled.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Each promotion image opens CommendGoodsActivity with the id at its own index, and only if
     * the list is long enough; with 3 entries a tap on image 4 does nothing.
     */
    @Override
    public void onClick(View v) {
        // setClass is only called when an image has a matching entry, so the Intent stays unused
        // when the list is too short.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_commend_img1:
                if (listObject != null && listObject.size() > 0) {
                    intent.setClass(getActivity(), CommendGoodsActivity.class);
                    intent.putExtra("position", listObject.get(0).id); //传入该图片所对应的id
                    startActivity(intent);
                }
                break;
            case R.id.iv_commend_img2:
                if (listObject != null && listObject.size() > 1) {
                    intent.setClass(getActivity(), CommendGoodsActivity.class);
                    intent.putExtra("position", listObject.get(1).id);
                    startActivity(intent);
                }
                break;
            case R.id.iv_commend_img3:
                if (listObject != null && listObject.size() > 2) {
                    intent.setClass(getActivity(), CommendGoodsActivity.class);
                    intent.putExtra("position", listObject.get(2).id);
                    startActivity(intent);
                }
                break;
            case R.id.iv_commend_img4:
                if (listObject != null && listObject.size() > 3) {
                    intent.setClass(getActivity(), CommendGoodsActivity.class);
                    intent.putExtra("position", listObject.get(3).id);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Reloads everything except the banner each time the fragment resumes, including a page-one
     * refresh of the brand list.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        beginRefresh();
        initCommendData();
        getExperienceCenterData();
        if (MyApplication.getInstance().isLogin()) {
            getData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }
    }

    /**
     * Example with length 290, size 3 and density 2.0: total width is (290 + 4) * 3 * 2 = 1764 px
     * and each column is 580 px, so each item gets 4 dp beyond its column width.
     */
    private void setGridView(GridView gv, int length, int size) {
        // length 为每个条目的宽度(dp)，按条目数算出横向 GridView 的总宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) ((length + 4) * size * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gv.setLayoutParams(params);// 设置GirdView布局参数,横向布局的关键
        gv.setColumnWidth(itemWidth);// 设置列表项宽
        gv.setHorizontalSpacing(5); // 设置列表项水平间距
        // With NO_STRETCH the columns stay at itemWidth, and with one column per item every item
        // sits in a single row.
        gv.setStretchMode(GridView.NO_STRETCH);
        gv.setNumColumns(size); // 设置列数量=列表集合数
    }

    /**
     * Checks on each finger lift whether the scroll view is at its bottom, and then loads more the
     * same way as the list's own load-more listener.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // 判断是否滚动到底部
                    if (view.getScrollY() + view.getHeight() == mScrollView.getChildAt(0).getMeasuredHeight()) {
                        if (next) {
                            getDatalist(false);
                        } else {
                            mListview.loadMoreComplete();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            // Returning false lets the ScrollView still handle the event and keep scrolling.
            return false;
        }
    }
}
