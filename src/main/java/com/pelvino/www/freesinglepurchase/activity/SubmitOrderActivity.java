/*
 * Shows the confirmation screen for the order named by the parentNo extra, then submits the
 * consignee details and the per-merchant notes to complete that order. On start, initData requests
 * the order detail and the address list. The order detail fills ShopAdapter, the goods count and
 * the amount. The address list fills the name, phone and address views, and picking an address
 * through AddressEditActivity overwrites them. Paying calls completeOrder.do and passes the
 * returned amount, parentNo and balance to PayTypeActivity. Leaving goes through a confirmation
 * dialog, and any EventBusPostData this activity receives closes it.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.ShopAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.base.NoDoubleClickListener;
import com.pelvino.www.freesinglepurchase.bean.AddressData;
import com.pelvino.www.freesinglepurchase.bean.CompleteOrderData;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.OrderData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.MyListview;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 提交订单
 */

public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;
    private TextView mTvPay;
    private LinearLayout mLlSelectAddress;
    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvAddress;
    private EditText mEtMessage;
    private TextView mTvCount;
    private TextView mTvAllMoney;
    private MyListview mLvShop;
    private boolean isAddressChecked = false;
    private AddressData data;
    private List<AddressData.AddressListItem> items;
    /**
     * Request parameters shared by the requests on this screen; getData and the pay handler clear
     * it before filling it, while the address-list request sends it as it stands.
     */
    private Map<String, String> param = new HashMap<>();
    private OrderData.OrderDetailData detailData;
    private ShopAdapter shopAdapter;
    private String parentNo;
    private String mMerchantNo;
    private String mMessage;
    private AddressData.AddressListItem mAddressListItem;
    /**
     * Origin tag read from the launching intent, where getStringExtra can make it null; the value
     * "PAY" changes what the back dialog does, and the tag is forwarded to PayTypeActivity.
     */
    private String pageCome="";
    @Override
    protected int setLayoutView() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread receives posts for
        // the whole lifetime of the activity.
        EventBus.getDefault().register(this);
        // parentNo identifies the order for both orderDetail.do and completeOrder.do.
        parentNo = getIntent().getStringExtra("parentNo");
        pageCome = getIntent().getStringExtra("pageCome");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mLlSelectAddress = (LinearLayout) findViewById(R.id.ll_select_address);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvAddress = (TextView) findViewById(R.id.tv_address);

        mEtMessage = (EditText) findViewById(R.id.et_message);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        mLvShop = (MyListview) findViewById(R.id.lv_shop);
        shopAdapter = new ShopAdapter(this);
        mLvShop.setAdapter(shopAdapter);
    }

    @Override
    protected void initData() {
        mTitle.setCenterTitle("提交订单");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // Both requests start here. Their callbacks update different views (adapter and totals
        // versus the consignee fields), so the order in which they arrive does not matter.
        getData();
        getAddressData();
    }

    /**
     * Asks for confirmation before leaving. Cancel only closes the dialog; OK always finishes this
     * activity and, unless the screen came from "PAY", first opens the order list.
     */
    private void back() {

        final AlertDialog mDialog = new AlertDialog.Builder(SubmitOrderActivity.this).create();
        // show() comes first so that the custom layout set next replaces the AlertDialog's
        // content, instead of being replaced when the dialog creates its own.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);
        TextView contentTxt = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_content);
        contentTxt.setText("免单不等人，请三思而行~");
        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_title.setText("提示");
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Taken when pageCome is null, empty or anything other than "PAY". A null value
                // stops at isEmpty, so the concatenation never turns it into "null"; coming from
                // "PAY", the dialog only finishes.
                if (TextUtils.isEmpty(pageCome)||!"PAY".equals(pageCome+"")){
                    EventBusPostData mEvent = new EventBusPostData();
                    mEvent.setWhatGo("MineFragment");
                    mEvent.setCome("SubmitOrderActivity");
                    // Every registered subscriber gets this event, this activity included, and its
                    // onEventMainThread finishes on any EventBusPostData.
                    EventBus.getDefault().post(mEvent);
                    Intent toPendingPayment = new Intent(SubmitOrderActivity.this,OrderActivity.class) ;
                    toPendingPayment.putExtra("index",2) ;
                    startActivity(toPendingPayment);
                }

                finish();
            }
        });
    }

    private void getAddressData() {
        // Nothing clears param first, so the parentNo that getData put there is sent with this
        // request as well.
        ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "addressList.do", ProtocolManager.HttpMethod.POST, AddressData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                Utils.showToast(SubmitOrderActivity.this, message);

            }

            @Override
            public void success(Object object) {
                data = (AddressData) object;
                items = data.listObject;
                // Every item flagged defaultt writes the views, so when several are flagged the
                // last one wins; name and phone are set only when non-empty. For example,
                // provinceName "P", cityName "C", areaName "A" and detailAddress "D" show
                // "收货地址：PCAD".
                for (AddressData.AddressListItem item : items) {
                    if (item.defaultt) {
                        if (!TextUtils.isEmpty(item.userName)) {
                            mTvName.setText(item.userName);
                        }
                        if (!TextUtils.isEmpty(item.mobile)) {
                            mTvTel.setText(item.mobile);
                        }
                        mTvAddress.setText("收货地址：" + item.provinceName + item.cityName + item.areaName + item.detailAddress);
                    }
                }

            }
        });
    }

    private void getData() {
        param.clear();
        param.put("parentNo", parentNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "orderDetail.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);

            }

            @Override
            public void success(Object object) {
                OrderData orderData = (OrderData) object;
                Log.e("orderdebug", "success: -------" + orderData.toString());
                detailData = orderData.obj;
                // merchanOrders feeds ShopAdapter, and its getData map is read back on pay to
                // build buyerMemo.
                shopAdapter.setData(detailData.merchanOrders);
                // A goodsNum of 3 shows "共 3 件商品"; the amount is shown as received, after "¥".
                mTvCount.setText("共 " + detailData.goodsNum + " 件商品");
                mTvAllMoney.setText("¥" + detailData.amount);
            }
        });
    }

    @Override
    protected void setClickEvent() {
        // The pay button goes through noDoubleClickListener, and the address row goes through this
        // activity's onClick.
        mTvPay.setOnClickListener(noDoubleClickListener);
        mLlSelectAddress.setOnClickListener(this);
    }

    /**
     * Declared before messageList and gson, but it reads them only inside the click callback,
     * after all field initialisers have run.
     */
    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pay:
                    // The check compares the displayed text. Once either path sets an address, the
                    // address view holds at least the "收货地址：" prefix, and that prefix is sent as
                    // part of consigneeAddress.
                    if ("".equals(mTvName.getText().toString())
                            || "".equals(mTvAddress.getText().toString())
                            || "".equals(mTvTel.getText().toString())) {
                        Utils.showToast("请填写收货信息");
                    } else {
                        Map<String, String> map = shopAdapter.getData();
                        // Cleared on each tap so that a second tap does not append the same notes
                        // again.
                        messageList.clear();
                        // Only the values are kept, in the map's iteration order; for example, the
                        // values "fast" and "" become the JSON ["fast",""] sent as buyerMemo.
                        for (Map.Entry<String, String> entity : map.entrySet()) {
                            String value = entity.getValue();
                            messageList.add(value);
                        }
                        // Cleared so that no keys from earlier requests go into completeOrder.do.
                        param.clear();
                        param.put("parentNo", parentNo);
                        param.put("consignee", mTvName.getText().toString());
                        param.put("consigneeCell", mTvTel.getText().toString());
                        param.put("consigneeAddress", mTvAddress.getText().toString());
                        param.put("buyerMemo", gson.toJson(messageList));
                        ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "completeOrder.do", ProtocolManager.HttpMethod.POST, CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                CompleteOrderData completeOrderData = (CompleteOrderData) object;
                                CompleteOrderData.CompleteOrderDetail data = completeOrderData.obj;
                                Intent intent = new Intent(SubmitOrderActivity.this, PayTypeActivity.class);
                                intent.putExtra("allOrderAmount", data.allOrderAmount);
                                intent.putExtra("parentNo", data.parentNo);
                                intent.putExtra("balance", data.balance);
                                intent.putExtra("pageCome", pageCome);
                                startActivity(intent);
                                // Finishing here means that backing out of PayTypeActivity does
                                // not return to this screen.
                                finish();
                            }
                        });
                    }
                    break;
            }
        }
    };
    List<String> messageList = new ArrayList<>();
    Gson gson = new Gson();

    Map<String, String> map = new HashMap<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_address:
                Intent intent = new Intent();
                intent.setClass(SubmitOrderActivity.this, AddressEditActivity.class);
                intent.putExtra("is_choose", "true");
                // Request code 1001 is what onActivityResult checks for; is_choose is passed as
                // the string "true", not as a boolean.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any result other than RESULT_OK) leaves the views untouched. Otherwise
        // the three extras are written whatever they hold, and isAddressChecked turns true only
        // when all three are non-empty.
        if (RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                String address_receiver_name = data.getStringExtra("address_receiver_name");
                String address_receiver_phone = data.getStringExtra("address_receiver_phone");
                String address_location = data.getStringExtra("address_location");
                if (!TextUtils.isEmpty(address_location) && !TextUtils.isEmpty(address_receiver_phone) && !TextUtils.isEmpty(address_receiver_name)) {
                    isAddressChecked = true;
                }
                mTvName.setText(address_receiver_name);
                mTvTel.setText(address_receiver_phone);
                mTvAddress.setText("收货地址：" + address_location);
            }
        }
    }

    /**
     * Finishes on any EventBusPostData, whatever its whatGo or come fields hold; other event types
     * are ignored.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData mEvent = (EventBusPostData) object;
            if (mEvent != null) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // back() only shows the dialog; the key is consumed so the default back handling
                // does not close the activity before the dialog's answer.
                back();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
