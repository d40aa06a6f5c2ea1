/*
 * Shows goods matching a keyword in a two-column grid, with four sort tabs, pull-to-refresh and
 * paged loading. The keyword arrives in the intent and is placed in the search box. Every search
 * goes through getDataList, which reads the box text, URL-encodes it and posts it to
 * searchGoods.do with the current page and sort type. Refreshes, tab clicks and the keyboard
 * search action reset the page to 1 and replace the list. Load-more uses the stored next page and
 * appends, but only while the last response said more pages exist. A separate msgStatus.do request
 * drives the message red dot, and an EventBus event can close the screen.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.GoodsSearchListAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.SearchOrderData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own grid item listener and sort tab click listener, and also declares the
 * TextWatcher methods, all three of which are empty.
 */
public class SearchOrderResultActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener, View.OnClickListener, TextWatcher {
    private ImageView mIvBack;//返回
    private ImageView mIvMsg;//消息
    private EditText mEtSearchView;//搜索框
    private ImageView mIvHongdian;//消息红点
    private RelativeLayout mRlMsg;//消息布局
    private TextView mTvAll, mTvSale, mTvPrice, mTvTime;
    private LinearLayout mLlAll, mLlSale, mLlPrice, mLlTime;
    private ImageView mIvAllImg, mIvSaleImg, mIvPriceImg, mIvTimeImg, mHongdian;
    private ImageView mImgEmpty;
    /**
     * Keyword from the "keyword" intent extra; it is only used to prefill the search box.
     */
    private String extra;

    /**
     * Holds only the items of the most recent response; the adapter holds the accumulated list on
     * screen.
     */
    private List<SearchOrderData.ListObjectBean> data;
    private GoodsSearchListAdapter adapter;

    private WrapRecyclerView mListview;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * The server's flag for whether more pages exist; while false, load-more just closes its
     * indicator without a request.
     */
    private boolean next = false;
    /**
     * Page number the next getDataList call sends: 1 for a fresh search, 2 after a refresh
     * succeeds, then one higher after each load-more response.
     */
    private int page = 1; // 起始页码
    /**
     * One request map reused by getData and getDataList; each clears it first, so keys from one
     * request never leak into the other.
     */
    private Map<String, String> param = new HashMap<String, String>();
    private String mSearch;
    /**
     * URL-encoded form of mSearch that is actually sent, e.g. "red wine" becomes "red+wine".
     */
    private String mSearchEncode;
    /**
     * Sort state of the All, Sales, Price and Time tabs in that order: 0 for not selected, 1 for
     * the DESC sort (ALL on the All tab) and 2 for the ASC sort. After any click at most one of
     * them is non-zero.
     */
    private int tag = 0, tag1 = 0, tag2 = 0, tag3 = 0;//记录点击的状态
    /**
     * Sort value sent as sortType; selectItem sets it before each search.
     */
    private String sortType = "ALL";

    @Override
    protected int setLayoutView() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this screen exists.
        EventBus.getDefault().register(this);
        extra = getIntent().getStringExtra("keyword");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMsg = (ImageView) findViewById(R.id.iv_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mEtSearchView = (EditText) findViewById(R.id.et_search_view);
        mIvHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);

        //排序方式
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        mTvSale = (TextView) findViewById(R.id.tv_sale);
        mLlSale = (LinearLayout) findViewById(R.id.ll_sale);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlTime = (LinearLayout) findViewById(R.id.ll_time);

        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);

        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsSearchListAdapter(this);
        mListview.setAdapter(adapter);

        mEtSearchView.setText(extra);
        // Moves the cursor to the end of the prefilled keyword so typing continues after it.
        etext = mEtSearchView.getText();
        Selection.setSelection(etext, etext.length());

        // Called when the list reaches its end; next decides whether another page is fetched or
        // the footer is just closed.
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {

            @Override
            public void onLoadMore() {
                if (next) {
                    getDataList(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        mIvAllImg = (ImageView) findViewById(R.id.iv_all_img);
        mIvSaleImg = (ImageView) findViewById(R.id.iv_sale_img);
        mIvPriceImg = (ImageView) findViewById(R.id.iv_price_img);
        mIvTimeImg = (ImageView) findViewById(R.id.iv_time_img);
        mLlAll.setOnClickListener(this);
        mLlSale.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
        // Starts with the All tab in state 1. selectItem(0, 1) sets sortType to "ALL" and page to
        // 1 and issues the first search, so the initial results load here.
        tag = 1;
        selectItem(0, tag);
        initData();
        // The red dot is only requested for a logged-in user.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }

        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query, and an empty box is ignored
                // after the keyboard is hidden. Returning false leaves the action to default
                // handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mEtSearchView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!TextUtils.isEmpty(mEtSearchView.getText())) {
                        page = 1;
                        getDataList(true);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDataList(true);
    }

    /**
     * Posts msgStatus.do with no parameters and shows the red dot if any of the four message flags
     * is true, hiding it otherwise. A null result leaves the dot as it is, and failure shows the
     * server message as a toast.
     */
    private void getData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST,
                MessageData.class, new ProtocolHelp.HttpCallBack() {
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
     * isRefresh decides both which indicator to stop and whether the result replaces the list or
     * is appended. Failure only stops the indicator and leaves page, next and the list unchanged,
     * so the same page is requested again next time.
     */
    private void getDataList(final boolean isRefresh) {
        mSearch = mEtSearchView.getText().toString();
        param.clear();
        try {
            // UTF-8 encoding turns non-ASCII keywords into percent-escapes before they go into the
            // request.
            mSearchEncode = URLEncoder.encode(mSearch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("keyWord", mSearchEncode);
        param.put("currentPage", Integer.toString(page));
        param.put("sortType", sortType);

        ProtocolHelp.getInstance(this).protocolHelp(param, "searchGoods.do", ProtocolManager.HttpMethod.POST,
                SearchOrderData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        if (isRefresh) {
                            mPtrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        if (isRefresh) {
                            mPtrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        SearchOrderData shopData = (SearchOrderData) object;
                        data = shopData.listObject;
                        // next is taken from every successful response, so load-more stops as soon
                        // as the server reports no further page.
                        next = shopData.next;
                        if (isRefresh) {
                            mPtrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // An empty first page shows the empty image, closes the footer as
                            // finished and clears the adapter, so results from the previous
                            // keyword or sort do not stay visible.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                // Page 1 has just arrived, so the next load-more asks for page 2.
                                page = 2;
                            }
                        } else {
                            // Advanced even when the page is empty. Example: after a refresh page
                            // is 2; load-more fetches page 2 and then sets page to 3.
                            page++;
                            // An empty page marks loading finished; otherwise the items are
                            // appended to what the adapter already holds.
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
    protected void showEmpty() {
        mImgEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dismissEmpty() {
        mImgEmpty.setVisibility(View.GONE);
    }

    protected void initData() {
        // The message icon opens the message list for a logged-in user and the login screen
        // otherwise; login is checked at click time.
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(SearchOrderResultActivity.this, MessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchOrderResultActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void submit() {
        // validate
        String search = mEtSearchView.getText().toString().trim();
        // Input is trimmed first, so a box holding only spaces counts as empty and shows the
        // prompt toast.
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(this, "搜索商品", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Each tab click zeroes the other three states and moves its own from 0 to 1, 1 to 2 or 2 back
     * to 1. The first click therefore picks state 1, and further clicks toggle between 1 and 2.
     * Example: clicking Price twice sends PRICE_DESC, then PRICE_ASC.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all:
                tag1 = 0;
                tag2 = 0;
                tag3 = 0;
                if (tag == 0) {
                    tag = 1;
                } else if (tag == 1) {
                    tag = 2;
                } else if (tag == 2) {
                    tag = 1;
                }
                selectItem(0, tag);
                break;
            case R.id.ll_sale:
                tag = 0;
                tag2 = 0;
                tag3 = 0;
                if (tag1 == 0) {
                    tag1 = 1;
                } else if (tag1 == 1) {
                    tag1 = 2;
                } else if (tag1 == 2) {
                    tag1 = 1;
                }
                selectItem(1, tag1);
                break;
            case R.id.ll_price:
                tag = 0;
                tag1 = 0;
                tag3 = 0;
                if (tag2 == 0) {
                    tag2 = 1;
                } else if (tag2 == 1) {
                    tag2 = 2;
                } else if (tag2 == 2) {
                    tag2 = 1;
                }
                selectItem(2, tag2);
                break;
            case R.id.ll_time:
                tag = 0;
                tag1 = 0;
                tag2 = 0;
                if (tag3 == 0) {
                    tag3 = 1;
                } else if (tag3 == 1) {
                    tag3 = 2;
                } else if (tag3 == 2) {
                    tag3 = 1;
                }
                selectItem(3, tag3);
                break;
        }
    }

    /**
     * Highlights the layout at position and greys the icons of the other three. For the chosen
     * tab, state 1 selects the DESC sort and state 2 the ASC sort, except All, which sends "ALL"
     * for both and only swaps its icon. Each non-zero state resets page to 1 and reruns the
     * search. sortType must be set before getDataList, which reads it. The tag parameter hides the
     * field of the same name.
     */
    private void selectItem(int position, int tag) {
        mLlAll.setSelected(position == 0);
        mLlSale.setSelected(position == 1);
        mLlPrice.setSelected(position == 2);
        mLlTime.setSelected(position == 3);
        if (position == 0) {
            if (tag == 0) {
                mIvAllImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "ALL";
                page = 1;
                getDataList(true);
                mIvAllImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "ALL";
                page = 1;
                getDataList(true);
                mIvAllImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvAllImg.setImageResource(R.drawable.icon_quanhui);
        }

        if (position == 1) {
            if (tag == 0) {
                mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "SELL_DESC";
                page = 1;
                getDataList(true);
                mIvSaleImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "SELL_ASC";
                page = 1;
                getDataList(true);
                mIvSaleImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
        }

        if (position == 2) {
            if (tag == 0) {
                mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "PRICE_DESC";
                page = 1;
                getDataList(true);
                mIvPriceImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "PRICE_ASC";
                page = 1;
                getDataList(true);
                mIvPriceImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position == 3) {
            if (tag == 0) {
                mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "LIMIT_DESC";
                page = 1;
                getDataList(true);
                mIvTimeImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "LIMIT_ASC";
                page = 1;
                getDataList(true);
                mIvTimeImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the item bean from the clicked view's tag, so the adapter must store it there,
        // then opens the detail screen with its goodNo.
        SearchOrderData.ListObjectBean detailData = (SearchOrderData.ListObjectBean) view.getTag();
        Intent intent = new Intent(this, ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    /**
     * Returns false so long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Refreshes the red dot each time the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Editable text of the search box, used in initViews to put the cursor at the end.
     */
    private Editable etext;

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * EventBus calls this on the main thread for any posted object. Only an EventBusPostData whose
     * come is "ShopDetailActivity" and whose whatGo is "OrderFragment" closes this screen.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) object;
            if (postData != null) {
                if (postData.come.equals("ShopDetailActivity") && postData.whatGo.equals("OrderFragment")) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
