/*
 * Loads one product by goodNo and shows its banner, price, sales and stock, seckill window,
 * free-order terms, detail image and the first page of reviews. From here the user can favorite
 * the product or open spec selection. initData starts the detail request and the review request.
 * The detail response fills goodsData, and the spec, buy and favorite actions do nothing until it
 * arrives. Favoriting and unfavoriting both refetch the detail to refresh the favorite state.
 * Cart, spec, buy and favorite taps send a logged-out user to LoginActivity instead. The screen
 * registers with the default EventBus in initViews and unregisters in onDestroy; in between it
 * receives EventPostSku updates for the selected-spec line.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.CommentAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.CommentData;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.EventPostSku;
import com.pelvino.www.freesinglepurchase.bean.GoodsData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.MyListview;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情：extra "goodNo"（必有），"percent"（秒杀已抢百分比），"newUser"（新人体验，下单时 flg=1，
 * goodsDetail.do 顶层的 newUser 为 true 时也一样）。
 * 规格选择、加入购物车、立即购买都进 SkuActivity；SkuActivity 里选中的规格经 EventPostSku 回到这里显示。
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;
    private AdLoopView mLoopView;
    private TextView mTvTitle, mTvPrice, mTvSallNum, mTvPercent, mTvSeckill;
    private TextView mTvFreeLimit, mTvBack, mTvAmountIntro, mTvBackAmountIntro, mTvLimitIntro;
    private TextView mTvSelect, mTvIntro, mTvFlow, mTvCollateral, mTvCollect;
    private ImageView mIvDetailImg;
    private MyListview mLvComment;
    private CommentAdapter commentAdapter;

    /**
     * Product key sent by the detail, review and add-favorite requests.
     */
    private String goodNo;
    /**
     * Percentage text from the extra. The badge is shown only when this is non-empty.
     */
    private String percent;
    /**
     * Starts from the extra and can only be switched on, by a detail response with newUser true.
     * It is never switched off. toSku turns it into flg "1", or "" when false.
     */
    private boolean newUser;
    /**
     * Stays null until a detail response with a non-null obj arrives. Taps on spec, add, buy and
     * favorite are ignored while it is null.
     */
    private GoodsData.GoodsDetailData goodsData;
    /** 选中的规格，按属性名存，后选的替换先选的 */
    private Map<String, String> skuMap = new LinkedHashMap<>();
    /**
     * Shared by getDetail, addCollection and delCollection, each of which clears it first.
     * getComment builds its own local map instead.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void initViews() {
        // Registering here lets spec selections posted from SkuActivity reach onEventMainThread.
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        goodNo = getIntent().getStringExtra("goodNo");
        percent = getIntent().getStringExtra("percent");
        newUser = getIntent().getBooleanExtra("newUser", false);

        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("商品详情");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoopView = (AdLoopView) findViewById(R.id.ad_loopview);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvSallNum = (TextView) findViewById(R.id.tv_sall_num);
        mTvPercent = (TextView) findViewById(R.id.tv_percent);
        mTvSeckill = (TextView) findViewById(R.id.tv_seckill);
        mTvFreeLimit = (TextView) findViewById(R.id.tv_free_limit);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvAmountIntro = (TextView) findViewById(R.id.tv_amount_intro);
        mTvBackAmountIntro = (TextView) findViewById(R.id.tv_back_amount_intro);
        mTvLimitIntro = (TextView) findViewById(R.id.tv_limit_intro);
        mTvSelect = (TextView) findViewById(R.id.tv_select);
        mTvIntro = (TextView) findViewById(R.id.tv_intro);
        mTvFlow = (TextView) findViewById(R.id.tv_flow);
        mTvCollateral = (TextView) findViewById(R.id.tv_collateral);
        mIvDetailImg = (ImageView) findViewById(R.id.iv_detail_img);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mLvComment = (MyListview) findViewById(R.id.lv_comment);
        commentAdapter = new CommentAdapter(this);
        mLvComment.setAdapter(commentAdapter);
    }

    @Override
    protected void initData() {
        // For example, "35" shows "已抢35%". With null or empty text the badge keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(percent)) {
            mTvPercent.setVisibility(View.VISIBLE);
            mTvPercent.setText("已抢" + percent + "%");
        }
        // The two requests are independent, so the detail and the reviews can fill in either
        // order.
        getDetail();
        getComment();
    }

    @Override
    protected void setClickEvent() {
        // Every listener is this activity, and onClick tells them apart by view id.
        findViewById(R.id.ll_select).setOnClickListener(this);
        findViewById(R.id.tv_all_comment).setOnClickListener(this);
        findViewById(R.id.tv_cart).setOnClickListener(this);
        findViewById(R.id.tv_add_cart).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        mTvCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select:
                toSku("select");
                break;
            case R.id.tv_add_cart:
                toSku("add");
                break;
            case R.id.tv_buy:
                toSku("buy");
                break;
            case R.id.tv_all_comment:
                // Opening all reviews needs neither a login nor a loaded goodsData.
                Intent intent = new Intent(this, AllCommentActivity.class);
                intent.putExtra("goodNo", goodNo);
                startActivity(intent);
                break;
            case R.id.tv_cart:
                // Logged out opens LoginActivity and keeps this screen. Logged in posts the event
                // and closes this screen.
                if (MyApplication.getInstance().isLogin()) {
                    // MainActivity 切到购物车，中间的列表页收到后自行关闭
                    EventBusPostData busPostData = new EventBusPostData();
                    busPostData.setCome("ShopDetailActivity");
                    busPostData.setWhatGo("OrderFragment");
                    EventBus.getDefault().post(busPostData);
                    finish();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_collect:
                // Before the detail loads there is no collect flag and no collectionNo, so the tap
                // is ignored.
                if (goodsData == null) {
                    break;
                }
                if (MyApplication.getInstance().isLogin()) {
                    // Chooses the action from the last-loaded collect flag. The button text
                    // changes only after the refetch that follows success.
                    if (goodsData.collect) {
                        delCollection();
                    } else {
                        addCollection();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * type is one of "select", "add" or "buy" and is passed unchanged to SkuActivity together with
     * the whole goodsData. For example, newUser true gives flg "1" and false gives "".
     */
    private void toSku(String type) {
        if (goodsData == null) {
            return;
        }
        if (MyApplication.getInstance().isLogin()) {
            Intent intent = new Intent(this, SkuActivity.class);
            intent.putExtra("goodsdata", goodsData);
            intent.putExtra("type", type);
            intent.putExtra("flg", newUser ? "1" : "");
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Posts goodNo to goodsDetail.do and expects GoodsData. It runs on first load and again after
     * each favorite change. A failure only shows a toast, so the current views stay.
     */
    private void getDetail() {
        param.clear();
        param.put("goodNo", goodNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "goodsDetail.do", ProtocolManager.HttpMethod.POST,
                GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        GoodsData data = (GoodsData) object;
                        // 新人体验入口来的，或服务端说本用户可享新人价，下单都带 flg=1
                        newUser = newUser || data.newUser;
                        // A response without obj leaves goodsData and every view unchanged. Any
                        // newUser flag it carried has already been applied above.
                        if (data.obj != null) {
                            goodsData = data.obj;
                            showDetail();
                        }
                    }
                });
    }

    /**
     * Fills the views from goodsData. It is called only after goodsData has been assigned, so it
     * never sees null.
     */
    private void showDetail() {
        // Each banner URL becomes one ItemData with only imgUrl set. The id, link, text and type
        // are empty strings. With no bannerImgs, the loop view keeps its previous data.
        if (goodsData.bannerImgs != null) {
            LoopData loopData = new LoopData();
            List<LoopData.ItemData> items = new ArrayList<>();
            for (String img : goodsData.bannerImgs) {
                // ItemData is an inner class, so each item must be created through the loopData
                // instance.
                LoopData.ItemData itm = loopData.new ItemData();
                itm.id = "";
                itm.imgUrl = img;
                itm.link = "";
                itm.descText = "";
                itm.type = "";
                items.add(itm);
            }
            loopData.items = items;
            mLoopView.refreshData(loopData);
        }
        mTvTitle.setText(goodsData.detilsTiltle);
        // The amount is concatenated unformatted. For example, "99.00" shows "¥99.00".
        mTvPrice.setText("¥" + goodsData.orderAmount);
        mTvSallNum.setText("已售" + goodsData.sallNum + "件  库存" + goodsData.stock + "件");
        // The seckill line is shown only when the flag is set and seckillVO is present. A later
        // refetch never hides it again once it is visible.
        if (goodsData.isSecKill && goodsData.seckillVO != null) {
            mTvSeckill.setVisibility(View.VISIBLE);
            mTvSeckill.setText(goodsData.seckillVO.seckillName + "  " + goodsData.seckillVO.startTime
                    + "-" + goodsData.seckillVO.endTime);
        }
        mTvFreeLimit.setText(goodsData.freeLimit);
        mTvBack.setText(goodsData.back ? "需寄回" : "不需寄回");
        mTvAmountIntro.setText(goodsData.amountIntro);
        mTvBackAmountIntro.setText(goodsData.backAmountIntro);
        mTvLimitIntro.setText(goodsData.limitIntro);
        mTvIntro.setText(goodsData.intro);
        mTvFlow.setText(goodsData.flow);
        mTvCollateral.setText(goodsData.collateral);
        ImageLoaderUtil.displayImage(goodsData.detilExplainImg, mIvDetailImg, R.drawable.icon_tupian_moren);
        // Follows the server's collect flag on every detail load, including the refetch after
        // favoriting.
        mTvCollect.setText(goodsData.collect ? "已收藏" : "收藏");
    }

    /**
     * Requests only page 1 of reviews. Failures are silent, and a successful result replaces the
     * adapter's list.
     */
    private void getComment() {
        Map<String, String> map = new HashMap<>();
        map.put("goodNo", goodNo);
        map.put("currentPage", "1");
        ProtocolHelp.getInstance(this).protocolHelp(map, "showEvaluate.do", ProtocolManager.HttpMethod.POST,
                CommentData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                    }

                    @Override
                    public void success(Object object) {
                        CommentData commentData = (CommentData) object;
                        commentAdapter.setData(commentData.listObject);
                    }
                });
    }

    /**
     * Adds a favorite by goodNo. Removing one (delCollection) needs the collectionNo that only a
     * later detail load provides, which is why success refetches.
     */
    private void addCollection() {
        param.clear();
        param.put("goodNo", goodNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "addCollection.do", ProtocolManager.HttpMethod.POST,
                GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("收藏成功");
                        // 重新拿详情，更新 collect 和 collectionNo
                        getDetail();
                    }
                });
    }

    /**
     * Removes the favorite by the collectionNo from the last loaded detail. onClick calls this
     * only when goodsData is non-null.
     */
    private void delCollection() {
        param.clear();
        param.put("collectionNo", goodsData.collectionNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "delCollection.do", ProtocolManager.HttpMethod.POST,
                GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("已取消收藏");
                        getDetail();
                    }
                });
    }

    /**
     * SkuActivity 的规格格子（GrildAdapter）每选一个值就发一次
     */
    public void onEventMainThread(EventPostSku skuInfo) {
        // The key is the attribute name, so a second pick for the same attribute overwrites the
        // first, while LinkedHashMap keeps the order in which attributes were first chosen. For
        // example, 颜色=红, then 尺码=L, then 颜色=蓝 gives "已选：蓝 L"; trim removes the trailing space.
        skuMap.put(skuInfo.attrName, skuInfo.attrValue);
        StringBuilder sb = new StringBuilder("已选：");
        for (String value : skuMap.values()) {
            sb.append(value).append(" ");
        }
        mTvSelect.setText(sb.toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews, so this activity stops receiving EventPostSku
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
