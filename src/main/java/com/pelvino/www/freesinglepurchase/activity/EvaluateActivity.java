/*
 * Shows the ordered goods and sends a review made of a text memo and three star ratings for that
 * order row. The OrderBean from the intent fills the header in initData and supplies the
 * identifying numbers in submit. An empty memo stops the submission before any request is made.
 * The param map is rebuilt on every submit. Success shows a toast, posts an EventBusOrder to the
 * default EventBus, and closes the screen.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.bean.EventBusOrder;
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
 * 评价：extra "EvaluateActivity" 是订单行的 OrderBean。提交 createEvalaute.do 成功后发
 * EventBusOrder("CONFIRM_RECEIPT")，待评价和全部订单列表刷新。
 */
public class EvaluateActivity extends BaseActivity {
    private TitleBar mTitle;
    private ImageView mIvGoods;
    private TextView mTvGoodsTitle, mTvGoodsValues;
    private RatingBar mRbDescriptionMatch, mRbServiceAttitude, mRbLogisticsService;
    private EditText mEtMemo;
    private TextView mTvSubmit;
    /**
     * Order row read in initViews. initData and submit both assume the extra was present.
     */
    private OrderBean bean;
    /**
     * Request parameters shared across taps. submit clears the map before filling it.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initViews() {
        bean = (OrderBean) getIntent().getSerializableExtra("EvaluateActivity");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("发表评价");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mIvGoods = (ImageView) findViewById(R.id.iv_goods);
        mTvGoodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        mTvGoodsValues = (TextView) findViewById(R.id.tv_goods_values);
        mRbDescriptionMatch = (RatingBar) findViewById(R.id.rb_description_match);
        mRbServiceAttitude = (RatingBar) findViewById(R.id.rb_service_attitude);
        mRbLogisticsService = (RatingBar) findViewById(R.id.rb_logistics_service);
        mEtMemo = (EditText) findViewById(R.id.et_memo);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initData() {
        // With null goods, the header keeps its layout defaults. In that case submit sends
        // orderGoodsNo as its only identifying number.
        OrderGoods goods = bean.getOrderGoods();
        if (goods != null) {
            ImageLoaderUtil.displayImage(goods.getListIcon(), mIvGoods, R.drawable.icon_tupian_moren);
            mTvGoodsTitle.setText(goods.getGoodTitle());
            mTvGoodsValues.setText(goods.getValuees());
        }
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

    private void submit() {
        // trim makes whitespace-only input count as empty. Such input is rejected with a toast and
        // nothing is sent.
        String memo = mEtMemo.getText().toString().trim();
        if (TextUtils.isEmpty(memo)) {
            Utils.showToast("请填写评价内容");
            return;
        }
        // Clearing here stops keys from a failed earlier attempt from being resent.
        param.clear();
        putParam("orderGoodsNo", bean.getOrderGoodsNo());
        OrderGoods goods = bean.getOrderGoods();
        if (goods != null) {
            putParam("orderNo", goods.getOrderNo());
            putParam("goodNo", goods.getGoodNo());
            // goodAttrName is the same spec text shown in mTvGoodsValues, taken from getValuees.
            putParam("goodAttrName", goods.getValuees());
        }
        // The memo and the ratings bypass putParam. The memo is already known to be non-empty, and
        // each rating always yields a number.
        param.put("memo", memo);
        // The cast to int drops any fraction, so a bar at 3.5 sends "3" and a bar at 0 sends "0".
        // The same rule applies to the next two ratings.
        param.put("descriptionMatch", "" + (int) mRbDescriptionMatch.getRating());
        param.put("serviceAttitude", "" + (int) mRbServiceAttitude.getRating());
        param.put("logisticsService", "" + (int) mRbLogisticsService.getRating());
        ProtocolHelp.getInstance(this).protocolHelp(param, "createEvalaute.do", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("评价成功");
                        EventBus.getDefault().post(new EventBusOrder("CONFIRM_RECEIPT"));
                        // The event is posted before finish, so open order lists receive it while
                        // this screen closes.
                        finish();
                    }
                });
    }

    /**
     * Adds the pair only when the value is neither null nor empty.
     */
    private void putParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            param.put(key, value);
        }
    }
}
