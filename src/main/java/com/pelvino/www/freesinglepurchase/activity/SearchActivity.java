/*
 * Search screen that switches between goods and brand search, shows hot keywords from hotSearch.do
 * and keeps a search history in SharedPreferences. The selected tab is shown only by text colour
 * and an arrow icon, and getSearchType reads that colour back to choose the result screen.
 * Submitting a keyword through the keyboard's search action or the cancel/confirm button adds it
 * to the in-memory history, saves it and opens the goods or brand result activity. The history is
 * stored as the list's toString form and parsed back in showSearchHistory. The screen also
 * registers with EventBus and closes itself on one specific navigation event.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.HotKeyData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.tandong.sa.eventbus.EventBus;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-搜索页面
 * 1.可进行商品搜索
 * 2.品牌搜索
 * 3.搜索历史记录缓存到本地（sharedpre）
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra key that carries the keyword to both result activities.
     */
    public static final String KEYWORD = "keyword";

    private static final String TAG = "SearchActivity";
    private static final String SP_FILE = "search_history";
    /**
     * Single preferences key under which the whole history list is stored as one string.
     */
    private static final String SP_FLAG = "keyword";

    private EditText mSearchView;
    private TextView mSearchBrand;
    private TextView mSearchOrder;
    private TagFlowLayout mHotSearch;
    private TextView mClearSearch;
    private TagFlowLayout mTflSearchHistory;
    private TextView mCancel;
    private LinearLayout mSearchHistory;

    /**
     * Assigned only in showSearchHistory, so search and the clear dialog depend on that having run
     * first.
     */
    private SharedPreferences sp;
    /**
     * Keywords in insertion order without duplicates; this is the list that gets saved and shown
     * as history tags.
     */
    ArrayList<String> historyStrings = new ArrayList<>();
    /**
     * Last URL-encoded type; if encoding fails, the previous value is sent again.
     */
    private String typeEncode;
    /**
     * Sent to hotSearch.do; switchSearchTab changes it together with the tab colours.
     */
    String type = "GOODS";


    @Override
    protected int setLayoutView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        // Paired with unregister in onDestroy; without registration, onEventMainThread would never
        // receive the close event.
        EventBus.getDefault().register(this);
        mSearchView = (EditText) findViewById(R.id.et_search_keyword);
        mSearchHistory = (LinearLayout) findViewById(R.id.ll_search_history);
        mHotSearch = (TagFlowLayout) findViewById(R.id.hot_search);
        mClearSearch = (TextView) findViewById(R.id.clear_search);
        mTflSearchHistory = (TagFlowLayout) findViewById(R.id.tfl_search_history);
        mCancel = (TextView) findViewById(R.id.cancel);
        mSearchBrand = (TextView) findViewById(R.id.tv_search_brand);
        mSearchOrder = (TextView) findViewById(R.id.tv_search_order);
    }

    @Override
    protected void initData() {
        showKeyboard();
        getHotKeyWord(type);
        showSearchHistory();
    }

    @Override
    protected void setClickEvent() {
        mSearchBrand.setOnClickListener(this);
        mSearchOrder.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mClearSearch.setOnClickListener(this);
        mSearchView.addTextChangedListener(this);
        // Only the IME search action is handled here; other editor actions pass through untouched.
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) mSearchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before leaving for the result screen, using the currently
                    // focused window's token.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Whitespace-only input passes this check and is then trimmed, so an empty
                    // string can still be searched.
                    if (!TextUtils.isEmpty(mSearchView.getText())) {
                        String trim = mSearchView.getText().toString().trim();
                        search(trim);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_order:
                switchSearchTab(false);
                break;
            case R.id.tv_search_brand:
                switchSearchTab(true);
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.clear_search:
                showDeleteDialog();
                break;
        }
    }

    // 点击取消按钮/确定，即代表搜搜该关键字
    public void cancel() {
        // The button text is set in onTextChanged: empty input closes the screen, otherwise the
        // untrimmed text is searched.
        String key = mSearchView.getText().toString();
        if (TextUtils.isEmpty(key)) {
            finish();
        } else {
            search(key);
        }
    }

    // 搜索该关键字
    public void search(String key) {
        // Repeat searches do not grow the history; a new keyword is appended at the end.
        if (!historyStrings.contains(key)) {
            historyStrings.add(key);
        }
        // Saves the whole list each time in ArrayList.toString form, e.g. "[shoes, bag]", the
        // format showSearchHistory parses back.
        sp.edit().putString(SP_FLAG, historyStrings.toString()).apply();

        // True means the goods tab is selected, so the goods result screen opens.
        if (getSearchType()) {
            startOrderActivity(key);
        } else {
            startBrandActivity(key);
        }
    }

    // 展示清空确认的对话框
    public void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clear_search_history, null);
        // Uses a custom layout, so the dialog's own two buttons are wired below instead of builder
        // buttons.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        view.findViewById(R.id.tv_dialog_clear_history_ca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_clear_history_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mSearchHistory.setVisibility(View.GONE);
                historyStrings.clear();
                // Clears the entire preferences file; the shown code stores only the history key
                // there.
                sp.edit().clear().apply();
            }
        });
    }

    // 展示搜索历史 并为历史记录中的item 设置点击事件
    private void showSearchHistory() {
        sp = getSharedPreferences(SP_FILE, MODE_PRIVATE);
        String historyList = sp.getString(SP_FLAG, "");
        if (TextUtils.isEmpty(historyList)) {
            mSearchHistory.setVisibility(View.GONE);
        } else {
            // Undoes the toString form: "[shoes, bag]" becomes "shoes, bag" after removing the
            // brackets, then splits on ", " into "shoes" and "bag".
            String substring = historyList.substring(1, historyList.length() - 1);
            String[] split = substring.split(", ");
            for (String s : split) {
                historyStrings.add(s);
            }
            mSearchHistory.setVisibility(View.VISIBLE);
            // The history tags reuse the hot-keyword adapter, so clicking one opens results for
            // the current tab without adding it to history again.
            mTflSearchHistory.setAdapter(new HotKeyAdapter(historyStrings));
        }
    }

    /**
     * Builds one clickable TextView per keyword for both the hot-search and history flow layouts.
     */
    public class HotKeyAdapter extends TagAdapter<String> {

        public HotKeyAdapter(List datas) {
            super(datas);
        }

        public HotKeyAdapter(String[] datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, final String s) {
            // Inflated against mHotSearch only for layout params; attachToRoot is false, so the
            // flow layout adds the view itself.
            TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_keyword, mHotSearch, false);
            tv.setText(s);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tab is checked at click time, so the same tag opens goods or brand
                    // results depending on the current selection.
                    if (getSearchType()) {
                        startOrderActivity(s);
                    } else {
                        startBrandActivity(s);
                    }
                }
            });
            return tv;
        }
    }
    // 搜索商品
    public void startOrderActivity(String s) {
        Intent intent = new Intent();
        intent.setClass(this, SearchOrderResultActivity.class);
        intent.putExtra(KEYWORD, s);
        startActivity(intent);
    }

    // 搜索品牌
    public void startBrandActivity(String s) {
        Intent intent = new Intent();
        intent.setClass(this, SearchBrandResultActivity.class);
        intent.putExtra(KEYWORD, s);
        startActivity(intent);
    }

    // 判断是搜索商品还是品牌
    public boolean getSearchType() {
        // The red text colour on the goods tab is the only record of which tab is selected;
        // switchSearchTab sets it.
        int color = mSearchOrder.getCurrentTextColor();
        return getResources().getColor(R.color.red_color) == color;
    }

    /**
     * @param isSearchBrand 查找品牌还是商品
     *                      切换品牌搜索 商品搜索的状态
     */
    public void switchSearchTab(boolean isSearchBrand) {
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_shangjiantou);
        // setCompoundDrawables draws nothing without bounds, so they are set from the icon's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isSearchBrand) {
            mSearchBrand.setTextColor(getResources().getColor(R.color.red_color));
            mSearchOrder.setTextColor(getResources().getColor(R.color.text_gray));
            mSearchBrand.setCompoundDrawables(null, null, null, drawable);
            mSearchOrder.setCompoundDrawables(null, null, null, null);
            // Changing the type also reloads hot keywords, so the tags match the new tab.
            type = "BRAND";
            getHotKeyWord(type);
            mSearchView.setHint("搜索品牌");
        } else {
            mSearchOrder.setTextColor(getResources().getColor(R.color.red_color));
            mSearchBrand.setTextColor(getResources().getColor(R.color.text_gray));
            type = "GOODS";
            getHotKeyWord(type);
            mSearchView.setHint("搜索商品");
            mSearchOrder.setCompoundDrawables(null, null, null, drawable);
            mSearchBrand.setCompoundDrawables(null, null, null, null);
        }
    }

    // 弹出输入法
    private void showKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the soft keyboard for the search field with no extra options.
        im.showSoftInput(mSearchView, 0);
    }

    private void getHotKeyWord(String type) {
        Map<String, String> param = new HashMap<>();
        try {
            // For GOODS or BRAND, UTF-8 URL encoding leaves the ASCII letters unchanged.
            typeEncode = URLEncoder.encode(type, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("type", typeEncode);
        ProtocolHelp.getInstance(SearchActivity.this).protocolHelp(param, "hotSearch.do", ProtocolManager.HttpMethod.POST, HotKeyData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {

            }

            @Override
            public void success(Object object) {
                // Replaces the adapter each time, so switching tabs swaps the whole hot-keyword
                // set.
                HotKeyData hotKeyData = (HotKeyData) object;
                //热门搜索
                mHotSearch.setAdapter(new HotKeyAdapter(hotKeyData.listObject));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // An empty field makes the button read cancel; otherwise it reads confirm and searches.
        if (charSequence.length() == 0) {
            mCancel.setText("取消");
        } else {
            mCancel.setText("确定");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Receives every posted event on the main thread and closes the search screen only when an
     * EventBusPostData comes from ShopDetailActivity and heads to OrderFragment.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof EventBusPostData) {
            EventBusPostData eventBusPostData = (EventBusPostData) obj;
            if (eventBusPostData != null
                    && eventBusPostData.come.equals("ShopDetailActivity")
                    && eventBusPostData.whatGo.equals("OrderFragment")) {
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
