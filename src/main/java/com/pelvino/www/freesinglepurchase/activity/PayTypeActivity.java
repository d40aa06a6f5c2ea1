/*
 * Lets the user pick how to pay for the order group identified by parentNo: balance alone, Alipay,
 * WeChat Pay, or the balance combined with one of the two external methods. initData decides once,
 * from the balance and total passed in the intent, whether combined (unite) mode applies. onClick
 * keeps three boolean flags in step with the checkboxes and routes the pay button to the matching
 * server request. Balance payment goes through a trade-password dialog that verifies the password
 * before calling the balance endpoint. Alipay runs its SDK on a worker thread and reports back
 * through mHandler, while WeChat hands a signed request to the WeChat app.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.alipay.AlipayHelper;
import com.pelvino.www.freesinglepurchase.alipay.PayResult;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AliPayData;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.MerchanOrdersList;
import com.pelvino.www.freesinglepurchase.bean.OrderBean;
import com.pelvino.www.freesinglepurchase.bean.OrderData;
import com.pelvino.www.freesinglepurchase.bean.WXPayData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.KeyBoardUtils;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.PayPwdEditText;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择支付方式页面
 */

public class PayTypeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlAlipay;
    private LinearLayout mLlWechatpay;
    private LinearLayout mLlBalancepay;
    private TextView mTvPay;
    private TextView mTvMoney;
    private TitleBar mTitle;
    private TextView mTvBalance;
    private OrderBean mOrderBean;
    private String parentNo;
    /**
     * Order statuses that getOrderStatus treats as already paid; any of them sends the user to the
     * success screen.
     */
    public static final String PAY_SUCCESS = "PAY_SUCCESS"; //支付成功
    public static final String CONFIRM_RECEIPT = "CONFIRM_RECEIPT";//已收货
    public static final String IN_DISTRIBUTION = "IN_DISTRIBUTION";//配送中
    /**
     * Message code the Alipay worker thread uses when it posts the SDK result string to mHandler;
     * it is the only case mHandler handles.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private CheckBox mCbWechatPay;
    private CheckBox mCbBalancePay;
    private CheckBox mCbAliPay;
    /**
     * Selection flags that mirror the three checkboxes; the pay branch of onClick reads these
     * flags, not the CheckBox states, to decide which payment to start.
     */
    private boolean checkedAliPay;
    private boolean checkedWeChat;
    private boolean checkedBalance;
    /**
     * True when the balance cannot cover the total, so the balance can only be added to Alipay or
     * WeChat; it is assigned only in initData and not changed afterwards.
     */
    private boolean isUnitePay;
    private double balance;
    private double allOrderAmount;
    /**
     * Copy of the stored payPwd flag, read again from SPUtils on each balance payment attempt.
     */
    private boolean payPwd;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_pay_type;
    }

    @Override
    protected void initViews() {
        // Publishes this activity through the static instance field.
        instance = this;
        // Pairs with the unregister in onDestroy; it lets onEventMainThread receive posted events,
        // including the one back() posts itself.
        EventBus.getDefault().register(this);
        // A single PayReq is created here and refilled by every WeChat payment attempt.
        req = new PayReq();
        // Missing extras default to 0, so with neither amount present balance >= total holds and
        // initData picks balance-only mode.
        allOrderAmount = getIntent().getDoubleExtra("allOrderAmount", 0.00);
        balance = getIntent().getDoubleExtra("balance", 0.00);
        parentNo = getIntent().getStringExtra("parentNo");
        // pageCome may be null when the extra is absent; back() tests it with TextUtils.isEmpty,
        // which accepts null.
        pageCome = getIntent().getStringExtra("pageCome");
        mTitle = (TitleBar) findViewById(R.id.title);
        mLlAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        mLlWechatpay = (LinearLayout) findViewById(R.id.ll_wechatpay);
        mLlBalancepay = (LinearLayout) findViewById(R.id.ll_balance_pay);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mCbWechatPay = (CheckBox) findViewById(R.id.cb_wechatpay);
        mCbBalancePay = (CheckBox) findViewById(R.id.cb_balance_pay);
        mCbAliPay = (CheckBox) findViewById(R.id.cb_alipay);
        //初始化一些参数
        checkedAliPay = false;
        checkedWeChat = false;
        checkedBalance = false;
    }

    @Override
    protected void initData() {
        mTitle.setCenterTitle("选择付款方式");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // Concatenating the double prints its raw value, so 10 shows as 10.0 and no rounding is
        // applied.
        mTvBalance.setText("余额：" + balance);
        //余额大于支付金额
        if (balance >= allOrderAmount) {
            isUnitePay = false;
            tag = 3;
            checkedBalance = true;
            mCbAliPay.setChecked(false);
            mCbBalancePay.setChecked(true);
        } else {//余额小于支付金额，初始选择支付宝支付
            tag = 1;
            isUnitePay = true;
            mCbAliPay.setChecked(true);
            mCbBalancePay.setChecked(false);
            checkedAliPay = true;
            checkedWeChat = false;
        }
        mTvMoney.setText("¥" + allOrderAmount);
    }

    /**
     * Shows a confirmation dialog: Cancel only closes it, while OK leaves the page. The layout is
     * set on the window after show(), and the text views are looked up from that layout.
     */
    private void back() {
        final AlertDialog mDialog = new AlertDialog.Builder(PayTypeActivity.this).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.back_dialog);
        TextView mTvContent = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        mTvContent.setText("超过支付失效后，订单将被取消，请尽快完成支付");
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        tvTitle.setText("确认要离开？");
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
                //从下单页面来到支付页面，那么需要刷新下单页面数据
                if (!TextUtils.isEmpty(pageCome)) {
                    if ("PAY".equals(pageCome + "")) {

                    } else {
                        //刷新订单页面
                        EventBusPostData postData = new EventBusPostData();
                        postData.setWhatGo("MineFragment");
                        postData.setCome("SubmitOrderActivity");
                        // This event also reaches this activity's own onEventMainThread, which
                        // finishes it; the finish below still runs.
                        EventBus.getDefault().post(postData);
                        Intent intent = new Intent(PayTypeActivity.this, OrderActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);
                    }
                }else{
                    EventBusPostData postData = new EventBusPostData();
                    postData.setWhatGo("MineFragment");
                    postData.setCome("SubmitOrderActivity");
                    EventBus.getDefault().post(postData);
                    Intent intent = new Intent(PayTypeActivity.this, OrderActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                }
                // Reached on every OK branch, so the page closes after any confirmation.
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mLlAlipay.setOnClickListener(this);
        mLlWechatpay.setOnClickListener(this);
        mLlBalancepay.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
    }

    /**
     * 1.点击支付宝的条目，修改支付宝的状态为check状态，微信是uncheck状态（非联合支付时余额也是uncheck状态）
     * 2.点击微信的条目，修改微信的状态为check状态，支付宝是uncheck状态（非联合支付时余额也是uncheck状态）
     * 3.点击余额的条目，联合支付时切换余额的状态，否则修改余额的状态为check状态，支付宝和微信是uncheck状态
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_alipay:
                tag = 1;
                // In unite mode the balance flag is left as it is, so a balance that is already
                // checked stays combined with Alipay.
                if (isUnitePay) {
                    checkedAliPay = true;
                    checkedWeChat = false;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbWechatPay.setChecked(checkedWeChat);
                } else {
                    checkedAliPay = true;
                    checkedWeChat = false;
                    checkedBalance = false;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbBalancePay.setChecked(checkedBalance);
                    mCbWechatPay.setChecked(checkedWeChat);
                }
                break;
            case R.id.ll_wechatpay:
                tag = 2;
                if (isUnitePay) {
                    checkedAliPay = false;
                    checkedWeChat = true;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbWechatPay.setChecked(checkedWeChat);
                } else {
                    checkedAliPay = false;
                    checkedWeChat = true;
                    checkedBalance = false;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbBalancePay.setChecked(checkedBalance);
                    mCbWechatPay.setChecked(checkedWeChat);
                }
                break;
            case R.id.ll_balance_pay:
                tag = 3;
                if (isUnitePay) {
                    // In unite mode the balance row toggles instead of selecting, because there
                    // the balance is an add-on to Alipay or WeChat rather than an alternative.
                    checkedBalance = !checkedBalance;
                    mCbBalancePay.setChecked(checkedBalance);
                } else {
                    checkedAliPay = false;
                    checkedWeChat = false;
                    checkedBalance = true;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbBalancePay.setChecked(checkedBalance);
                    mCbWechatPay.setChecked(checkedWeChat);
                }
                break;
            case R.id.tv_pay:
                if (!checkedAliPay && !checkedBalance && !checkedWeChat) {
                    Utils.showToast("请选择支付方式");
                    return;
                }
                // Unite mode with balance checked sends unitePay 1 with the external method. Unite
                // mode without balance falls to the else branch and pays the whole amount
                // externally with unitePay 0.
                if (isUnitePay && checkedBalance) {
                    if (checkedAliPay) {
                        toAliPay(parentNo, true);
                    } else if (checkedWeChat) {
                        toWXPay(parentNo, true);
                    }
                } else {
                    // Reached only in balance-only mode, because unite mode with balance checked
                    // was handled above.
                    if (checkedBalance) {//判断支付密码是否设置，然后弹出输入支付密码的窗口
                        // Reading the flag on each tap means a password set in PayPwdSetActivity
                        // is seen on the next attempt without recreating this page.
                        payPwd = SPUtils.getBoolean(this, "payPwd", false);
                        if (payPwd) {//已设置支付密码
                            showVerifyTradePwdDialog(parentNo);
                        } else {
                            Utils.showToast("请设置支付密码");
                            startActivity(new Intent(this, PayPwdSetActivity.class));
                        }
                    } else if (checkedWeChat) {
                        toWXPay(parentNo, false);
                    } else if (checkedAliPay) {
                        toAliPay(parentNo, false);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取订单状态
     */
    private void getOrderStatus() {
        // Clears the shared map first so keys from earlier requests are not sent to
        // orderDetail.do.
        param.clear();
        param.put("parentNo", parentNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "orderDetail.do",
                ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                    }

                    @Override
                    public void success(Object object) {
                        OrderData orderData = (OrderData) object;
                        // Only the first merchant order's status is checked; a null or empty list
                        // leaves the page as it is.
                        List<MerchanOrdersList> merchanOrders = orderData.obj.merchanOrders;
                        if (merchanOrders != null && merchanOrders.size() > 0) {
                            MerchanOrdersList order = merchanOrders.get(0);
                            String status = order.getStatus();
                            if (PAY_SUCCESS.equals(status) || IN_DISTRIBUTION.equals(status) || CONFIRM_RECEIPT.equals(status)) {
                                startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                                finish();
                            }
                        }
                    }
                });
    }

    private IWXAPI msgApi;
    PayReq req;

    /**
     * Asks payByWeixin.do for a prepay order, then builds a PayReq from the response and hands it
     * to the WeChat app.
     */
    private void toWXPay(String parentNo, boolean isUnite) {
        //未安装微信
        if (!Utils.isInstalledApp(getApplicationContext(), "com.tencent.mm")) {
            Utils.showToast("您未安装微信，请选择其他方式支付！");
            return;
        }
        // The shared param map is not cleared here, so any other keys already in it are sent
        // along.
        param.put("parentNo", parentNo);
        // unitePay is 1 when the balance covers part of the total and 0 when WeChat pays all of
        // it.
        param.put("unitePay", isUnite ? "1" : "0");
        ProtocolHelp.getInstance(this).protocolHelp(param, "payByWeixin.do",
                ProtocolManager.HttpMethod.POST, WXPayData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        WXPayData mWXPayData = (WXPayData) object;
                        if (mWXPayData != null) {
                            WXPayData.WXDetailData data = mWXPayData.obj;
                            if (data != null) {
                                // The appId is stored through SPUtils so it can be read back later
                                // from preferences.
                                SPUtils.saveString(PayTypeActivity.this, "appId", data.appId);
                                msgApi = WXAPIFactory.createWXAPI(PayTypeActivity.this, data.appId);
                                // 将该app注册到微信
                                msgApi.registerApp(data.appId);
                                req.appId = data.appId;
                                req.partnerId = data.partnerId;
                                req.prepayId = data.prepayId;
                                req.packageValue = data.wepackage;
                                req.nonceStr = data.nonceStr;
                                req.timeStamp = data.timeStamp;
                                req.sign = data.paySign;
                                msgApi.registerApp(data.appId);
                                // sendReq only launches WeChat; the payment outcome does not come
                                // back to this method.
                                msgApi.sendReq(req);
                            } else {
                                Utils.showToast("获取订单失败");
                            }
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void toAliPay(String parentNo, boolean isUnite) {
        if (!Utils.isInstalledApp(getApplicationContext(), "com.eg.android.AlipayGphone")) {
            Utils.showToast("您未安装支付宝，请选择其他方式支付！");
            return;
        }
        // The log line records whether this is a combined balance-plus-Alipay payment or Alipay
        // alone.
        Log.e("PayTypeActivity", isUnite ? "余额+支付宝" : "支付宝");
        param.put("parentNo", parentNo);
        param.put("unitePay", isUnite ? "1" : "0");
        ProtocolHelp.getInstance(this).protocolHelp(param, "payByAli.do",
                ProtocolManager.HttpMethod.POST, AliPayData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        AliPayData aliPayData = (AliPayData) object;
                        AliPayData.AliPayDetail aliPayDetail = aliPayData.obj;
                        // The order string is built from the server's detail, with allOrderAmount
                        // turned into text by String.valueOf, so 80.0 becomes "80.0".
                        String orderInfo = AlipayHelper.getOrderInfo(PayTypeActivity.this, aliPayDetail.goodTitle, "商品",
                                String.valueOf(aliPayDetail.allOrderAmount), aliPayDetail.orderNo, aliPayDetail);
                        // The signature is made with the private key returned by payByAli.do; a
                        // null signature skips the encoding step.
                        String sign = AlipayHelper.sign(PayTypeActivity.this, orderInfo, aliPayDetail.privateKey);
                        if (sign != null) {
                            try {
                                // URL-encoding the signature stops characters like & or = inside
                                // it from splitting the key=value pairs.
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // Appends the quoted, encoded signature and then the sign type after
                        // orderInfo, joined by &.
                        final String payInfo = orderInfo
                                + "&sign=\"" + sign + "\"&"
                                + AlipayHelper.getSignType();
                        // PayTask.pay blocks while the Alipay flow runs, so it runs on a new
                        // thread and hands its result back to the main thread as a Message.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayTypeActivity.this);
                                String result = alipay.pay(payInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    /**
     * Created on the main thread as a field of the activity, so handleMessage runs on the main
     * looper and can start activities; messages from the Alipay thread arrive here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string. Only the two status codes tested below
                    // change anything; any other result leaves the user on this page to choose
                    // again.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                        finish();
                    } else if (resultStatus.equals("8000")) {// 判断resultStatus 为“8000”则代表支付结果确认中
                        Utils.showToast("支付结果确认中");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Shared request map: getOrderStatus and toPayData clear it before use, while toWXPay and
     * toAliPay add to it without clearing.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Set to 1, 2 or 3 when the Alipay, WeChat or balance row is chosen.
     */
    int tag = 1;
    private String pageCome = "";
    public static PayTypeActivity instance = null;

    /**
     * Posts an Alipay result to alipayCallBack.do with parentNo as out_trade_no; paid selects
     * TRADE_SUCCESS, otherwise WAIT_BUYER_PAY. A successful request opens the success screen
     * whichever status was sent.
     */
    private void toPayData(boolean paid) {
        param.clear();
        if (paid) {
            param.put("trade_status", "TRADE_SUCCESS");
        } else {
            param.put("trade_status", "WAIT_BUYER_PAY");
        }
        param.put("out_trade_no", parentNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "alipayCallBack.do",
                ProtocolManager.HttpMethod.POST, String.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("支付成功！");
                        startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                        finish();
                    }
                });
    }

    /**
     * 弹出支付余额支付的输入交易密码的Dialog
     **/
    private void showVerifyTradePwdDialog(final String parentNo) {
        // The transparent theme lets the custom layout, set after show(), supply the whole look of
        // the dialog.
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_verify_trade_pwd);
        // AlertDialog can keep the soft keyboard away when its content has no editable view at
        // creation; clearing these flags after setContentView lets the password field raise it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final TextView mTvErrorPrompt = (TextView) window.findViewById(R.id.tv_trade_error_prompt);
        TextView mTvForgetPwd = (TextView) window.findViewById(R.id.tv_forget_pwd);
        final PayPwdEditText mPwdTextView = (PayPwdEditText) window.findViewById(R.id.view_password);
        //弹出后，光标立即定位到输入框
        mPwdTextView.initStyle(R.drawable.edit_num_bg, 6, 0.55f, R.color.text_gray, R.color.text_gray, 20);
        // Focus and keyboard are requested at once so typing can start without a tap.
        mPwdTextView.getEditText().requestFocus();
        KeyBoardUtils.openKeybord(mPwdTextView.getEditText(), getBaseContext());
        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reset screen without closing the dialog, so the dialog is still shown
                // on return.
                Intent intent = new Intent(PayTypeActivity.this, ForgetPayPwdActivity.class);
                startActivity(intent);
            }
        });
        // Fires when the password field is filled; verification is sent at once, with no separate
        // confirm button.
        mPwdTextView.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), PayTypeActivity.this);
                String pwd = mPwdTextView.getEditText().getText().toString();
                // This local map shadows the shared field, so verification leaves the keys kept
                // there untouched.
                Map<String, String> param = new HashMap<>();
                // If encoding throws, payPwd is left out and the request is still sent without it.
                try {
                    param.put("payPwd", AppSafeHelper.encode(pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ProtocolHelp.getInstance(PayTypeActivity.this).protocolHelp(param, "verifyPayPwd.do", AliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On a rejected password the dialog stays open with the server message
                        // shown, so the user can retry or use forgot-password.
                        mTvErrorPrompt.setText(message);
                        mTvErrorPrompt.setVisibility(View.VISIBLE);
                        KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), PayTypeActivity.this);
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), PayTypeActivity.this);
                        mTvErrorPrompt.setVisibility(View.GONE);
                        // The balance is charged only after the server accepts the password; the
                        // dialog closes as soon as submit sends its request, before the result
                        // arrives.
                        submit();
                        mDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 支付接口
     */
    private void submit() {
        //余额支付
        Map<String, String> param = new HashMap<>();
        // Uses its own map so payByBalance.do receives only these two keys.
        param.put("parentNo", parentNo);
        param.put("unitePay", "0");//0 仅余额支付，和 1 余额 + 其他方式 （非余额方式）
        ProtocolHelp.getInstance(this)
                .protocolHelp(param, "payByBalance.do", AliPayData.class,
                        new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                // A successful balance charge goes straight to the success screen;
                                // a failure only shows the message and keeps this page open.
                                startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                                finish();
                            }
                        });

    }

    //eventbus注册成功后接收数据
    public void onEventMainThread(Object object) {
        // Any EventBusPostData closes this page, whatever its fields hold; other object types are
        // ignored.
        if (object instanceof EventBusPostData) {
            EventBusPostData eventBusPostData = (EventBusPostData) object;
            if (eventBusPostData != null) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击后退监听
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to the same confirmation as the title bar's back
        // button, so leaving by back always asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
