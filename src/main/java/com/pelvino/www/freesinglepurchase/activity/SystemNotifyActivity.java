/*
 * Lists system notifications page by page from queryMallMsgList.do, and marks a notification read
 * when it is tapped. beginRefresh resets page to 1 and replaces the list with the response.
 * Reaching the end of the list calls getDatalist(false) only while the last response set next, and
 * that call appends its results. page holds the next page to request. The shared param map carries
 * msgType and currentPage for list requests and msgNo for read requests.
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
 * @function 系统通知
 */
public class SystemNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    /**
     * The next page to fetch, counting from 1; it advances after a refresh that returns items and
     * after every successful load-more.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    private NotifyAdapter adapter;
    private List<MsgData.MsgDetailData> data;
    /**
     * Copied from the last successful response; while it is false, load-more ends at once without
     * sending a request.
     */
    private boolean next = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {

        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("系统通知");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new NotifyAdapter(this);
        mListview.setAdapter(adapter);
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
     * 获取系统通知列表
     */
    public void getDatalist(final boolean isRefresh) {
        // param is not cleared here, so keys already in it, such as msgNo after an item click, are
        // sent along; currentPage is page as a string, for example "2" on the first load-more
        // after a refresh.
        param.put("msgType", "0");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(SystemNotifyActivity.this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failure only stops the matching loading indicator; page is unchanged, so the
                // next attempt asks for the same page again.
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
                MsgData msgData = (MsgData) object;
                data = msgData.listObject;
                next = msgData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, clears the adapter and uses the
                    // boolean form of loadMoreComplete; page stays at 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // After a refresh that returns items, page becomes 2, ready for the first
                        // load-more.
                        page++;
                    }

                } else {
                    // Advanced even when the page comes back empty; for example, an empty page 3
                    // leaves page at 4.
                    page++;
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
        // Resets paging and the list's load flags before requesting page 1; the success branch of
        // a refresh turns setIsLoadingDatah back off.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(View view, int position) {
        param.clear();
        // The cast requires the item view's tag to hold its MsgDetailData.
        MsgData.MsgDetailData msg = (MsgData.MsgDetailData) view.getTag();
        param.put("msgNo", msg.msgNo);
        // The read request and the detail screen start together: the detail opens without waiting,
        // and a successful read reloads the list from page 1 through beginRefresh.
        ProtocolHelp.getInstance(SystemNotifyActivity.this).protocolHelp(param, "readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                beginRefresh();
            }
        });
        Intent intent = new Intent(SystemNotifyActivity.this,MessageDetailActivity.class);
        intent.putExtra("title","系统通知");
        intent.putExtra("MessageDetailActivity",msg);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
