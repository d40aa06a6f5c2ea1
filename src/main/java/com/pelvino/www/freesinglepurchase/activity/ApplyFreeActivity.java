/*
 * Shows one order row's goods and its sign-in progress, and submits a free-order application for
 * that row. The OrderBean from the intent fills the views in initData and supplies the order
 * numbers that submit sends. Each submit clears the shared param map and adds only the numbers
 * that are non-empty. On success the screen posts an EventBusPostData to the default EventBus and
 * then closes. On failure it stays open so the user can tap submit again.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderGoods;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请免单：extra "ApplyFreeActivity" 是订单行的 OrderBean。提交 freeAplly.do? 成功后通知订单页
 * （come "ApplyFreeActivity"），OrderActivity 回到第一页、ApplyFreeFragment 刷新。
 */
public class ApplyFreeActivity extends BaseActivity {
    private TitleBar mTitle;
    private ImageView mIvGoods;
    private TextView mTvGoodsTitle, mTvGoodsValues, mTvGoodsAmount, mTvFreeLimit, mTvBack, mTvSignCount;
    private TextView mTvSubmit;
    /**
     * Order row read in initViews from the extra. Both initData and submit use it, so both assume
     * the extra was present.
     */
    private OrderBean bean;
    /**
     * Request parameters reused across taps. submit clears the map first, so keys from an earlier
     * failed attempt are not sent again on a retry.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_apply_free;
    }

    @Override
    protected void initViews() {
        bean = (OrderBean) getIntent().getSerializableExtra("ApplyFreeActivity");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("申请免单");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mIvGoods = (ImageView) findViewById(R.id.iv_goods);
        mTvGoodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        mTvGoodsValues = (TextView) findViewById(R.id.tv_goods_values);
        mTvGoodsAmount = (TextView) findViewById(R.id.tv_goods_amount);
        mTvFreeLimit = (TextView) findViewById(R.id.tv_free_limit);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvSignCount = (TextView) findViewById(R.id.tv_sign_count);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initData() {
        // 从订单头那一行来的 OrderBean 没有 orderGoods
        OrderGoods goods = bean.getOrderGoods();
        // When goods is null, the image and goods texts keep their layout defaults. The sign-in
        // line below is still filled from the bean itself.
        if (goods != null) {
            ImageLoaderUtil.displayImage(goods.getListIcon(), mIvGoods, R.drawable.icon_tupian_moren);
            mTvGoodsTitle.setText(goods.getGoodTitle());
            mTvGoodsValues.setText(goods.getValuees());
            // Two-decimal amount followed by the quantity. For example, allAmount 12.5 and goodNum
            // 2 give "¥12.50  x2". String.format without a Locale uses the device default, so the
            // decimal separator follows the device setting.
            mTvGoodsAmount.setText("¥" + String.format("%.2f", goods.getAllAmount()) + "  x" + goods.getGoodNum());
            mTvFreeLimit.setText(goods.getFreeLimitStr());
            mTvBack.setText(goods.isBack() ? "需寄回" : "无需寄回");
        }
        // Required and completed sign-ins are concatenated as returned. For example, 10 and 3 give
        // "应签到10次，已签到3次".
        mTvSignCount.setText("应签到" + bean.getFreeSingups() + "次，已签到" + bean.getFreeCurrentSingup() + "次");
    }

    @Override
    protected void setClickEvent() {
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Posts the collected numbers to "freeAplly.do?" and expects a BaseData response. A failure
     * shows the server's message as a toast and leaves the screen open.
     */
    private void submit() {
        param.clear();
        // 各调用方给的 OrderBean 带的编号不同（订单详情页来的没有 orderGoodsNo），有的都带上
        putParam("orderGoodsNo", bean.getOrderGoodsNo());
        putParam("freeNo", bean.getFreeNo());
        // orderNo exists only on the nested OrderGoods. A bean without goods sends only whichever
        // of orderGoodsNo and freeNo are set.
        if (bean.getOrderGoods() != null) {
            putParam("orderNo", bean.getOrderGoods().getOrderNo());
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "freeAplly.do?", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("申请已提交");
                        EventBusPostData busPostData = new EventBusPostData();
                        busPostData.setCome("ApplyFreeActivity");
                        busPostData.setWhatGo("OrderFragment");
                        EventBus.getDefault().post(busPostData);
                        // finish runs after the post, so listeners get the event even though this
                        // screen then closes.
                        finish();
                    }
                });
    }

    /**
     * Skips null and empty values through TextUtils.isEmpty, so no blank key is sent. If every
     * number is empty, the request goes out with an empty map.
     */
    private void putParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            param.put(key, value);
        }
    }
}
