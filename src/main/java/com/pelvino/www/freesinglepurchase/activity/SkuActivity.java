/*
 * Shows a product's spec-selection sheet. It reads the goods detail from the intent, lists its
 * attribute groups through SkuListAdapter, and matches the user's chosen attribute values against
 * the goods' price/stock entries to set the shown price and stockId. Choices arrive as
 * EventPostSku events on the EventBus. Once every attribute has a value, chang builds a sorted,
 * comma-joined key and looks it up in sortSkuinfos, which initViews filled using the same
 * normalization. The action buttons then post either createOrder.do or cart/addCart.do with the
 * quantity and stockId, and the quantity buttons keep the count between 1 and perBuyLimit.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.GrildAdapter;
import com.pelvino.www.freesinglepurchase.adapter.SkuListAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AttrAndValueesData;
import com.pelvino.www.freesinglepurchase.bean.EventPostSku;
import com.pelvino.www.freesinglepurchase.bean.GoodsData;
import com.pelvino.www.freesinglepurchase.bean.SkuData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ComparaIntStringUtil;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.NoDoubleClickListener;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTvBuy;
    private TextView mTvAdd;
    private LinearLayout mLlSeleteItem;
    private TextView mCount;
    private RelativeLayout mRlSubtract;
    private RelativeLayout mRlAdd;
    private TextView mTvPrice;
    private TextView mTvName;
    private TextView mTvCount;
    private TextView mTvFreeTerm;
    private ListView mTypeList;
    private ImageView mImg;
    private TextView mTvBack;
    private TextView mTvActionBuy;
    private View mClose;
    /**
     * Shared request parameters; toBuy and toAdd each clear it before filling, so no key from the
     * other request leaks in.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Maps a normalized value-id key to its price/stock entry. Ids are sorted with the same
     * comparator chang uses, so an entry listed as "5,2" and a selection collected as "2,5"
     * produce the same key.
     */
    Map<String, GoodsData.GoodsDetailData.PriceStocksData> sortSkuinfos = new HashMap<>();
    private GoodsData.GoodsDetailData goodsdata;
    private SkuListAdapter mListAdapter;
    private GrildAdapter mAdapter;
    /**
     * Stays 0 while priceStocks is null or empty and is then sent as an empty stockId. It is -1
     * after a lookup finds no entry, which blocks both requests. Otherwise it holds the matched
     * entry's stockId.
     */
    private int stockId=0;
    private String flg;
    private int select = 0;
    private String type;
    private String attrValue;
    private int valueId;
    private List<AttrAndValueesData> attrAndValuees;
    private List<GoodsData.GoodsDetailData.PriceStocksData> priceStocks;
    /**
     * Attribute name to chosen value id, with one entry per attribute; choosing again in the same
     * attribute replaces the earlier value.
     */
    private Map<String, String> skuMap = new HashMap<>();
    Map<String, String> names = new HashMap<>();
    private String vulueIds;
    private GoodsData.GoodsDetailData.PriceStocksData skuInfosData;
    /**
     * Routes the buy, add, action and close views, all through NoDoubleClickListener.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()){
                case R.id.tv_buy:
                    toBuy();
                    break;
                case R.id.tv_add:
                    toAdd();
                    break;
                case R.id.tv_action_buy:
                    // The single action button's behaviour depends on its label. It adds to the
                    // cart only when the label equals the one initViews sets for type "add"; every
                    // other label, including the layout's own, leads to toBuy.
                    String action = mTvActionBuy.getText().toString();
                    if ("加入购物车".equals(action)){
                        toAdd();
                    }else {
                        toBuy();
                    }
                    break;
                case R.id.close:
                    finish();
                    break;
            }
        }
    };
    @Override
    protected int setLayoutView() {
        return R.layout.activity_sku;
    }

    @Override
    protected void initViews() {
        // Registration is needed for onEventMainThread to receive selections, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        goodsdata = (GoodsData.GoodsDetailData) getIntent().getSerializableExtra("goodsdata");
        type = getIntent().getStringExtra("type");
        flg = getIntent().getStringExtra("flg");
        // Without the goodsdata extra, attrAndValuees and priceStocks stay null, so the list stays
        // empty and no keys are built.
        if (goodsdata!=null){
            attrAndValuees = goodsdata.attrAndValuees;
            priceStocks = goodsdata.priceStocks;
        }
        mTvActionBuy = (TextView) findViewById(R.id.tv_action_buy);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(noDoubleClickListener);
        mTvBuy = (TextView) findViewById(R.id.tv_buy);
        mTvBuy.setOnClickListener(noDoubleClickListener);
        mLlSeleteItem = (LinearLayout) findViewById(R.id.ll_selete_item);
        mCount = (TextView) findViewById(R.id.count);
        mRlSubtract = (RelativeLayout) findViewById(R.id.rl_subtract);
        mRlAdd = (RelativeLayout) findViewById(R.id.rl_add);
        mClose = findViewById(R.id.close);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvPrice = (TextView) findViewById(R.id.price);
        mTvName = (TextView) findViewById(R.id.name);
        mTvFreeTerm = (TextView) findViewById(R.id.tv_free_term);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mListAdapter = new SkuListAdapter(this);
        mTypeList.setAdapter(mListAdapter);
        mImg = (ImageView) findViewById(R.id.image);
        // "buy" and "add" hide the two-button row and show the single action button with the
        // matching label, "select" does the reverse, and any other type leaves the layout
        // defaults.
        if ("buy".equals(type)){
            mTvActionBuy.setText("立即购买");
            mLlSeleteItem.setVisibility(View.GONE);
            mTvActionBuy.setVisibility(View.VISIBLE);
        }else if ("add".equals(type)){
            mTvActionBuy.setText("加入购物车");
            mLlSeleteItem.setVisibility(View.GONE);
            mTvActionBuy.setVisibility(View.VISIBLE);
        }else if ("select".equals(type)){
            mLlSeleteItem.setVisibility(View.VISIBLE);
            mTvActionBuy.setVisibility(View.GONE);
        }
        if (attrAndValuees!=null){
            mListAdapter.setData(attrAndValuees);
        }
        if (priceStocks!=null&&priceStocks.size()>0){
            select = 1;
            // Builds one key per stock entry by splitting its valueIds, sorting and re-joining
            // them, so the lookup in chang does not depend on the order in which the server listed
            // the ids.
            for (int i = 0; i < priceStocks.size(); i++) {
                GoodsData.GoodsDetailData.PriceStocksData skuInfosData = priceStocks.get(i);
                String[] spl = skuInfosData.valueIds.split(",");
                Arrays.sort(spl, new ComparaIntStringUtil());
                StringBuffer sbb = new StringBuffer();
                // Joins with commas but none after the last id, e.g. ["2","5"] becomes "2,5",
                // matching the join in chang.
                for (int j = 0; j < spl.length; j++) {
                    if (j == spl.length-1){
                        sbb.append(spl[j]);
                    }else {
                        sbb.append(spl[j]+",");
                    }
                }
                sortSkuinfos.put(sbb.toString(), skuInfosData);
            }
            // Runs the lookup once with whatever selections exist yet, so price and stockId start
            // from a defined state.
            chang();
        }
    }

    @Override
    protected void initData() {
        // Shows the per-person purchase limit followed by a highlighted free-shipping note.
        String htmlStr = "<font >  (每人限购 "+ goodsdata.perBuyLimit +"件/</font><font color='#e0027b'>包邮</font>)";
        mTvCount.setText(Html.fromHtml(htmlStr));
        mTvPrice.setText("¥"+goodsdata.orderAmount);
        mTvName.setText(goodsdata.detilsTiltle);
        ImageLoaderUtil.displayImage(goodsdata.buyIcon,mImg,0);
        mTvFreeTerm.setText(goodsdata.freeLimit);
        if (goodsdata.back){
            mTvBack.setText("需寄回");
        }else {
            mTvBack.setText("不需寄回");
        }
    }

    @Override
    protected void setClickEvent() {
        mTvActionBuy.setOnClickListener(noDoubleClickListener);
        mRlSubtract.setOnClickListener(this);
        mRlAdd.setOnClickListener(this);
        mClose.setOnClickListener(noDoubleClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_subtract:
                // The count has to parse as an integer; decrementing stops at 1, so a shown 1
                // triggers the toast instead.
                int currentCount = Integer.parseInt(mCount.getText().toString());
                if (currentCount > 1) {
                    mCount.setText("" + (currentCount - 1));
                } else {
                    Utils.showToast(SkuActivity.this, "已经是最少的啦，不能再减了");
                }
                break;
            case R.id.rl_add:
                int count = Integer.parseInt(mCount.getText().toString());
                // The upper bound is perBuyLimit. With a limit of 2, a count of 1 becomes 2, and
                // the next tap only shows the toast.
                if (count < goodsdata.perBuyLimit) {
                    mCount.setText("" + (count + 1));
                } else {
                    Utils.showToast(SkuActivity.this, "已经最多啦，不能再加了");
                }
                break;
        }
    }

    private void toBuy() {
        String cell = MyApplication.getInstance().getCell();
        param.clear();
        // Only a flg of exactly "1" is passed through; any other value, including null, is sent as
        // an empty string.
        if ("1".equals(flg)){
            param.put("flg","1");
        }else {
            param.put("flg","");
        }
        param.put("goodNo",goodsdata.goodNo);
        param.put("goodNum",mCount.getText().toString());
        // -1 means the chosen combination has no stock entry, so no order is created.
        if (stockId == -1){
            Utils.showToast("暂无库存");
        }else {
            if (stockId==0){
                param.put("stockId","");
            }else {
                param.put("stockId",""+stockId);
            }
            param.put("cell",cell);
            // On bizSucc with a non-null obj, opens SubmitOrderActivity with parentNo and closes
            // this sheet. With a null obj the sheet stays open silently, and a business failure
            // shows errMsg.
            ProtocolHelp.getInstance(this).protocolHelp(param, "createOrder.do", ProtocolManager.HttpMethod.POST, SkuData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    Utils.showToast(message);
                }

                @Override
                public void success(Object object) {
                    SkuData skuData = (SkuData) object;
                    Log.e("sku_debug", "success: ---------------------------" + skuData.toString());
                    if (skuData.bizSucc) {
                        SkuData.SkuDetailData mSkuDetailData = skuData.obj;
                        if (mSkuDetailData != null) {
                            Intent intent = new Intent(SkuActivity.this,SubmitOrderActivity.class);
                            intent.putExtra("parentNo",mSkuDetailData.parentNo);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastUtils.showToast(skuData.errMsg);
                    }
                }
            });
        }
    }

    private void toAdd() {
        param.clear();
        // The cart request uses the keys goodsNo and goodsNum and sends no cell, unlike the order
        // request.
        param.put("goodsNo", goodsdata.goodNo);
        param.put("goodsNum",mCount.getText().toString());
        if ("1".equals(flg)){
            param.put("flg","1");
        }else {
            param.put("flg","");
        }
        if (stockId == -1){
            Utils.showToast("暂无库存");
        }else {
            if (stockId==0){
                param.put("stockId","");
            }else {
                param.put("stockId",""+stockId);
            }
            ProtocolHelp.getInstance(this).protocolHelp(param, "cart/addCart.do", ProtocolManager.HttpMethod.POST, SkuData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    Utils.showToast(message);
                }

                @Override
                public void success(Object object) {
                    SkuData mSkuData = (SkuData) object;
                    if (mSkuData.bizSucc) {
                        Utils.showToast("添加成功，在购物车等待亲哟");
                    }else {
                        Utils.showToast(mSkuData.errMsg);
                    }
                    // The sheet closes after any server reply, whether the add succeeded or not;
                    // only a transport failure keeps it open.
                    finish();
                }
            });
        }
    }
    /**
     * EventBus delivers onEventMainThread events on the main thread, so the UI can be updated
     * directly. The lookup waits until the number of chosen attributes equals the number of
     * attribute groups. For example, with colour and size it runs only after both have been
     * picked.
     */
    public void onEventMainThread(EventPostSku skuInfo) {
        skuMap.put(skuInfo.attrName,""+skuInfo.valueId);
        if (attrAndValuees!=null&&attrAndValuees.size() == skuMap.size()) {
            chang();
        }
    }
    List<String> valueIds = new ArrayList<>();
private void chang(){
    // The field list is reused, so it is cleared first. Its order comes from the HashMap, which is
    // why the ids are sorted before joining.
    valueIds.clear();
    for (Map.Entry<String,String> entry:skuMap.entrySet()){
        valueIds.add(entry.getValue());
    }
    Collections.sort(valueIds, new ComparaIntStringUtil());
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < valueIds.size(); i++) {
        if (i==valueIds.size()-1){
            sb.append(valueIds.get(i));
        }else {
            sb.append(valueIds.get(i)+",");
        }
    }
    vulueIds = sb.toString();
    // A key found means the exact combination exists; the loop then picks that one entry and
    // applies its price and stockId.
    if (sortSkuinfos.containsKey(vulueIds)){
        for (Map.Entry<String, GoodsData.GoodsDetailData.PriceStocksData> entry : sortSkuinfos.entrySet()) {
            if (vulueIds.equals(entry.getKey())) {
                skuInfosData = entry.getValue();
                changUi();
            }
        }
    }else {
        // A combination missing from sortSkuinfos reverts to the base price and marks the sheet as
        // out of stock.
        noChangUi();
    }
}

    /**
     * Restores the goods' base orderAmount and sets stockId to -1 so that toBuy and toAdd refuse
     * to send.
     */
    private void noChangUi() {
        mTvPrice.setText("¥"+goodsdata.orderAmount);
        stockId = -1;
    }

    /**
     * Shows the matched entry's price and keeps its stockId for the next request.
     */
    private void changUi() {
        mTvPrice.setText("¥"+skuInfosData.price);
        stockId = skuInfosData.stockId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the list adapter that the screen is paused.
        mListAdapter.setPause(true);
    }
}
