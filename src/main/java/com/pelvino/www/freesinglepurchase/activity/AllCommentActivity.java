/*
 * Shows the customer evaluations for one good, named by the "goodNo" intent extra, as a
 * single-column list that is filled one page at a time from "showEvaluate.do". beginRefresh starts
 * over at page 1 and replaces the list. The list's load-more listener asks for the next page only
 * while the last response said more pages exist. Both paths go through comment(), which shares the
 * param map, the page counter and the next flag with them.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.ShopCommentAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshActivity;
import com.pelvino.www.freesinglepurchase.bean.CommentData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCommentActivity extends RefreshActivity {

    private WrapRecyclerView mListview;
    private ShopCommentAdapter adapter;
    private ImageView mIvImg;
    private TitleBar mTitle;
    private List<CommentData.CommentDetailData> datas;
    private String goodNo;

    private Map<String, String> param = new HashMap<>();
    /**
     * One-based page number sent as "currentPage". It moves forward only after a successful
     * response.
     */
    private int page = 1;
    /**
     * Starts false, so load-more does nothing until a response reports that another page exists.
     */
    private boolean next = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_all_comment;
    }

    @Override
    protected void initViews() {
        goodNo = getIntent().getStringExtra("goodNo");

        ImageView mIvTitle = (ImageView) findViewById(R.id.iv_title);
        mIvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new ShopCommentAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When next is false the event is ignored here and loadMoreComplete is not called.
                if (next) comment(false);
            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        comment(true);
    }

    /**
     * isRefresh picks between replacing the adapter's items (refresh) and appending to them (load
     * more). Each callback first stops the indicator that matches the path that started the
     * request.
     */
    private void comment(final boolean isRefresh) {
        // Cleared so that every request sends only goodNo and currentPage.
        param.clear();
        param.put("goodNo", goodNo);
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "showEvaluate.do", ProtocolManager.HttpMethod.POST,
                CommentData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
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
                CommentData commentData = (CommentData) object;
                datas = commentData.listObject;
                next = commentData.next;
                if (!next) {
                    // The list's load-more switch simply follows the server's next flag.
                    mListview.setCannleLoadMore(false);
                } else {
                    mListview.setCannleLoadMore(true);
                }

                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, marks loading finished and clears
                    // the adapter. page stays 1, so the next refresh asks for page 1 again.
                    if (datas == null || datas.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(datas);
                        // After page 1 loads, page becomes 2, so the next load-more sends
                        // currentPage "2".
                        page++;
                    }
                } else {
                    // On load-more the page moves forward even when the returned list is empty.
                    page++;
                    if (datas == null || datas.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(datas);
                    }
                }
            }
        });
    }
}
