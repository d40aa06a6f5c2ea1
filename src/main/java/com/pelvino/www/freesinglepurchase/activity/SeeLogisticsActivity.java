/*
 * Shows the logistics tracking for one order. It reads orderNo from the launching Intent, posts it
 * to queryExpress.do and fills the header from the response: consignee, address, express number
 * and name, status, and the first product image with a count. It also fills a list of tracking
 * entries. The base class's refresh hook calls beginRefresh, which resets the list's flags and
 * calls getDatalist(true); load-more calls getDatalist(false) only while next is true. The
 * isRefresh flag picks which progress indicator to stop and whether the entries replace the list
 * or are appended to it.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.SeeLogisticsAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.ExpressData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询物流详情
 */
public class SeeLogisticsActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private TitleBar mTitle;
    private TextView mTvAddress;
    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvOrderNo;
    private TextView mTvLogisticsNo;
    private TextView mTvLogisticsName;
    private ImageView mIvImg;
    private TextView mTvOrderNum;
    private TextView mTvState;
    private WrapRecyclerView mListview;
    private SeeLogisticsAdapter adapter;
    /**
     * Gates onLoadMore: while false, scrolling to the end only closes the footer's loading state
     * and sends no request.
     */
    private boolean next = false;
    /**
     * Tracking entries from the latest response, replaced on every successful call.
     */
    private List<ExpressData.ObjBean> data;
    private String orderNo;
    /**
     * Reused request map shared by every call; getDatalist clears it first so only orderNo is
     * sent.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_see_logistics;
    }

    @Override
    protected void initViews() {
        // Read once here; every later refresh or load-more sends this same order number.
        orderNo = getIntent().getStringExtra("orderNo");
        //标题
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("查询物流");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvOrderNo = (TextView) findViewById(R.id.tv_orderNo);
        mTvLogisticsNo = (TextView) findViewById(R.id.tv_logisticsNo);
        mTvLogisticsName = (TextView) findViewById(R.id.tv_logistics_name);
        //商品这几件
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvOrderNum = (TextView) findViewById(R.id.tv_img_num);
        //订单物流状态
        mTvState = (TextView) findViewById(R.id.tv_state);
        //物流信息详情
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        //设置布局管理器
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        //初始化适配器
        adapter = new SeeLogisticsAdapter(this);
        //为recyclerView添加adapter
        mListview.setAdapter(adapter);

        // When next is false the footer is closed at once, so it does not stay in a loading state
        // with no request pending.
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
    }


    /**
     * 从网络获取物流信息
     */
    public void getDatalist(final boolean isRefresh) {
        // Clearing first keeps keys from any earlier request out of this one.
        param.clear();
        param.put("orderNo", orderNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryExpress.do", ProtocolManager.HttpMethod.POST, ExpressData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure only the active indicator is stopped; the views keep whatever the
                // last successful response put there.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                // Stops the indicator before parsing, so it is closed even when the response is
                // null and the method returns early.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                ExpressData expressData = (ExpressData) object;
                if (expressData != null) {
                    // Concatenating with an empty string turns the getters' values into text
                    // whatever their type.
                    mTvLogisticsNo.setText("" + expressData.getExpressNu());
                    mTvLogisticsName.setText("" + expressData.getExpressName());
                    mTvState.setText("" + expressData.getStatus());

                } else {
                    // Nothing to show; the spinner has already been stopped above.
                    return;
                }
                data = expressData.getObj();
                // Strips any "收货地址：" prefix already in the server value before adding one, so the
                // label is not doubled.
                mTvAddress.setText("收货地址：" + expressData.getConsigneeAddress().replace("收货地址：", ""));
                mTvName.setText("收货人：" + expressData.getConsignee());
                mTvTel.setText("" + expressData.getConsigneeCell());
                mTvOrderNo.setText("" + expressData.getExpressNu());
                // Only the first icon is loaded, but the count covers all of them; three icons
                // show the first image and "共3件商品". With no icons the default image is shown and
                // the count text is left as it was.
                if (expressData.getListIcons() != null && expressData.getListIcons().size() > 0) {
                    Picasso.with(SeeLogisticsActivity.this).load(expressData.getListIcons().get(0)).placeholder(R.mipmap.icon_tupian_moren).error(R.mipmap.icon_tupian_moren).fit().into(mIvImg);
                    mTvOrderNum.setText("共" + expressData.getListIcons().size() + "件商品");
                } else {
                    mIvImg.setImageResource(R.mipmap.icon_tupian_moren);
                }

                mListview.setCannleLoadMore(false);
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    // Clears the loading flag that beginRefresh set to true.
                    mListview.setIsLoadingDatah(false);
                    // A refresh replaces the list: three entries hide the empty view and show
                    // those three, while zero entries show the empty view, close load-more with
                    // true and clear the adapter.
                    if (data != null && data.size() != 0) {
                        dismissEmpty();
                        adapter.setItemLists(data);
                    } else {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    }
                } else {
                    // A load-more appends to the adapter; an empty page only closes the footer
                    // with true.
                    if (data != null && data.size() != 0) {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    } else {
                        mListview.loadMoreComplete(true);
                    }
                }
            }
        });


    }


    @Override
    protected void beginRefresh() {
        // Resets the list's finish flag and marks it loading before the request, so the success
        // branch for a refresh can clear the loading flag again.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
