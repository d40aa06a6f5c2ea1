/*
 * Lists shopping notifications (message type "1") in a paged list with pull-to-refresh, and marks
 * a message read when it is opened. beginRefresh resets the page to 1 and calls getDatalist(true),
 * which replaces the adapter contents. The scroll listener calls getDatalist(false), which
 * appends, but only while the last response reported more data. Both paths share the page counter
 * and the param map. Tapping an item posts readMsg.do and opens MessageDetailActivity at once;
 * when the read call succeeds, the list refreshes from page 1.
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

public class ShopingNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private WrapRecyclerView mListview;
    private NotifyAdapter adapter;
    /**
     * Shared by getDatalist and onItemClick. getDatalist only overwrites its two keys, so a msgNo
     * put here by onItemClick is still in the map for later list requests.
     */
    private Map<String, String> param = new HashMap<>();
    private List<MsgData.MsgDetailData> data;
    /**
     * Set from the next flag of each successful response; onLoadMore reads it to decide whether to
     * fetch or just close the loading footer.
     */
    private boolean next = false;// 是否还有更多数据
    private TitleBar mTitle;
    /**
     * Next page to request. Example: a refresh asks for page 1 and, if items came back, moves this
     * to 2; the next load-more asks for 2 and moves it to 3.
     */
    private int page = 1;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("购物通知");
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
                // With no more data, the footer is closed without a request, so the list does not
                // stay in its loading state.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    public void getDatalist(final boolean isRefresh) {
        param.put("msgType", "1");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Closes whichever indicator started the request, so the spinner stops on a
                // network error; page and items are unchanged, so the same page is requested again
                // next time.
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

                // The refresh path replaces the list. An empty result shows the empty view, clears
                // the adapter and closes the footer as finished, and page stays at 1.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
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
                    // Load-more advances the page even when the response is empty; the true
                    // argument closes the footer as finished.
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
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(View view, int position) {
        // Cleared so that readMsg.do receives only msgNo.
        param.clear();
        // The item data comes from the clicked view's tag rather than from the position argument.
        MsgData.MsgDetailData detailData = (MsgData.MsgDetailData) view.getTag();
        param.put("msgNo", detailData.msgNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                beginRefresh();
            }
        });
        // Runs right after the read request is queued and does not wait for its result; the
        // refresh in its success callback runs whenever the reply arrives.
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("title", "购物通知");
        intent.putExtra("MessageDetailActivity", detailData);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
