/*
 * Shows one brand: a scrolling header with banner, icon, names and goods count, above a two-column
 * grid of its goods loaded page by page from "brand/brandGoodsList.do" using the "brandNo" intent
 * extra. Each list response also carries the brand's collect flag and collectionNo. These set the
 * collect button, and the button's add and remove requests call beginRefresh afterwards so both
 * values reload. While logged in, a red dot on the message entry is refreshed from "msgStatus.do"
 * at start and on each resume. The activity is registered on EventBus from initViews until
 * onDestroy, and it closes itself when a ShopDetailActivity event aimed at OrderFragment arrives.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.GoodsListAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.GoodsData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandGoodsActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private ImageView mIvBanner;
    private TextView mContent;
    private ImageView mBrandIcon;
    private TextView mGoodsCount;
    private TextView mCollection;
    private TextView mBrandName,mTitle;
    private TextView mBrandName1;

    private WrapRecyclerView mListview;
    private GoodsListAdapter adapter;

    private List<ShopData.ShopDetailData> data;
    private String brandNo;

    /**
     * False until a list response reports another page; it gates load-more.
     */
    private boolean next = false;
    /**
     * One map shared by every request this activity makes.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * One-based page sent as "currentPage". It moves forward after each successful page.
     */
    private int page = 1;
    /**
     * The latest list response. It stays null until getDatalist first succeeds, and the collect
     * click and delCollection read it.
     */
    private ShopData shopData;

    private ImageView mIvMsg;
    private ImageView mHongdian;
    private ImageView mIvBack;
    private RelativeLayout mRlMsg;//消息

    @Override
    protected int setLayoutView() {
        return R.layout.activity_brand_goods;
    }

    @Override
    protected void initViews() {
        // Registration is needed for onEventMainThread to receive events, and it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(BrandGoodsActivity.this);//注册event事件

        brandNo = getIntent().getStringExtra("brandNo");

        // This is the activity layout's tv_brand_name. The header view has its own tv_brand_name,
        // bound below to mBrandName1.
        mBrandName = (TextView) findViewById(R.id.tv_brand_name);
        mIvMsg = (ImageView) findViewById(R.id.iv_msg);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        //recyclerView设置layoutManager
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Unlike the comment list, an exhausted list still gets loadMoreComplete here, so
                // the footer stops loading.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(BrandGoodsActivity.this);
        // The header is inflated without a parent and added through addHeaderView, so it scrolls
        // with the grid instead of staying fixed.
        View headVIew = LayoutInflater.from(BrandGoodsActivity.this).inflate(R.layout.layout_brand_head, null);
        mTitle = (TextView) headVIew.findViewById(R.id.tv_title);
        mIvBanner = (ImageView) headVIew.findViewById(R.id.iv_banner);
        mContent = (TextView) headVIew.findViewById(R.id.tv_content);
        mBrandIcon = (ImageView) headVIew.findViewById(R.id.iv_brand_icon);
        mGoodsCount = (TextView) headVIew.findViewById(R.id.tv_goods_num);
        mCollection = (TextView) headVIew.findViewById(R.id.tv_collect);
        mBrandName1 = (TextView) headVIew.findViewById(R.id.tv_brand_name);
        mListview.addHeaderView(headVIew);


        // Logged-out users never see the red dot. For logged-in users getMsgData decides whether
        // it shows.
        if (MyApplication.getInstance().isLogin()) {
            getMsgData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }

        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap checks login again, so a user who logs in after this screen opened goes
                // straight to messages.
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(BrandGoodsActivity.this, MessageActivity.class));
                }else{
                    startActivity(new Intent(BrandGoodsActivity.this,LoginActivity.class));
                }
            }
        });
        mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    // shopData is only set after getDatalist succeeds, so a tap before the first
                    // load, or after it failed, does nothing. Its collect flag picks whether to
                    // remove or add the collection.
                    if (shopData == null) {
                        return;
                    }
                    if (shopData.collect) {
                        delCollection();
                    } else {
                        addCollection();
                    }
                }else{
                    startActivity(new Intent(BrandGoodsActivity.this,LoginActivity.class));
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
     * Sends brandNo to add the collection. On success the button turns gray and reads as
     * collected. beginRefresh then reloads shopData, which brings the new collectionNo that
     * delCollection will need.
     */
    private void addCollection() {
        param.clear();
        param.put("brandNo", brandNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "addBrandCollection.do",
                ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure only the message is shown, and the button keeps its previous look.
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                mCollection.setBackgroundResource(R.drawable.type_bg_gray);
                mCollection.setText("已收藏");
                mCollection.setTextColor(getResources().getColor(R.color.text_gray));
                beginRefresh();
                Utils.showToast("收藏成功");
            }
        });
    }

    /**
     * Removes the collection by the collectionNo from the last list response. The click handler
     * returns early while shopData is null, so this only runs after a load.
     */
    private void delCollection() {
        param.clear();
        param.put("collectionNo", shopData.collectionNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "delCollection.do",
                ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // This restores the same "+ 收藏" look that getDatalist uses for an uncollected
                // brand. The following refresh sets it again from the server's flag.
                mCollection.setBackgroundResource(R.drawable.button_bg);
                mCollection.setText("+ 收藏");
                mCollection.setTextColor(getResources().getColor(R.color.white));
                beginRefresh();
                Utils.showToast("已取消收藏");
            }
        });
    }

    //拿消息状态
    private void getMsgData() {
        // The status request sends no parameters.
        param.clear();

        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        MessageData data = (MessageData) object;
                        if (data != null) {
                            // The dot shows if any one of the four message kinds is flagged. A
                            // null response leaves the dot as it was.
                            if (data.systemMessage || data.shoppingMessage || data.promotionMessage
                                    || data.exemptionMessage) {
                                mHongdian.setVisibility(View.VISIBLE);
                            } else {
                                mHongdian.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    //拿数据
    public void getDatalist(final boolean isRefresh) {
        // The page and brandNo are written on every call. A refresh sends page 1 because
        // beginRefresh resets it first.
        param.put("currentPage", Integer.toString(page));
        param.put("brandNo", brandNo);
        Log.e("BrandGoodsActivity", "getDatalist(BrandGoodsActivity.java:227)--> " + brandNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "brand/brandGoodsList.do", ProtocolManager.HttpMethod.POST,
                ShopData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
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

                        shopData = (ShopData) object;
                        // The button look is taken again from every response, so it follows the
                        // server's collect flag, including after add or remove.
                        if (shopData.collect) {
                            mCollection.setBackgroundResource(R.drawable.type_bg_gray);
                            mCollection.setText("已收藏");
                            mCollection.setTextColor(getResources().getColor(R.color.text_gray));
                        } else {
                            mCollection.setBackgroundResource(R.drawable.button_bg);
                            mCollection.setText("+ 收藏");
                            mCollection.setTextColor(getResources().getColor(R.color.white));
                        }

                        data = shopData.listObject;


                        ShopData.BrandVOData brandVO = shopData.brandVO;
                        // Header views change only when brandVO is present. Otherwise they keep
                        // the values from the previous load.
                        if (brandVO != null) {
                            ImageLoaderUtil.displayImage(brandVO.merchantImg, mBrandIcon,
                                    R.mipmap.icon_tupian_moren);
                            // An empty count shows nothing. A count of "12" shows "商品: 12".
                            mGoodsCount.setText(TextUtils.isEmpty(brandVO.goodsCount)?"":"商品: "+brandVO.goodsCount);
                            // The header name prefers companyName and falls back to brandName when
                            // companyName is empty. The title-bar name always uses brandName.
                            mBrandName1.setText(TextUtils.isEmpty(brandVO.companyName)?brandVO.brandName:brandVO.companyName);
                            mBrandName.setText(brandVO.brandName);
                            mTitle.setText(brandVO.title);
                            mContent.setText(brandVO.longTitle);
                            ImageLoaderUtil.displayImage(brandVO.img, mIvBanner, R.mipmap.icon_tupian_moren);
                        }

                        if (shopData != null) {

                        }
                        // A false value makes the next load-more only call loadMoreComplete
                        // without sending a request.
                        next = shopData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, ends loading and clears
                            // the grid. page stays 1.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                // For example, after page 1 loads, page becomes 2, so the next
                                // load-more requests page "2".
                                page++;
                            }
                        } else {
                            // On load-more the page moves forward even if the returned list is
                            // empty.
                            page++;
                            if (data == null || data.size() == 0) {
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
    public void onItemClick(View itemView, int position) {
        // Reads the item's data from the item view's tag and passes its goodNo under the "goodNo"
        // extra, the key AllCommentActivity also reads.
        ShopData.ShopDetailData data1 = (ShopData.ShopDetailData) itemView.getTag();
        Intent intent = new Intent(BrandGoodsActivity.this, ShopDetailActivity.class);
        intent.putExtra("goodNo", data1.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false means long presses are not consumed.
        return false;
    }

    @Override
    protected void onResume() {
        // The message status is fetched again each time the screen comes back, for example after
        // the user returns from MessageActivity.
        super.onResume();
        //刷新消息状态
        if (MyApplication.getInstance().isLogin()){
            getMsgData();
        }
    }

    //注册的event，只要有人发送过来我就接受
    public void onEventMainThread(Object object) {
        // Only EventBusPostData objects are handled, and all other posted objects are ignored.
        // Both come and whatGo are dereferenced, so a matching event must have both fields set.
        if (object instanceof EventBusPostData){
            EventBusPostData data = (EventBusPostData) object;
            if (data!=null){
                if (data.come.equals("ShopDetailActivity")){
                    if (data.whatGo.equals("OrderFragment")){
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(BrandGoodsActivity.this);//取消注册event事件
    }

}
