/*
 * Builds the "mine" tab: a login-dependent header, three balance figures, per-status order badges,
 * a message red dot and a grid of entry points that open other screens. initData is the refresh
 * hub, called from both onResume and setUserVisibleHint(true); it picks the logged-in or
 * logged-out layout and starts the network requests whose callbacks fill the views later, in
 * whatever order they finish. Every tap goes through onClick, and most routes go through
 * isLoginAndStartActivity, which sends logged-out users to LoginActivity. getConfigInfo's callback
 * fills HELP, PROMOTION and SHARE_2_YOU, which onClick later reads.
 */
package com.pelvino.www.freesinglepurchase.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.AccountBalanceActivity;
import com.pelvino.www.freesinglepurchase.activity.AddressEditActivity;
import com.pelvino.www.freesinglepurchase.activity.FavoritesActivity;
import com.pelvino.www.freesinglepurchase.activity.FeedBackActivity;
import com.pelvino.www.freesinglepurchase.activity.HaveBalanceActivity;
import com.pelvino.www.freesinglepurchase.activity.KefuActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.MerchantsSettledActivity;
import com.pelvino.www.freesinglepurchase.activity.MessageActivity;
import com.pelvino.www.freesinglepurchase.activity.NeedMoneyActivity;
import com.pelvino.www.freesinglepurchase.activity.OrderActivity;
import com.pelvino.www.freesinglepurchase.activity.SettingActivity;
import com.pelvino.www.freesinglepurchase.activity.SignActivity;
import com.pelvino.www.freesinglepurchase.activity.SignInActivity;
import com.pelvino.www.freesinglepurchase.activity.UserInfoActivity;
import com.pelvino.www.freesinglepurchase.activity.WaitBalanceActivity;
import com.pelvino.www.freesinglepurchase.base.BaseFragment;
import com.pelvino.www.freesinglepurchase.bean.AppVersionData;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.GetHeadImgData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.bean.MsgOrderNumData;
import com.pelvino.www.freesinglepurchase.bean.UserAccountData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView mIvHead;
    private RelativeLayout mLlMessage;
    private LinearLayout mLlTel;
    private LinearLayout mLlAllOrder;
    private LinearLayout mLlWillPay;
    private LinearLayout mLlWillSend;
    private LinearLayout mLlWillReceive;
    private LinearLayout mLlWillEvaluate;
    private LinearLayout mLlApplyfree;
    private LinearLayout mLlSetting;
    private ImageView mHongdian;
    private CircleImageView mViewProfileImg;
    private File f;
    private Bitmap tmp;
    private String photopath;
    private String returnValue;
    /**
     * Shared request body for getData, UserHead, accountCenter and getOrderNum; each clears it
     * before posting, so every one of those requests goes out with no parameters.
     */
    private Map<String, String> param = new HashMap<>();
    private TextView mTvCell;
    private RelativeLayout mRlHead;
    private LinearLayout mLlLogin;
    private EventBusPostData eventdata1;
    private TextView mTvSign;
    private TextView mTvUnFreeAmount;
    private TextView mTvFreeAmount;
    private TextView mTvBalance;
    private TextView mTvUser;
    private TextView mTvVersion;
    private TextView mTvWaitPayNum;
    private TextView mTvWillSendNum;
    private TextView mTvWillReceiveNum;
    private TextView mTvWillEvaluateNum;
    private TextView mTvApplyFreeNum;
    private static final int CHANGE_PORTRAIT = 0x100;
    private String cameraPath;
    private ScrollView mScrollView;
    private int NICKNAME = 1123;
    /**
     * Login state cached by initData; isLoginAndStartActivity and the "need money" route read this
     * cached value rather than asking MyApplication again.
     */
    private boolean islogin = false;
    /**
     * Null until getConfigInfo succeeds; the other two config strings start out empty instead.
     */
    private String HELP;
    private String COPNTAXT_US_URL = "";
    private String PROMOTION = "";
    private String SHARE_2_YOU = "";


    @Override
    protected int setLayout() {
        // Inflated layout; all the ids looked up in initViews must exist in it.
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        //开始进入底部导航条回到顶部
        mScrollView = view.findViewById(R.id.scrollView);
        // Resets the scroll position to the top each time the views are set up.
        mScrollView.smoothScrollTo(0, 0);
        //控件实例化
        mTvUser = view.findViewById(R.id.tv_user_name);
        mTvCell = view.findViewById(R.id.tv_cell);
        mIvHead = view.findViewById(R.id.iv_head);
        mTvVersion = view.findViewById(R.id.tv_version);
        mLlAllOrder = view.findViewById(R.id.ll_all_order);
        mRlHead = view.findViewById(R.id.rl_head);
        mLlLogin = view.findViewById(R.id.ll_login);
        mLlWillPay = view.findViewById(R.id.ll_willpay);
        mLlWillSend = view.findViewById(R.id.ll_willsend);
        mHongdian = view.findViewById(R.id.iv_hongdian);
        mLlWillReceive = view.findViewById(R.id.ll_willreceive);
        mLlWillEvaluate = view.findViewById(R.id.ll_willevaluate);
        mLlApplyfree = view.findViewById(R.id.ll_applyfree);
        mLlSetting = view.findViewById(R.id.ll_setting);
        mLlMessage = view.findViewById(R.id.rl_msg);
        //点击事件
        view.findViewById(R.id.ll_account_balance).setOnClickListener(this);//可用余额
        view.findViewById(R.id.ll_wait_balance).setOnClickListener(this);//待用余额
        view.findViewById(R.id.tv_mine_qiandao).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_favorite).setOnClickListener(this);
        view.findViewById(R.id.tv_i_need_money).setOnClickListener(this);
        view.findViewById(R.id.tv_consignee_address).setOnClickListener(this);
        view.findViewById(R.id.tv_mrchants_settled).setOnClickListener(this);
        view.findViewById(R.id.tv_feedback).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.ll_have_balance).setOnClickListener(this);//已到余额
        view.findViewById(R.id.tv_help_service).setOnClickListener(this);
        //签到
        mTvSign = view.findViewById(R.id.tv_sign);
        //未到余额
        mTvUnFreeAmount = view.findViewById(R.id.tv_unFreeAmount);
        //已到余额
        mTvFreeAmount = view.findViewById(R.id.tv_freeAmount);
        //可用余额
        mTvBalance = view.findViewById(R.id.tv_balance);
        mTvWaitPayNum = view.findViewById(R.id.tv_order_wait_pay_num);
        mTvWillSendNum = view.findViewById(R.id.tv_order_will_send_num);
        mTvWillReceiveNum = view.findViewById(R.id.tv_order_will_receive_num);
        mTvWillEvaluateNum = view.findViewById(R.id.tv_order_will_evaluate_num);
        mTvApplyFreeNum = view.findViewById(R.id.tv_order_apply_free_num);
        //电话
        mLlTel = view.findViewById(R.id.ll_tel);
        mLlTel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Refreshes the cached flag before anything reads it, so routes opened after this refresh
        // follow the current login state.
        islogin = MyApplication.getInstance().isLogin();
        //已登录
        if (MyApplication.getInstance().isLogin()) {
            mRlHead.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);

            String cell = MyApplication.getInstance().getCell();
            // Masks the middle of the stored phone number, keeping characters 0–2 and 7–10, and
            // needs a cell of at least 11 characters; for "abcdefghijk" it shows "abc****hijk".
            mTvCell.setText(cell.substring(0, 3) + "****" + cell.substring(7, 11));

//        获取用户信息接口
            accountCenter();
//        获取头像
            UserHead();
//        获取消息
            getData();

            getOrderNum();
            getConfigInfo();
        } else {
            mRlHead.setVisibility(View.GONE);
            mLlLogin.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps each badge's layout space, so the order row does
            // not shift when counts appear or vanish.
            mTvWaitPayNum.setVisibility(View.INVISIBLE);
            mTvWillSendNum.setVisibility(View.INVISIBLE);
            mTvWillReceiveNum.setVisibility(View.INVISIBLE);
            mTvWillEvaluateNum.setVisibility(View.INVISIBLE);
            mTvApplyFreeNum.setVisibility(View.INVISIBLE);
            mHongdian.setVisibility(View.GONE);
            // Placeholder figures for logged-out users; these strings are also what the balance
            // routes in onClick read as their "flag" extras.
            mTvBalance.setText("0.0元");
            mTvFreeAmount.setText("0.0元");
            mTvUnFreeAmount.setText("0.0元");
            // Config is fetched in both branches, so the help screen and "need money" links get
            // their values even when logged out.
            getConfigInfo();
        }
    }

    /**
     * Asks whether there are unread messages and toggles the red dot next to the message entry.
     */
    private void getData() {
        //消息接口
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param,
                "msgStatus.do",
                ProtocolManager.HttpMethod.POST,
                MessageData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        MessageData data = (MessageData) object;
                        if (data != null) {
                            // Any one of the four unread flags is enough to show the dot; only all
                            // four false hides it, and a null response leaves the dot as it was.
                            if (data.systemMessage || data.shoppingMessage || data.promotionMessage || data.exemptionMessage) {
                                mHongdian.setVisibility(View.VISIBLE);
                            } else {
                                mHongdian.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * Fetches the avatar URL and loads it into the header image view.
     */
    private void UserHead() {
        //用户头像
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param,
                "userImgUrl.do",
                ProtocolManager.HttpMethod.POST,
                GetHeadImgData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        GetHeadImgData getHeadImgData = (GetHeadImgData) object;
                        GetHeadImgData.GetHeadDetailData data = getHeadImgData.obj;
                        // The drawable is passed to the image loader as the default avatar image.
                        ImageLoaderUtil.displayImage(data.imgUrl, mIvHead, R.drawable.icon_touxiang_gerenzhongxin);
                    }
                });
    }

    /**
     * Loads the user name and the three balances; the name is also saved into SPUtils under
     * "userName".
     */
    private void accountCenter() {
        //获取用户信息接口
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param,
                "accountCenter.do",
                ProtocolManager.HttpMethod.POST,
                UserAccountData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        UserAccountData mUserAccountData = (UserAccountData) object;
                        mTvUser.setText(mUserAccountData.userName);

                        SPUtils.saveString(getActivity(), "userName", mUserAccountData.userName);

                        UserAccountData.account obj = mUserAccountData.obj;
                        if (obj != null) {
                            // Always two decimals with at least one integer digit: 12.5 becomes
                            // "12.50" and 0 becomes "0.00", so a loaded balance reads "0.00元"
                            // where the logged-out text is "0.0元".
                            DecimalFormat df = new DecimalFormat("########0.00");
                            // The three balances are set only when the account object is present;
                            // otherwise the previous texts stay.
                            mTvBalance.setText(df.format(obj.balance) + "元");
                            mTvFreeAmount.setText(df.format(obj.freeAmount) + "元");
                            mTvUnFreeAmount.setText(df.format(obj.unFreeAmount) + "元");
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {
        // These views were stored as fields in initViews; the ones without fields got their
        // listeners there directly.
        mIvHead.setOnClickListener(this);
        mLlAllOrder.setOnClickListener(this);
        mLlWillPay.setOnClickListener(this);
        mLlWillSend.setOnClickListener(this);
        mLlWillReceive.setOnClickListener(this);
        mLlWillEvaluate.setOnClickListener(this);
        mLlApplyfree.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
    }

    //监听事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_msg:
                // Login-gated route: when logged out this opens LoginActivity instead of the
                // message list.
                isLoginAndStartActivity(MessageActivity.class);
                break;

            case R.id.ll_tel:
                //打开拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-0000-0000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.iv_head:
                // Unlike most entries, the avatar, the sign view, the login button and the address
                // entry open their screen without checking login.
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;

            case R.id.ll_setting:
                isLoginAndStartActivity(SettingActivity.class);
                break;

            case R.id.tv_sign://签到
                startActivity(new Intent(getActivity(), SignActivity.class));
                break;

            case R.id.tv_login://去登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            case R.id.ll_account_balance://可用余额-账户余额
                isLoginAndStartActivity(AccountBalanceActivity.class);
                break;

            case R.id.ll_have_balance://已到余额
                // Passes the balance text as shown, with the "元" suffix, as the "flag" extra, for
                // example "12.50元".
                isLoginAndStartActivity(HaveBalanceActivity.class, mTvFreeAmount.getText().toString().trim());
                break;

            case R.id.ll_wait_balance://待用余额
                isLoginAndStartActivity(WaitBalanceActivity.class, mTvUnFreeAmount.getText().toString().trim());
                break;

            case R.id.ll_all_order://全部订单
                // The one-argument overload passes index 0, so the order screen gets no "index"
                // extra; the tabs below pass 2 to 6.
                isLoginAndStartActivity(OrderActivity.class);
                break;

            case R.id.ll_willpay://待支付
                isLoginAndStartActivity(OrderActivity.class, 2);
                break;

            case R.id.ll_willsend://待发货
                isLoginAndStartActivity(OrderActivity.class, 3);
                break;

            case R.id.ll_willreceive://待收货
                isLoginAndStartActivity(OrderActivity.class, 4);
                break;

            case R.id.ll_willevaluate://待评价
                isLoginAndStartActivity(OrderActivity.class, 5);
                break;

            case R.id.ll_applyfree://申请免单
                isLoginAndStartActivity(OrderActivity.class, 6);
                break;

            case R.id.tv_mine_qiandao://签到
                //登录签到
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

            case R.id.tv_mine_favorite://我的关注
                isLoginAndStartActivity(FavoritesActivity.class);
                break;

            case R.id.tv_i_need_money://我要赚钱
                Intent intent1 = new Intent();
                // Uses the cached flag; PROMOTION and SHARE_2_YOU are empty strings when the
                // config has not loaded.
                if (islogin) {
                    intent1.setClass(getActivity(), NeedMoneyActivity.class);
                    intent1.putExtra("PROMOTION", PROMOTION);
                    intent1.putExtra("SHARE_2_YOU", SHARE_2_YOU);
                } else {
                    intent1.setClass(getActivity(), LoginActivity.class);
                }
                startActivity(intent1);
                break;

            case R.id.tv_consignee_address://收货地址
                startActivity(new Intent(getActivity(), AddressEditActivity.class));
                break;

            case R.id.tv_mrchants_settled://商家入驻
                isLoginAndStartActivity(MerchantsSettledActivity.class);
                break;

            case R.id.tv_feedback://意见反馈
                isLoginAndStartActivity(FeedBackActivity.class);
                break;


            case R.id.tv_help_service://帮助与服务
                // HELP is loaded when the tab shows. If that failed, the refetch started here is
                // asynchronous and cannot fill HELP in time: only a later tap gets the loaded one.
                if (TextUtils.isEmpty(HELP)) {
                    getConfigInfo();
                }
                Intent intent2 = new Intent(getActivity(), KefuActivity.class);
                // HELP may still be null here, and is then passed as a null extra.
                intent2.putExtra("KefuActivity", HELP);
                intent2.putExtra("isHelp", true);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 根据登录状态跳页面
     */
    public void isLoginAndStartActivity(Class Activity) {
        // Index 0 means "no index": the overload below adds the extra only for non-zero values.
        isLoginAndStartActivity(Activity, 0);
    }

    /**
     * Routes to the target screen when the cached flag says logged in, otherwise to LoginActivity;
     * the "index" extra is put on the intent before the target is chosen, so a redirected login
     * intent carries it too.
     */
    public void isLoginAndStartActivity(Class Activity, int index) {
        Intent intent = new Intent();
        if (index != 0) {
            intent.putExtra("index", index);
        }
        if (islogin) {
            intent.setClass(getActivity(), Activity);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 已到余额，待用余额
     */
    public void isLoginAndStartActivity(Class Activity, String flag) {
        // Same routing as the int overload, but carries a string "flag" extra, which is left out
        // for null or empty text.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(flag)) {
            intent.putExtra("flag", flag);
        }
        if (islogin) {
            intent.setClass(getActivity(), Activity);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // initData is reached from here and from onResume, so each path that brings the tab
            // forward reloads the login layout, balances, badges and config.
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes after returning from another screen, such as after logging in through
        // LoginActivity, so the header and figures follow the new state.
        initData();
    }

    /**
     * Fetches per-status order counts and shows each as a badge on its order entry.
     */
    private void getOrderNum() {
        param.clear();
        // This protocolHelp overload takes the response class before the HTTP method, the reverse
        // of the calls above.
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param,
                "recordMsg.do",
                MsgOrderNumData.class,
                ProtocolManager.HttpMethod.POST,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        MsgOrderNumData orderNumData = (MsgOrderNumData) object;
                        // A response marked as not successful shows its error message and leaves
                        // all five badges unchanged.
                        if (orderNumData.isBizSucc()) {
                            // Each badge shows only a positive count, for example 3 unpaid orders
                            // shows "3"; zero hides it.
                            if (orderNumData.getUnPay() > 0) {
                                mTvWaitPayNum.setText("" + orderNumData.getUnPay());
                                mTvWaitPayNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWaitPayNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getUnDelivery() > 0) {
                                mTvWillSendNum.setText("" + orderNumData.getUnDelivery());
                                mTvWillSendNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWillSendNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getUnReceived() > 0) {
                                mTvWillReceiveNum.setText("" + orderNumData.getUnReceived());
                                mTvWillReceiveNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWillReceiveNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getUnEvaluate() > 0) {
                                mTvWillEvaluateNum.setText("" + orderNumData.getUnEvaluate());
                                mTvWillEvaluateNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvWillEvaluateNum.setVisibility(View.INVISIBLE);
                            }
                            if (orderNumData.getFree() > 0) {
                                // The "free" count goes on the apply-for-free badge.
                                mTvApplyFreeNum.setText("" + orderNumData.getFree());
                                mTvApplyFreeNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvApplyFreeNum.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtils.showToast(orderNumData.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Requests four config values with a GET and stores them in fields read later by onClick.
     */
    private void getConfigInfo() {
        // Uses its own map instead of the shared param, so clearing param in the other requests
        // does not empty this request's keys.
        Map<String, String> map = new HashMap<>();
        // The keys are comma-separated in one parameter; the success handler maps results by
        // position in this same order.
        map.put("configKeys", "CONTACT_PLATFORM,SHARE_2_YOU,PROMOTION,HELP");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(map, "queryConfig.do", AppVersionData.class,
                ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToastShort(message);
                    }

                    @Override
                    public void success(Object object) {
                        AppVersionData data = (AppVersionData) object;
                        // 需要四个配置项
                        if (data != null && data.data != null && data.data.size() > 3) {
                            COPNTAXT_US_URL = data.data.get(0).configValue;//联系我们
                            SHARE_2_YOU = data.data.get(1).configValue;//分享文案
                            PROMOTION = data.data.get(2).configValue;//赚钱H5地址
                            // Filled here asynchronously, which is why the help route checks it
                            // and may trigger this method again.
                            HELP = data.data.get(3).configValue;//帮助与服务
                        }
                    }
                });
    }


}
