/*
 * Shows the logged-in user's shopping cart as a grouped, fully expanded list, with expired goods
 * below it, a grid of recommended goods, a message dot, and a bottom button that either settles or
 * deletes the checked goods. Each resume resets the totals and selection and then, when logged in,
 * sends three POST requests whose callbacks fill the views. The cart callback builds a new list
 * adapter and attaches the listeners that feed the count, the price and the checked cart entries
 * back into this fragment's fields. The edit label's text doubles as the mode flag that the bottom
 * button reads. Clear, delete and settle all send from the shared parameter map, and clear and
 * delete reload the cart when they succeed.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.MessageActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SubmitOrderActivity;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.adapter.ExPireAdapter2;
import com.pelvino.www.freesinglepurchase.adapter.MyExpandableListAdapter;
import com.pelvino.www.freesinglepurchase.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseFragment;
import com.pelvino.www.freesinglepurchase.base.NoDoubleClickListener;
import com.pelvino.www.freesinglepurchase.bean.CartAddOrderData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.RecommendData;
import com.pelvino.www.freesinglepurchase.bean.ShopCarData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.JsonUtils;
import com.pelvino.www.freesinglepurchase.utils.LocalFileUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.FullyGridLayoutManager;
import com.pelvino.www.freesinglepurchase.view.MyListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {

    private View empty;
    private RecyclerView mRv;
    public static final String TAG = "OrderFragment";
    private MyExpandableListAdapter myExpandableListAdapter;
    private CheckBox cb_select_all;
    private ExPireAdapter2 exPireAdapter2;
    private LinearLayout mLl_clear;
    private ExpandableListView mElv;
    private TextView mTvMoney;
    private TextView mTvEdit;
    private LinearLayout mLlCount, mLlContent;
    private MyListview mRvExpire;
    private LinearLayout mLlExpire;
    private TextView mOrderCount;
    /**
     * Shared request parameters: each request method clears the map and puts in only its own keys
     * before calling ProtocolHelp.
     */
    Map<String, String> param = new HashMap<>();
    /**
     * Goods of every expired group in one flat list, shown by the expired-goods list view; the
     * cart reload empties it before refilling it.
     */
    List<ShopCarData.ValidListBean.CartGoodsBean> expireGoods = new ArrayList<>();
    private ShopCarRecommendAdapter recommendAdapter;
    private List<RecommendData.ListObjectBean> data;
    private String mJsonObj;
    private ShopCarData mShopCarData;
    /**
     * Checked entries reported by the adapter, sent as the "carts" JSON when settling; null after
     * each reset until the adapter's checked-change callback fires.
     */
    private List<String> mCartNumList;
    /**
     * Checked entries reported by the adapter, sent as the "cartNos" JSON when deleting; null
     * after each reset until the adapter's checked-change callback fires.
     */
    private List<String> mCartNoList;
    private View mTuijian;

    @Override
    protected int setLayout() {
        return R.layout.fragment_order;
    }

    private RelativeLayout mRl_msg;

    /**
     * Handles the message entry, the clear link and the bottom button, guarded against double
     * clicks by its base class. The bottom button reads the edit label: "编辑" means normal mode, so
     * the checked goods are settled; any other text means edit mode, so they are deleted after a
     * confirmation.
     */
    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            String string = mTvEdit.getText().toString();
            switch (v.getId()) {
                case R.id.rl_msg:
                    // The message screen needs a session; without one, the login screen opens
                    // instead.
                    if (MyApplication.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), MessageActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.ll_clear:
                    CartClear();
                    break;
                case R.id.btn_settlement:
                    if ("编辑".equals(string)) {
                        // The lists are null from each reload until the new adapter reports its
                        // checks, so until then only the prompt toast is shown.
                        if (mCartNumList != null) {
                            toBalance();
                        } else {
                            Utils.showToast("请选择要结算的商品");
                        }
                    } else {
                        if (mCartNoList != null) {
                            CartDelect();
                        } else {
                            Utils.showToast("请选择要删除的商品");
                        }
                    }
                    break;
            }
        }
    };
    private TextView mBtnSettlement;
    private ImageView mHongdian;

    @Override
    protected void initViews() {
        mBtnSettlement = (TextView) view.findViewById(R.id.btn_settlement);
        mBtnSettlement.setOnClickListener(noDoubleClickListener);
        view.findViewById(R.id.tv_select_all).setOnClickListener(noDoubleClickListener);
        mRl_msg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        mHongdian = (ImageView) view.findViewById(R.id.iv_hongdian);
        mRl_msg.setOnClickListener(noDoubleClickListener);
        mLlCount = (LinearLayout) view.findViewById(R.id.ll_count);
        mLl_clear = (LinearLayout) view.findViewById(R.id.ll_clear);
        empty = view.findViewById(R.id.empty);
        mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvEdit = (TextView) view.findViewById(R.id.tv_edit);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
        mElv = (ExpandableListView) view.findViewById(R.id.elv_order);
        mLlExpire = (LinearLayout) view.findViewById(R.id.ll_expire);
        mTuijian = view.findViewById(R.id.tuijian);
        mRvExpire = (MyListview) view.findViewById(R.id.rv_expire);
        mRv = (RecyclerView) view.findViewById(R.id.rv_tui_jian);
        // Recommended goods are laid out two per row.
        mRv.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        mRv.setItemAnimator(new DefaultItemAnimator());
        recommendAdapter = new ShopCarRecommendAdapter(getActivity());
        mRv.setAdapter(recommendAdapter);
        recommendAdapter.setOnRecyclerViewListener(this);
        exPireAdapter2 = new ExPireAdapter2(getActivity());
        mRvExpire.setAdapter(exPireAdapter2);
        mLl_clear.setOnClickListener(noDoubleClickListener);
        cb_select_all = (CheckBox) view.findViewById(R.id.cb_select_all);
        // The select-all box passes its new checked state to the adapter's setupAllChecked; the
        // adapter reports back through the listeners set in adapterLister.
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No adapter exists while logged out or before the first cart load has answered.
                if (v instanceof CheckBox && myExpandableListAdapter != null) {
                    CheckBox cb = (CheckBox) v;
                    myExpandableListAdapter.setupAllChecked(cb.isChecked());
                }
            }
        });
    }

    /**
     * Attaches this fragment's callbacks to the current adapter. It has to run again whenever a
     * new adapter object is built, which happens on each cart load, or the new adapter would have
     * no link back to the labels, the checked lists or the select-all box.
     */
    private void adapterLister() {
        myExpandableListAdapter.setOnGoodsCheckedChangeListener(new MyExpandableListAdapter.OnGoodsCheckedChangeListener() {
            @Override
            public void onGoodsCheckedChange(int totalCount, double totalPrice, List<String> cartNumList, List<String> cartNoList) {
                // Count and price arrive as numbers and are turned into strings for the coloured
                // labels; the price with two decimals, as the initial "0.00".
                changeOrderCount(totalCount + "");
                changeMoney(String.format("%.2f", totalPrice));
                mCartNumList = cartNumList;
                mCartNoList = cartNoList;
            }
        });
        // Keeps the select-all box in step when the adapter reports whether every group is
        // checked, for example after the user ticks the last unchecked group by hand.
        myExpandableListAdapter.setOnAllCheckedBoxNeedChangeListener(new MyExpandableListAdapter.OnAllCheckedBoxNeedChangeListener() {
            @Override
            public void onCheckedBoxNeedChange(boolean allParentIsChecked) {
                cb_select_all.setChecked(allParentIsChecked);
            }
        });


        myExpandableListAdapter.setOnEditingTvChangeListener(new MyExpandableListAdapter.OnEditingTvChangeListener() {
            @Override
            public void onEditingTvChange(boolean allIsEditing) {
            }
        });
        myExpandableListAdapter.setOnCheckHasGoodsListener(new MyExpandableListAdapter.OnCheckHasGoodsListener() {
            @Override
            public void onCheckHasGoods(boolean isHasGoods) {
            }
        });


    }

    /**
     * Total goods across the valid groups, recomputed by expandAllGroup on each cart load.
     */
    int allGoodsSize;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 展开所有expandableListView的组菜单
     */
    private void expandAllGroup() {
        // The listeners go on first, so they are already attached when the cart callback calls
        // dealPrice right after this method.
        adapterLister();
        if (mShopCarData.validList != null) {
            allGoodsSize = 0;
            // Every group index is expanded, including null groups, which are only skipped in the
            // count; for example, groups holding 2 and 3 goods give allGoodsSize 5.
            for (int i = 0; i < mShopCarData.validList.size(); i++) {
                if (mShopCarData.validList.get(i) != null) {
                    allGoodsSize += mShopCarData.validList.get(i).cartGoods.size();
                }
                mElv.expandGroup(i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the reload runs on every resume, returning from the order, detail or message
        // screens shows fresh cart, message and recommendation data.
        initData();
    }

    /**
     * Builds the same cart views from the bundled "product.json" asset rather than from a server
     * response.
     */
    private void initNewData() {
        mJsonObj = LocalFileUtils.getStringFormAsset(getActivity(), "product.json");
        mShopCarData = JsonUtils.fromJson(mJsonObj, ShopCarData.class);
        if (mShopCarData != null) {
            myExpandableListAdapter = new MyExpandableListAdapter(getContext(), mShopCarData);
            mElv.setAdapter(myExpandableListAdapter);
            mElv.setGroupIndicator(null);
            List<ShopCarData.ValidListBean> invalidList = mShopCarData.invalidList;
            if (invalidList != null) {
                mLlExpire.setVisibility(View.VISIBLE);
                for (ShopCarData.ValidListBean bean : invalidList) {
                    List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = bean.cartGoods;
                    expireGoods.addAll(cartGoods);
                }
                exPireAdapter2.setItemLists(expireGoods);
            } else {
                mLlExpire.setVisibility(View.GONE);
            }
            expandAllGroup();
        }
    }

    @Override
    protected void initData() {
        // Totals, the checked cart entries and the select-all box are reset on each reload,
        // because the adapter is rebuilt with nothing checked.
        changeMoney("0.00");
        changeOrderCount("0");
        mCartNumList = null;
        mCartNoList = null;
        cb_select_all.setChecked(false);
        // When logged out, nothing is requested and only the message dot is hidden; the list keeps
        // whatever adapter it already had.
        if (MyApplication.getInstance().isLogin()) {
            getData();
            getRecommendData();
            getCarOrderData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }

    }

    private void getData() {
        param.clear();
        // Requests the message status with no parameters. The dot shows when any of the four
        // message kinds is flagged; a null result leaves the dot as it was.
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Utils.showToast(msg);
            }

            @Override
            public void success(Object obj) {

                MessageData messageData = (MessageData) obj;
                if (messageData != null) {
                    if (messageData.systemMessage || messageData.shoppingMessage || messageData.promotionMessage || messageData.exemptionMessage) {
                        mHongdian.setVisibility(View.VISIBLE);
                    } else {
                        mHongdian.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        // Only the edit label uses this fragment's own onClick; the other clickable views use
        // noDoubleClickListener.
        mTvEdit.setOnClickListener(this);

    }

    Gson gson = new Gson();

    private void getCarOrderData() {
        param.clear();
        // Only page "1" is requested, so the list holds whatever the server returns for that page.
        param.put("currentPage", "1");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/cartList.do", ProtocolManager.HttpMethod.POST, ShopCarData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object obj) {
                mShopCarData = (ShopCarData) obj;
                if (mShopCarData != null) {
                    // A null valid list is treated as an empty cart. Edit mode is left (label,
                    // button text and count bar restored), the edit label is disabled, and the
                    // empty view replaces the content. The adapter below is still rebuilt from the
                    // same data.
                    if (mShopCarData.validList != null) {
                        empty.setVisibility(View.GONE);
                        mLlContent.setVisibility(View.VISIBLE);
                        mTvEdit.setEnabled(true);
                    } else {
                        String s = mTvEdit.getText().toString();
                        if ("完成".equals(s)) {
                            mTvEdit.setText("编辑");

                            mBtnSettlement.setText("去结算");
                            mLlCount.setVisibility(View.VISIBLE);

                        }
                        mTvEdit.setEnabled(false);
                        empty.setVisibility(View.VISIBLE);
                        mLlContent.setVisibility(View.GONE);

                    }
                    // A fresh adapter is built on every load, so its checked state belongs to the
                    // new data only.
                    myExpandableListAdapter = new MyExpandableListAdapter(getContext(), mShopCarData);
                    mElv.setAdapter(myExpandableListAdapter);
                    mElv.setGroupIndicator(null);
                    List<ShopCarData.ValidListBean> invalidList = mShopCarData.invalidList;
                    if (invalidList != null) {
                        mLlExpire.setVisibility(View.VISIBLE);
                        // rebuild the expired list instead of appending to the previous load
                        expireGoods.clear();
                        for (ShopCarData.ValidListBean bean : invalidList) {
                            List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = bean.cartGoods;
                            expireGoods.addAll(cartGoods);
                        }
                        exPireAdapter2.setItemLists(expireGoods);
                    } else {
                        mLlExpire.setVisibility(View.GONE);
                    }
                    expandAllGroup();
                    // The new adapter has nothing checked, so its totals and the select-all box
                    // start again too (after a delete they still counted the deleted goods).
                    myExpandableListAdapter.dealPrice();
                    cb_select_all.setChecked(false);
                }
            }
        });
    }

    // 获取推荐商品的数据
    private void getRecommendData() {
        param.clear();
        // Fetches the recommended goods with no parameters; a failure only shows the message in a
        // toast.
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/cartRecList.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object obj) {
                RecommendData recommendData = (RecommendData) obj;
                // The fetched items replace the grid's (it is fetched again on every resume); the
                // recommend section is shown only when at least one item came back.
                data = recommendData.listObject;
                recommendAdapter.setItemLists(data);
                if (data != null && data.size() > 0) {
                    mTuijian.setVisibility(View.VISIBLE);
                } else {
                    mTuijian.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        String string = mTvEdit.getText().toString();
        switch (v.getId()) {
            case R.id.tv_edit:
                if ("编辑".equals(string)) {
                    mTvEdit.setText("完成");

                    mBtnSettlement.setText("删除");
                    mLlCount.setVisibility(View.GONE);
                } else {
                    mTvEdit.setText("编辑");

                    mBtnSettlement.setText("去结算");
                    mLlCount.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    private void CartClear() {
        // Asks for confirmation in a dialog that uses the custom back_dialog layout. Only the OK
        // button calls toClear, and both buttons dismiss the dialog.
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                .create();
        mDialog.show();
        // The custom layout is set after show(), and its title, content and buttons are looked up
        // only after that.
        mDialog.getWindow().setContentView(R.layout.back_dialog);
        TextView tv_content = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_content);
        tv_content.setText("确定要清空此宝贝吗？");
        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_title.setText("提示");

        mDialog.getWindow().findViewById(R.id.btnCancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
        mDialog.getWindow().findViewById(R.id.btnOK)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toClear();
                        mDialog.dismiss();
                    }
                });
    }

    private void CartDelect() {
        // The same confirmation dialog as CartClear, with delete wording; OK calls toDelete, which
        // uses the entries that were checked when the bottom button was pressed.
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                .create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);
        TextView tv_content = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_content);
        tv_content.setText("确定要删除此宝贝吗？");
        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_title.setText("提示");

        mDialog.getWindow().findViewById(R.id.btnCancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
        mDialog.getWindow().findViewById(R.id.btnOK)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDelete();
                        mDialog.dismiss();
                    }
                });
    }

    private void toClear() {
        param.clear();
        // Sends the clear request with no parameters. The success handler ignores the parsed
        // result, shows a toast and reloads the cart, which rebuilds the list and resets the
        // totals.
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/clearInvalidCartList.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object obj) {
                Utils.showToast("操作成功");
                getCarOrderData();
            }
        });
    }

    private String seleteCartno;

    private void toDelete() {
        param.clear();
        // Gson turns the checked list into a JSON string array; for example, a two-entry list
        // becomes a two-element array string under "cartNos".
        param.put("cartNos", gson.toJson(mCartNoList));
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cart/deleteCarts.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object obj) {
                Utils.showToast("删除成功");
                // Reloading after the delete rebuilds the adapter, so the deleted goods drop out
                // of the list and the totals start again from zero.
                getCarOrderData();
            }
        });
    }

    private void toBalance() {
        param.clear();
        // The checked entries go as a JSON array under "carts", together with the user's cell
        // number from the application.
        param.put("carts", gson.toJson(mCartNumList));
        param.put("cell", MyApplication.getInstance().getCell());
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "cartAddOrder.do", ProtocolManager.HttpMethod.POST, CartAddOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object obj) {
                CartAddOrderData mCartAddOrderData = (CartAddOrderData) obj;
                if (mCartAddOrderData != null) {
                    Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
                    // The response's obj value opens the order submission screen as "parentNo"; a
                    // null response opens nothing.
                    intent.putExtra("parentNo", mCartAddOrderData.obj);
                    startActivity(intent);
                }
            }
        });
    }

    public void changeMoney(String str) {
        // The amount is coloured from index 3, the "￥" sign, to the end. For example, "12.50"
        // gives "合计：￥12.50", 9 characters, with span 3..9 covering "￥12.50".
        SpannableString spannableString = new SpannableString("合计：￥" + str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff4299"));
        spannableString.setSpan(foregroundColorSpan, 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvMoney.setText(spannableString);
    }

    public void changeOrderCount(String str) {
        // The span runs from index 2 to length minus 4, the length of " 件商品", so only the number
        // is coloured. For example, "3" gives "共 3 件商品", 7 characters, with span 2..3 covering
        // "3".
        SpannableString spannableString = new SpannableString("共 " + str + " 件商品");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff4299"));
        spannableString.setSpan(foregroundColorSpan, 2, spannableString.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOrderCount.setText(spannableString);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked item is read from the view's tag rather than looked up by position, so each
        // recommended item view must carry its ListObjectBean as its tag; the item's goodNo opens
        // the detail screen.
        RecommendData.ListObjectBean detailData = (RecommendData.ListObjectBean) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Long clicks on recommended goods are not handled, which returning false reports to the
        // caller.
        return false;
    }

}
