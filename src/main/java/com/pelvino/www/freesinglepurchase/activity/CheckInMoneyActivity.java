/*
 * Lets the user enter a recharge amount, pick Alipay or WeChat Pay, and start the payment. Tapping
 * a channel row records the choice in channelFlag. The submit button sends the amount to that
 * channel's server endpoint, and the reply supplies the data handed to the payment SDK. For
 * Alipay, the SDK call runs on a worker thread and its raw result comes back through mHandler,
 * which opens the result screen on success. For WeChat, the request is passed to the WeChat app
 * and no result is handled here, while textWatcher keeps the amount field to two decimals.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.alipay.AlipayHelper;
import com.pelvino.www.freesinglepurchase.alipay.PayResult;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AliPayData;
import com.pelvino.www.freesinglepurchase.bean.CheckInWeChartData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值
 */
public class CheckInMoneyActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = CheckInMoneyActivity.class.getSimpleName();
    private ImageView mIvAliPay;//支付宝
    private ImageView mIvWeChatPay;//微信
    private TitleBar mTitleBar;
    private EditText mEtMoney;
    /**
     * Message.what value that routes the Alipay result from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Read by checkInChannel: 11 selects Alipay, 22 selects WeChat Pay, and any other value falls
     * back to Alipay.
     */
    private int channelFlag;//支付渠道标示 alipay：11;weChar:22;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_in_money;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mIvAliPay = (ImageView) findViewById(R.id.iv_alipay);
        mIvWeChatPay = (ImageView) findViewById(R.id.iv_wechatpay);
        // Alipay is the preselected channel until the user taps the WeChat row.
        channelFlag = 11;
        findViewById(R.id.ll_channel_alipay).setOnClickListener(this);
        findViewById(R.id.ll_channel_wechartpay).setOnClickListener(this);
        findViewById(R.id.tv_check_in).setOnClickListener(this);
        // A single PayReq is reused, and each WeChat submission overwrites its fields before
        // sending.
        req=new PayReq();
    }

    @Override
    protected void initData() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTitle("充值记录");
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckInMoneyActivity.this, CheckInMoneyHistoryActivity.class));

            }
        });
        mTitleBar.setCenterTitle("充值");
        mTitleBar.setTxtLeftIcon(R.drawable.button_back);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Attached here, after initViews has looked up mEtMoney, because the watcher writes back
        // to that field.
        mEtMoney.addTextChangedListener(textWatcher);
    }

    /**
     * 金额的开头不能是小数点  最多保留2位小数
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String temp = editable.toString().trim();
            // A leading dot clears the whole field; setText fires this watcher again with empty
            // text, which then returns at the posDot check because indexOf gives -1.
            if (editable.toString().startsWith(".")) {
                mEtMoney.setText("");
            }
            int posDot = temp.indexOf(".");
            // No dot (-1), or a dot at index 0, means there are no decimals to trim.
            if (posDot <= 0) return;
            // For "12.345", posDot is 2 and 6 - 2 - 1 = 3 digits follow the dot, which is more
            // than 2, so the character at index 5 is removed, leaving "12.34"; the deletion itself
            // re-enters the watcher, which then finds nothing more to trim.
            if (temp.length() - posDot - 1 > ACCURACYNUM) {
                editable.delete(posDot + ACCURACYNUM + 1, posDot + ACCURACYNUM + 2);
            }
        }
    };

    @Override
    protected void setClickEvent() {

    }

    /**
     * Only emptiness is checked here; the trimmed text is passed on unchanged as the amount.
     */
    private void submit() {
        String money = mEtMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast("请填写充值金额");
        } else {
            checkInChannel(money);
        }
    }

    /**
     * 微信支付请求
     */
    PayReq req;
    private IWXAPI msgApi;
    /**
     * Posts the amount to depositByAlipay.do, builds and signs the order string from the returned
     * details, then hands it to the Alipay SDK.
     */
    private void submitAliPay(final String money) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", money);
        ProtocolHelp.getInstance(this).protocolHelp(map, "depositByAlipay.do", ProtocolManager.HttpMethod.POST, AliPayData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        AliPayData aliPayData = (AliPayData) object;
                        AliPayData.AliPayDetail aliPayDetail = aliPayData.obj;
                        String orderInfo = AlipayHelper.getOrderInfo(CheckInMoneyActivity.this, aliPayDetail.goodTitle, "充值", money, aliPayDetail.orderNo, aliPayDetail);
                        // The order string is signed with the privateKey field of the server
                        // reply.
                        String sign = AlipayHelper.sign(CheckInMoneyActivity.this, orderInfo, aliPayDetail.privateKey);
                        if (sign != null) {
                            try {
                                // The signature is URL-encoded before it goes into the pay string;
                                // if encoding throws, the unencoded value is used.
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // The pay string is the order info followed by the quoted signature and
                        // the sign-type parameter from AlipayHelper.
                        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                                + AlipayHelper.getSignType();

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                // this separate thread rather than the UI thread.
                                PayTask alipay = new PayTask(CheckInMoneyActivity.this);
                                String result = alipay.pay(payInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The raw result string goes back to mHandler, which processes it
                                // on the thread that created the handler.
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }


    /**
     * 微信充值
     *
     * @param money 金额
     */
    private void submitWeChartPay(String money) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", money);
        // depositByWeixin.do returns the prepay parameters needed to fill the WeChat PayReq.
        ProtocolHelp.getInstance(this).protocolHelp(map, "depositByWeixin.do", ProtocolManager.HttpMethod.POST, CheckInWeChartData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        CheckInWeChartData mCheckInWeChartData = (CheckInWeChartData) object;
                        CheckInWeChartData.ObjBean mCheckInWeChartDataObj = mCheckInWeChartData.obj;
                        // A reply without obj is reported as a failed recharge and nothing is sent
                        // to WeChat.
                        if (mCheckInWeChartDataObj!=null) {
                            SPUtils.saveString(CheckInMoneyActivity.this,"appId",mCheckInWeChartDataObj.appId);
                            msgApi= WXAPIFactory.createWXAPI(CheckInMoneyActivity.this, mCheckInWeChartDataObj.appId);
                            msgApi.registerApp(mCheckInWeChartDataObj.appId);
                            // Each PayReq field is copied from the server reply, with wepackage
                            // going to packageValue and paySign going to sign.
                            req.appId = mCheckInWeChartDataObj.appId;
                            req.partnerId = mCheckInWeChartDataObj.partnerId;
                            req.prepayId = mCheckInWeChartDataObj.prepayId;
                            req.packageValue = mCheckInWeChartDataObj.wepackage;
                            req.nonceStr = mCheckInWeChartDataObj.nonceStr;
                            req.timeStamp = mCheckInWeChartDataObj.timeStamp;
                            req.sign = mCheckInWeChartDataObj.paySign;
                            req.openId=TAG;
                            msgApi.registerApp(mCheckInWeChartDataObj.appId);
                            // sendReq hands the request to the WeChat app; this activity receives
                            // no payment result from it.
                            msgApi.sendReq(req);

                        } else {
                            Utils.showToast("充值失败");
                        }
                    }
                });
    }

    /**
     * 处理支付渠道 跳转
     *
     * @param money 金额
     */
    public void checkInChannel(String money) {
        if (channelFlag == 11) {
            submitAliPay(money);//支付宝支付
        } else if (channelFlag == 22) {
            submitWeChartPay(money);//微信支付
        } else {//默认支付宝支付
            submitAliPay(money);
        }
    }

    //----------------------------------保留小数的精度-------------------------
    private static final int ACCURACYNUM = 2;//保留小数的精度

    @Override
    public void onClick(View v) {
        // Tapping a channel row shows only that row's check icon and sets channelFlag, which
        // submit reads later.
        switch (v.getId()) {
            case R.id.ll_channel_alipay://选择支付宝
                mIvAliPay.setVisibility(View.VISIBLE);
                mIvWeChatPay.setVisibility(View.INVISIBLE);
                channelFlag = 11;
                break;
            case R.id.ll_channel_wechartpay://选择微信支付
                mIvAliPay.setVisibility(View.INVISIBLE);
                mIvWeChatPay.setVisibility(View.VISIBLE);
                channelFlag = 22;
                break;
            case R.id.tv_check_in:
                submit();
                break;
        }
    }

    /**
     * 支付宝支付业务返回处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages are handled; PayResult parses the raw Alipay result
            // string to get its status.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        Intent intent = new Intent();
                        // Extra value 1 selects the recharge texts in CheckMoneyResultActivity,
                        // whose arrays use index 0 for withdrawal and 1 for recharge.
                        intent.putExtra("CheckMoneyResultActivity", 1);
                        intent.setClass(CheckInMoneyActivity.this, CheckMoneyResultActivity.class);
                        Utils.showToast("支付成功！");
                        startActivity(intent);
                        // Finished so that going back from the result screen does not return to
                        // this form.
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Status 8000 leaves the page open with a pending message instead of
                            // opening the result screen.
                            Utils.showToast(CheckInMoneyActivity.this, "支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            Utils.showToast(CheckInMoneyActivity.this, "支付失败");

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
