/*
 * Shows a paged list of messages requested with msgType 3, supports pull-to-refresh and load-more,
 * and marks a message as read when it is opened. beginRefresh resets paging and loads page 1. The
 * list's load-more callback requests the next page only while the last response reported more
 * pages. getDatalist keeps page pointing at the next page to request and either replaces or
 * appends the adapter items. Clicking an item posts readMsg.do, opens the detail screen at once
 * and, after a successful read, reloads from page 1.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.annotation.TargetApi;
import android.content.Intent;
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

public class FreeSingleNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener{

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private NotifyAdapter adapter;
    /**
     * Holds only the items of the latest response; the adapter is what accumulates pages.
     */
    private List<MsgData.MsgDetailData> data;
    /**
     * Copied from each successful response; load-more sends a request only while this is true.
     */
    private boolean next = false;
    /**
     * Next page to request, starting at 1. For example, a refresh sends 1 and, if items come back,
     * moves to 2. A following load-more sends 2 and moves to 3.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("免单通知");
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
                // With no further pages, the load-more state is simply closed without a request.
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
        // put leaves other keys in place, so a msgNo left by an item click is also sent with list
        // requests.
        param.put("msgType", "3");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do",
                ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object o) {
                        // The spinner or load-more state is closed first, before the response is
                        // read.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        MsgData msgData = (MsgData) o;
                        data = msgData.listObject;
                        next = msgData.next;

                        // An empty first page shows the placeholder, clears the adapter and marks
                        // loading finished, leaving page at 1. A non-empty first page replaces the
                        // adapter items and moves page to 2.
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
                            // During load-more, page advances even when the page comes back empty.
                            // An empty page calls loadMoreComplete(true); otherwise the items are
                            // appended.
                            page++;
                            if (data == null || data.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            }
                        }
                    }

                    @Override
                    public void fail(String s) {
                        // Failure only closes the spinner or load-more state. page and next keep
                        // their values, so the next attempt asks for the same page.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                    }

                });
    }

    @Override
    protected void beginRefresh() {
        // Restarts paging at 1 and resets the list's finished and loading flags before requesting.
        // Only a successful refresh sets the loading flag back to false.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }


    @TargetApi(16)
    @Override
    public void onItemClick(View view, int position) {
        // Clearing removes the list keys. They are put back by the next getDatalist, while msgNo
        // then stays in the map.
        param.clear();
        // The message comes from the clicked view's tag, not from position, so the adapter must
        // have tagged each item view with its MsgDetailData.
        final MsgData.MsgDetailData detailData = (MsgData.MsgDetailData) view.getTag();
        param.put("msgNo",detailData.msgNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "readMsg.do",
                ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object o) {
                        // A successful read reloads from page 1 and replaces all adapter items.
                        beginRefresh();
                    }

                    @Override
                    public void fail(String s) {
                        Utils.showToast(s);
                    }
                });
        // The detail screen opens immediately, without waiting for readMsg.do. The message object
        // is passed as an extra under the key MessageDetailActivity.
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("title","免单通知");
        intent.putExtra("MessageDetailActivity", detailData);
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returns false for every position; long presses trigger nothing here.
        return false;
    }
}
