/*
 * Shows the brand search results for a keyword passed in the launching intent, and lets the user
 * search again from the same box. Search requests go to "searchBrands.do" one page at a time,
 * using the shared page, next and param fields. A pull-to-refresh, or the keyboard search key,
 * replaces the list; scrolling to the end appends the next page. A separate "msgStatus.do" request
 * turns the message red dot on or off. Item clicks open the brand's goods or the login screen, and
 * an EventBus event can close the activity.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.BrandSearchListAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.SearchBrandData;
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

/**
 * 搜索结果
 */
public class SearchBrandResultActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private WrapRecyclerView mListview;
    private PtrClassicFrameLayout mPtrFrame;
    private EditText mEtSearchView;
    private ImageView mIvBack;
    private RelativeLayout mRlMsg;
    private ImageView mHongdian;
    private ImageView mImgEmpty;
    private String extra;
    private ImageView mIvHongdian;
    /**
     * Both requests share this map: getData clears it, and getDataList only overwrites currentPage
     * and keyWord.
     */
    private HashMap<String,String> param = new HashMap<>();
    private List<SearchBrandData.ListObjectBean> data;
    private BrandSearchListAdapter adapter;
    /**
     * Next page number to send. It is reset to 1 on refresh and goes up after each response, so
     * after a non-empty refresh it is 2 for the first load-more.
     */
    private int page = 1;
    /**
     * The server's flag for whether more pages exist; onLoadMore only requests another page when
     * it is true.
     */
    private boolean next = false;
    private String mSearch; // 输入搜索的品牌
    /**
     * The UTF-8 URL-encoded form of mSearch sent as keyWord, so a space becomes "+".
     */
    private String mSearchEncode; // 编码

    @Override
    protected int setLayoutView() {
        return R.layout.activity_search_brand_result;
    }

    @Override
    protected void initViews() {
        // Registering here makes onEventMainThread receive posts. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mEtSearchView = (EditText) findViewById(R.id.et_search_view);
        mIvHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);

        // Must run after the findViewById lookups above, because initData uses mListview,
        // mEtSearchView and mRlMsg.
        initData();
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }

        // 键盘搜索键触发搜索
        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the IME search action starts a search. Returning false in every case leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mEtSearchView
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // 不能为空
                    if (TextUtils.isEmpty(mEtSearchView.getText())) {
                        return false;
                    }
                    // A new keyword starts again from the first page, and getDataList(true)
                    // replaces the list instead of appending.
                    page = 1;
                    getDataList(true);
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
     * Sends an empty param map to msgStatus.do; the red dot shows if any of the four message flags
     * is true and hides otherwise.
     */
    private void getData() {
        param.clear();
        ProtocolHelp.getInstance(SearchBrandResultActivity.this).protocolHelp(
                param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String str) {
                        Utils.showToast(str);
                    }

                    @Override
                    public void success(Object object) {
                        MessageData data = (MessageData) object;
                        if(data!=null){
                            if(data.systemMessage==true||data.shoppingMessage==true||data.promotionMessage==true||data.exemptionMessage==true){
                                mHongdian.setVisibility(View.VISIBLE);
                            }else {
                                mHongdian.setVisibility(View.GONE);
                            }

                        }

                    }
                });
    }
    /**
     * Wires the recycler view, adapter and load-more listener, pre-fills the search box and sets
     * up the message entry.
     */
    protected void initData() {
        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrandSearchListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // With no further page, the load-more spinner is stopped at once instead of
                // sending a request.
                if(next) {
                    getDataList(false);
                }else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);

        // 接收上文传递的值
        extra = getIntent().getStringExtra("keyword");
        mEtSearchView.setText(extra);
        Editable etext = mEtSearchView.getText();
        Selection.setSelection(etext, etext.length());

        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen needs a login, so logged-out users are sent to LoginActivity
                // instead.
                if(MyApplication.getInstance().isLogin()){
                    startActivity(new Intent(SearchBrandResultActivity.this,MessageActivity.class));
                }else{
                    startActivity(new Intent(SearchBrandResultActivity.this,LoginActivity.class));
                }
            }
        });
    }

    /**
     * Reads and encodes the current box text on every call, so a load-more uses whatever is typed
     * now. isRefresh decides whether the result replaces or extends the list, and which spinner to
     * stop.
     */
    private void getDataList(final boolean isRefresh) {
        mSearch = mEtSearchView.getText().toString();
        try {
            mSearchEncode = URLEncoder.encode(mSearch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("currentPage", page+"");
        param.put("keyWord", mSearchEncode);
        ProtocolHelp.getInstance(SearchBrandResultActivity.this).protocolHelp(
                param, "searchBrands.do", ProtocolManager.HttpMethod.POST, SearchBrandData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String str) {
                        // On failure only the spinner for this request is stopped; page and the
                        // list stay unchanged.
                        if (isRefresh){
                            mPtrFrame.refreshComplete();
                        }else {
                            mListview.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        // Stops the indicator that started this request before the response data
                        // is used.
                        if (isRefresh){
                            mPtrFrame.refreshComplete();
                        }else {
                            mListview.loadMoreComplete();
                        }
                        SearchBrandData shopData = (SearchBrandData)object;
                        data = shopData.listObject;
                        next = shopData.next;
                        // Refresh branch: a non-empty page replaces the adapter's items and moves
                        // page to 2. An empty result shows the empty image, marks loading finished
                        // and clears the adapter.
                        if(isRefresh) {
                            mPtrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            if (null != data && data.size() != 0) {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            } else {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            }
                        }else{
                            // Load-more branch: page goes up on every successful response, and an
                            // empty page signals the end through loadMoreComplete(true).
                            page++;
                            if(null != data && data.size() != 0){
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            }else{
                                mListview.loadMoreComplete(true);
                            }
                        }

                    }
                });
    }

    /**
     * Shows a toast when the trimmed box text is empty and otherwise does nothing further.
     */
    private void submit() {
        String search = mEtSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(this, "搜索品牌", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked bean is read from the view's tag rather than looked up by position, and it
        // is only used when non-null and the user is logged in.
        SearchBrandData.ListObjectBean mListObjectBean = (SearchBrandData.ListObjectBean) view.getTag();
        if (MyApplication.getInstance().isLogin()) {
            if (mListObjectBean != null) {
                Intent intent = new Intent(this, BrandGoodsActivity.class);
                // BrandGoodsActivity receives the brand through the "brandNo" extra.
                intent.putExtra("brandNo",mListObjectBean.brandNo);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false means long clicks are not consumed.
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }

    }
    /**
     * Called on the main thread for posted events. The activity closes only for an
     * EventBusPostData whose come is "ShopDetailActivity" and whose whatGo is "OrderFragment".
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
        // Unregisters the subscriber registered in initViews, so a destroyed activity no longer
        // receives events.
        EventBus.getDefault().unregister(this); // 注销EventBus
    }
}
