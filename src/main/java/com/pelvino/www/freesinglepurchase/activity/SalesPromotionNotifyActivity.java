/*
 * Shows a paged list of promotion messages (msgType 2) loaded from queryMallMsgList.do, using
 * pull-to-refresh from RefreshActivity and load-more from WrapRecyclerView. beginRefresh resets
 * the page to 1 and calls getDatalist(true). Each load-more calls getDatalist(false), but only
 * while the last response reported next. Both paths share the page counter, the next flag, data
 * and the param map. onItemClick reuses that map to mark a message read through readMsg.do and
 * opens its detail screen; a successful read triggers a full refresh.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.NotifyAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.MsgData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包名：com.pelvino.www.freesinglepurchase.activity
 * 促销通知
 */

public class SalesPromotionNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private NotifyAdapter adapter;
    private List<MsgData.MsgDetailData> data;
    /**
     * More-pages flag copied from the last successful response; it stays false until the first
     * success, so an early load-more just completes.
     */
    private boolean next = false;
    /**
     * Page to request next: a refresh asks for 1 and moves it to 2, then each load-more sends the
     * current value and adds one (2, then 3, and so on).
     */
    private int page = 1;//默认页数是1
    /**
     * Request parameters shared by the list and read requests, so each use must overwrite or clear
     * the keys it depends on.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("促销通知");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new NotifyAdapter(this);
        mListview.setAdapter(adapter);


        // Load-more only requests another page when the server said more exist; otherwise it just
        // ends the loading footer so it does not spin.
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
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

    public void getDatalist(boolean isRefresh) {
        // Values are sent as strings, so the message type and page number are converted before
        // each request.
        param.put("msgType", 2 + "");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(SalesPromotionNotifyActivity.this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                // A failed refresh must both stop the pull indicator and clear the loading flag
                // set in beginRefresh; a failed load-more only ends the footer.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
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
                MsgData msgData = (MsgData) object;
                // Holds only the latest page, not the whole list, and onItemClick checks it for
                // null before reacting; an empty load-more keeps the page before it.
                if (isRefresh || msgData.listObject != null) {
                    data = msgData.listObject;
                }
                // Taken from every successful response, so the last page fetched decides whether
                // onLoadMore fires again.
                next = msgData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, marks loading as finished and
                    // clears the adapter; page stays at 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    }
                } else {
                    // Advanced before the emptiness check, so an empty load-more still moves the
                    // counter on.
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
    protected void beginRefresh() {
        // Page and footer state are reset before the request so the refresh always fetches page 1
        // and re-enables load-more.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(View view, int position) {
        // Drops msgType and currentPage left by the list request so readMsg.do receives only
        // msgNo.
        param.clear();
        if (data != null) {
            // The message comes from the clicked view's tag rather than from data, since data
            // holds only the latest page.
            MsgData.MsgDetailData msgDetailData = (MsgData.MsgDetailData) view.getTag();
            param.put("msgNo", msgDetailData.msgNo);
            ProtocolHelp.getInstance(SalesPromotionNotifyActivity.this).protocolHelp(param, "readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    Utils.showToast(message);
                }

                @Override
                public void success(Object object) {
                    // A successful read reloads from page 1, so the list reflects the message's
                    // new read state.
                    beginRefresh();
                }
            });

            // The detail screen opens at once and does not wait for readMsg.do to answer.
            Intent intent = new Intent(SalesPromotionNotifyActivity.this, MessageDetailActivity.class);
            intent.putExtra("title","促销通知");
            intent.putExtra("MessageDetailActivity", msgDetailData);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
