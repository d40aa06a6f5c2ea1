/*
 * Shows a two-column grid of goods loaded page by page from "goodsList.do", with four sort
 * headers, a category popup, and sign-in and message shortcuts. Tapping a sort header cycles that
 * header's tag and calls selectItem, which sets sortType, resets page to 1 and reloads through
 * getDatalist(true). Pull-to-refresh (beginRefresh) and scroll-to-end load-more also go through
 * getDatalist. The goods, message-status and category requests all share the param map.
 * onItemClick serves both the goods adapter and the popup's category adapter, and tells them apart
 * by whether mPopupWindow is non-null.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.MessageActivity;
import com.pelvino.www.freesinglepurchase.activity.SearchActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SignInActivity;
import com.pelvino.www.freesinglepurchase.activity.TypeGoodsActivity;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.GoodsListAdapter;
import com.pelvino.www.freesinglepurchase.adapter.TypePopupAdapter;
import com.pelvino.www.freesinglepurchase.base.RefreshFragment;
import com.pelvino.www.freesinglepurchase.bean.CatListData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.ShopData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragment extends RefreshFragment implements
  BaseRecyclerAdapter.OnRecyclerViewListener, View.OnClickListener{

    private LinearLayout mLlSign;//签到
    private RelativeLayout mRlMsg;//消息
    private ImageView mHongdian;//红点

    private WrapRecyclerView mListview;//商品显示
    private GoodsListAdapter adapter;
    /**
     * Copied from each successful goods response; load-more asks for another page only while this
     * is true.
     */
    private boolean next = false;
    /**
     * Next page number to send. Sort changes and beginRefresh set it to 1, a successful refresh
     * sets it to 2, and each successful load-more adds one.
     */
    private int page = 1;
    /**
     * Holds only the page from the latest response; the adapter keeps the accumulated list.
     */
    private List<ShopData.ShopDetailData> data;
    /**
     * Shared request map. getData and typeData clear it, and getDatalist puts back currentPage and
     * sortType, so a goods request sent after either call carries only those two keys.
     */
    private Map<String, String> param = new HashMap<>();
    public List<LoopData.ItemData> items= new ArrayList<>();

    private LinearLayout mLlType, mLlAll, mLlSale, mLlPrice, mLlTime;//类型，全部，销量，价格，时效
    private ImageView mIvAllImg, mIvSaleImg, mIvPriceImg, mIvTimeImg;

    private PopupWindow mPopupWindow;
    private TypePopupAdapter popupAdapter;
    /**
     * Latest category list, sent to TypeGoodsActivity together with the tapped category.
     */
    private List<CatListData.CatDetailData> listObject1;
    /**
     * One state per header: tag for All, tag1 for Sales, tag2 for Price, tag3 for Time. 0 means
     * not selected, and 1 and 2 are the two directions that selectItem maps to a sortType.
     */
    private int tag = 0, tag1 = 0, tag2 = 0, tag3 = 0;//用于标记排序升降序
    /**
     * Sent as "sortType" with every goods request; selectItem sets it to one of the ALL, SELL_*,
     * PRICE_* or LIMIT_* values.
     */
    private String sortType = "ALL";//排序方式,默认ALL

    @Override
    protected int setLayout() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initViews() {
        //搜索
        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        mLlSign = (LinearLayout) view.findViewById(R.id.ll_sign);
        mRlMsg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        mHongdian = (ImageView) view.findViewById(R.id.iv_hongdian);

        //商品列表
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        // Two columns, so goods fill the grid in rows of two.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When the last response said there is no next page, the loading footer is just
                // closed and no request is sent.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }

            }
        });
        // The fragment also registers itself with the popup's category adapter, which is why
        // onItemClick has two branches.
        adapter.setOnRecyclerViewListener(this);

        //类型选择
        mLlType = (LinearLayout) view.findViewById(R.id.ll_type);
        mLlAll = (LinearLayout) view.findViewById(R.id.ll_all);
        mLlSale = (LinearLayout) view.findViewById(R.id.ll_sale);
        mLlPrice = (LinearLayout) view.findViewById(R.id.ll_price);
        mLlTime = (LinearLayout) view.findViewById(R.id.ll_time);

        mIvAllImg = (ImageView) view.findViewById(R.id.iv_all_img);
        mIvSaleImg = (ImageView) view.findViewById(R.id.iv_sale_img);
        mIvPriceImg = (ImageView) view.findViewById(R.id.iv_price_img);
        mIvTimeImg = (ImageView) view.findViewById(R.id.iv_time_img);

        mLlAll.setOnClickListener(this);
        mLlSale.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
        mLlType.setOnClickListener(this);

        //初始化，默认选中全部
        tag = 1;
        // Marks All as selected in its first direction, which sets sortType to "ALL" and sends the
        // first goods request as a refresh.
        selectItem(0, tag);

        initData();

        //判断登录后获取消息状态
        if (MyApplication.getInstance().isLogin()) {
            // Shows the red dot only after a status request for a logged-in user; a guest never
            // sees it.
            getData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }

    }

    //列表数据
    public void getDatalist(final boolean isRefresh) {
        // page goes out as a string. For example, after a refresh succeeds page is 2, so the next
        // load-more sends "2" and moves page to 3 on success.
        param.put("currentPage",  Integer.toString(page));
        param.put("sortType", sortType);

        ProtocolHelp.getInstance(getActivity()).protocolHelp(param,
                "goodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On failure only the matching indicator is stopped. page and next stay as
                        // they were, so the next load-more asks for the same page again.
                        if (isRefresh) {
                            if (ptrFrame != null)
                                ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        // The indicator is stopped before the response is read, so it closes even
                        // if the list is empty.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        ShopData shopData = (ShopData) object;
                        data = shopData.listObject;
                        next = shopData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            // Clears the loading flag that beginRefresh set to true.
                            mListview.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, calls loadMoreComplete
                            // with true and clears the adapter. page stays 1 in this case.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                // The first page is now shown, so the next load-more asks for page
                                // 2.
                                page = 2;
                            }
                        } else {
                            // page advances even when the returned page is empty.
                            page++;
                            if (data == null || data.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                // A load-more appends to the existing items instead of replacing
                                // them.
                                adapter.add(data);
                            }
                        }

                    }
                });

    }


    @Override
    protected void beginRefresh() {
            // A refresh keeps the current sortType and reloads from the first page.
            page = 1;
            mListview.setIsLoadFinish(false);
            mListview.setIsLoadingDatah(true);

            getDatalist(true);
    }

    //请求消息状态
    private void getData() {
        // Clearing the shared map keeps goods keys out of the status request.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "msgStatus.do",
                ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                MessageData data = (MessageData) object;
                if (data != null) {
                    // The dot is shown if any of the four message flags is true and hidden
                    // otherwise. A null response leaves it unchanged.
                    if (data.systemMessage || data.shoppingMessage
                            || data.promotionMessage || data.exemptionMessage) {
                        mHongdian.setVisibility(View.VISIBLE);
                    } else {
                        mHongdian.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    protected void initData() {

        // Both shortcuts check login when tapped. A guest goes to LoginActivity instead of the
        // sign-in or message screen.
        mLlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivity(intent);

                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }



    @Override
    public void onItemClick(View view, int position) {
        // A non-null popup means the tap came from the category adapter. The popup is closed and
        // nulled before the category screen opens, so later taps go to the goods branch.
        if(mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            CatListData.CatDetailData mCatDetailData = (CatListData.CatDetailData) view.getTag();
            Intent intent = new Intent(getActivity(), TypeGoodsActivity.class);
            intent.putExtra("catDetailData", mCatDetailData);
            // The whole category list goes along with the tapped item. The cast to Serializable
            // assumes the list object can be serialized.
            intent.putExtra("catDetailDatalist", (Serializable) listObject1);
            startActivity(intent);
        } else {
            // Goods taps read the item object from the view's tag and pass only its goodNo to the
            // detail screen.
            ShopData.ShopDetailData detailData = (ShopData.ShopDetailData) view.getTag();
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra("goodNo", detailData.goodNo);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onResume() {
        // The status check runs on every resume, so the dot updates after the user returns from
        // the message or login screen.
        super.onResume();
            //判断登录后获取消息状态
            if (MyApplication.getInstance().isLogin()) {
                getData();
            } else {
                mHongdian.setVisibility(View.GONE);
            }

    }

    @Override
    public void onClick(View view) {

        // Tapping a header resets the other three tags to 0 and moves its own tag 0→1, 1→2, 2→1.
        // For example, the first tap on Price gives tag2=1 (PRICE_DESC), a second tap gives 2
        // (PRICE_ASC), and a third gives 1 again. Tapping Sales in between resets tag2, so Price
        // restarts at PRICE_DESC.
        switch (view.getId()) {
            case R.id.ll_all:
                tag1 = 0;
                tag2 = 0;
                tag3 = 0;
                if (tag == 0) {
                    tag = 1;
                } else if (tag == 1){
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
                } else if (tag1 == 1){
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
                } else if (tag2 == 1){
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
                } else if (tag3 == 1){
                    tag3 = 2;

                } else if (tag3 == 2) {
                    tag3 = 1;
                }
                selectItem(3, tag3);

                break;

            case R.id.ll_type://弹框
                // Builds a new popup on every tap and requests the categories again.
                getTypeData();
                break;

        }
    }

    private void getTypeData() {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.layout_popup, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The empty background goes with setOutsideTouchable, so touches outside the popup close
        // it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        // Nulled on every dismissal (outside touch and back key too), so that onItemClick reads
        // later taps as goods taps.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
            }
        });

        WrapRecyclerView mWrvPopup = (WrapRecyclerView) popupView.findViewById(R.id.wrv_popup);

        // Tapping this view closes the popup, with the same nulling that the dismiss listener
        // does.
        View mPopupItem = popupView.findViewById(R.id.popup_item);
        mPopupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        // Categories are laid out in four columns.
        mWrvPopup.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        popupAdapter = new TypePopupAdapter(getActivity());
        mWrvPopup.setAdapter(popupAdapter);

        // The category request is asynchronous. The popup is shown right away, and the adapter is
        // filled when the response arrives.
        typeData();

        popupAdapter.setOnRecyclerViewListener(this); //类点击事件

        mPopupWindow.showAsDropDown(mLlType); //在这个view的左下角显示
    }
    //请求数据
    private void typeData() {
        // The map is cleared so the category request sends no goods paging or sort keys.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cat/catList.do",
                ProtocolManager.HttpMethod.POST, CatListData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        CatListData mCatListData = (CatListData) object;
                        // A null response leaves the previous category list and the adapter as
                        // they were.
                        if(mCatListData!=null){
                            listObject1 = mCatListData.listObject;
                            popupAdapter.setItemLists(listObject1);
                        }
                    }
                });
    }


    //切换选中项
    private void selectItem(int position, int tag) {
        // Exactly one header is marked selected, the one at position.
        mLlAll.setSelected(position == 0);
        mLlSale.setSelected(position == 1);
        mLlPrice.setSelected(position == 2);
        mLlTime.setSelected(position == 3);
        // For the chosen position, tag 0 only greys the icon. Tags 1 and 2 set sortType, reset
        // page and reload, then show icon_xiahong for 1 or icon_shanghong for 2. onClick never
        // passes 0 for the tapped header, so every header tap reloads the list.
        if (position == 0) {
            if (tag == 0) {
                mIvAllImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "ALL";
                page = 1;
                getDatalist(true);
                mIvAllImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                // All sends "ALL" for both directions; only its icon differs.
                sortType = "ALL";
                page = 1;
                getDatalist(true);
                mIvAllImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            // Each header that is not chosen gets icon_quanhui, so only one header shows a
            // direction icon.
            mIvAllImg.setImageResource(R.drawable.icon_quanhui);
        }
        // Sales maps tag 1 to SELL_DESC and tag 2 to SELL_ASC.
        if (position == 1) {
            if (tag == 0) {
                mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "SELL_DESC";
                page = 1;
                getDatalist(true);
                mIvSaleImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "SELL_ASC";
                page = 1;
                getDatalist(true);
                mIvSaleImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
        }

        // Price maps tag 1 to PRICE_DESC and tag 2 to PRICE_ASC.
        if (position == 2) {
            if (tag == 0) {
                mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "PRICE_DESC";
                page = 1;
                getDatalist(true);
                mIvPriceImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "PRICE_ASC";
                page = 1;
                getDatalist(true);
                mIvPriceImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
        }
        // Time maps tag 1 to LIMIT_DESC and tag 2 to LIMIT_ASC.
        if (position == 3) {
            if (tag == 0) {
                mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "LIMIT_DESC";
                page = 1;
                getDatalist(true);
                mIvTimeImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "LIMIT_ASC";
                page = 1;
                getDatalist(true);
                mIvTimeImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
        }

    }
}
