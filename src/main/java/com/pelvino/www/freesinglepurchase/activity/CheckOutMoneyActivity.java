/*
 * Drives the balance-withdrawal screen. On start it posts preWithdraw.do to load the payout
 * account, the available balance and a statement, and fills the views from the reply. A
 * TextWatcher limits the typed amount to two decimals, and the account row opens MyAccountActivity
 * so another account can be chosen. The confirm button runs submit, which checks the amount
 * against availableWithdrawAmount before checkOutMoney posts applyWithdraw.do. The chosen account
 * is held in payAccountInfoBean, and the channel text in mTvChannel serves as the "account chosen"
 * flag that submit tests.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.CheckOutMoneyTipData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CheckOutMoneyActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar mTitleBar;
    private TextView mTvChannel;
    private TextView mTipMoney;
    private TextView mTvName;
    private TextView mTvAddAccount;
    private EditText mEtTiXianMoney;
    private TextView mTvKeyongYvE;
    private TextView mTvCheckOutTip;
    /**
     * Account used for the withdrawal request. It is set from the first account in the preWithdraw
     * reply or from the one MyAccountActivity returns, and checkOutMoney reads its userId and
     * primaryNo.
     */
    private CheckOutMoneyTipData.ObjBean.PayAccountInfoBean payAccountInfoBean;

    @Override
    protected int setLayoutView() {
       return R.layout.activity_check_out_money;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_select_account).setOnClickListener(this);
        findViewById(R.id.tv_confirm_checkout).setOnClickListener(this);//点击提现按钮
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvChannel = (TextView) findViewById(R.id.tv_channel);
        mTipMoney = (TextView) findViewById(R.id.tv_tip_money);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAddAccount = (TextView) findViewById(R.id.tv_add_account);
        mEtTiXianMoney = (EditText) findViewById(R.id.et_ti_xian_money);
        mTvKeyongYvE = (TextView) findViewById(R.id.tv_keyong_yv_e);
        mTvCheckOutTip = (TextView) findViewById(R.id.tv_check_out_tip);
    }

    @Override
    protected void initData() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTitle("提现记录");
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(CheckOutMoneyActivity.this,CheckOutMoneyHistoryActivity.class));
            }
        });
        mTitleBar.setCenterTitle("余额提现");
        mTitleBar.setTxtLeftIcon(R.drawable.button_back);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckOutMoneyActivity.this.finish();
            }
        });
        mEtTiXianMoney.addTextChangedListener(textWatcher);
        getCheckOutData();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Keeps the amount a plain decimal with at most ACCURACYNUM digits after the point. For
        // "12.345" the point is at index 2 and three digits follow, so the character at index 5 is
        // deleted, leaving "12.34". That deletion fires this watcher again, so a longer pasted
        // fraction is cut one digit per pass.
        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString().trim();
            // A leading point wipes the field instead of becoming "0.", so Double.valueOf in
            // submit never gets text that starts with a point.
            if (s.toString().startsWith(".")) {
                mEtTiXianMoney.setText("");
            }
            int posDot = temp.indexOf(".");
            // When there is no point (-1) or the point is at index 0, there is no fraction to
            // trim.
            if (posDot <= 0) return;
            if (temp.length() - posDot - 1 > ACCURACYNUM) {
                s.delete(posDot + ACCURACYNUM + 1, posDot + ACCURACYNUM + 2);
            }

        }

    };
    /*
     * 精度
     * */
    private static final int ACCURACYNUM = 2;
    /*
     * 准备隐藏软键盘
     * */
    public void hideSoftKeyboard() {
        // Gets the InputMethodManager by reflectively invoking its static peekInstance method. A
        // null result or any exception leaves the keyboard as it is.
        try {
            Class<?> threadClazz = Class.forName("android.view.inputmethod.InputMethodManager");
            Method method = threadClazz.getDeclaredMethod("peekInstance");
            threadClazz.getDeclaredMethods();
            method.setAccessible(true);
            Object obj = method.invoke(null);

            if (obj != null) {
                InputMethodManager imm = (InputMethodManager) obj;

                if (imm != null) {
                    // Hides the keyboard only when the amount field is the active input target,
                    // and uses that field's window token to do it.
                    if (imm.isActive(mEtTiXianMoney)) {
                        imm.hideSoftInputFromWindow(mEtTiXianMoney.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Stays zero until preWithdraw.do answers, so submit reports "可用余额不足" for any positive amount
     * typed before then.
     */
    private double availableWithdrawAmount;//可用余额

    /*
     * 获取提现页面数据
     * */
    private void getCheckOutData() {
       Map<String, String> params = new HashMap<String, String>();
        params.clear();
        // The request carries no parameters. The reply is parsed as CheckOutMoneyTipData and
        // handed to success.
        ProtocolHelp.getInstance(this).protocolHelp(params, "preWithdraw.do", ProtocolManager.HttpMethod.POST, CheckOutMoneyTipData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                CheckOutMoneyTipData data = (CheckOutMoneyTipData) object;
                CheckOutMoneyTipData.ObjBean bean = data.obj;
                // With at least one account, the first one becomes the default payout account and
                // the add-account hint is hidden.
                if (null != bean && bean.payAccountInfo.size()>0) {
                    payAccountInfoBean = bean.payAccountInfo.get(0);
                    updateDate(bean.payAccountInfo.get(0));
                    mTvAddAccount.setVisibility(View.GONE);
                }else{
                    // Clearing the channel text here is what makes submit ask the user to pick an
                    // account.
                    mTvChannel.setText("");//支付渠道
                    mTvName.setText("");//用户名称
                    mTvAddAccount.setVisibility(View.VISIBLE);//添加账户
                }
                if (null != bean) {
                    availableWithdrawAmount = bean.availableWithdrawAmount;
                    mTvCheckOutTip.setText("提现说明："+ bean.withdrawStatement);//提现说明
                    mTvKeyongYvE.setText("可用余额 " + bean.availableWithdrawAmount + " 元");//可用余额
                }
            }
        });

    }

    @Override
    protected void setClickEvent() {

    }
   /**
    * Shows the channel name for ALIPAY or WEIXIN; any other type leaves the previous text. It also
    * masks the holder's name: a name of up to two characters becomes its first character plus "*",
    * so "Li" gives "L*". Longer names keep the first and last characters, so "Wang" gives "W*g".
    */
   private void updateDate(CheckOutMoneyTipData.ObjBean.PayAccountInfoBean bean){
       if ("ALIPAY".equals(bean.type)) {//支付宝
           mTvChannel.setText("支付宝");
       } else if ("WEIXIN".equals(bean.type)) {//微信
           mTvChannel.setText("微信");
       }
       String userName = bean.userName;
       if( bean.userName.length()<=2 ) {
           mTvName.setText(userName.substring(0, 1)+"*");
       }else{
           mTvName.setText(userName.substring(0, 1)+"*"+userName.substring(userName.length()-1, userName.length()) );
       }
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_account:
                // Opens the account picker with request code 22. onActivityResult acts only on a
                // result code of 22.
                startActivityForResult(new Intent(this, MyAccountActivity.class), 22);
                break;
            case R.id.tv_confirm_checkout:
                submit();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen account arrives as the Serializable "account" extra, replaces
        // payAccountInfoBean and is shown only when it is non-null.
        if (resultCode == 22) {
            payAccountInfoBean = (CheckOutMoneyTipData.ObjBean.PayAccountInfoBean) data.getSerializableExtra("account");
            if (payAccountInfoBean != null) {
                updateDate(payAccountInfoBean);
            }
        }
    }

    /**
     * Checks, in order, that an amount was typed, that an account channel is shown, that the value
     * is above zero and that it does not exceed availableWithdrawAmount. The first failing check
     * shows its toast. With 50.5 available, "60" is refused as insufficient and "50.5" is sent.
     * The amount field is made unclickable before the request, and both callbacks make it
     * clickable again.
     */
    private void submit(){
        String money=mEtTiXianMoney.getText().toString().trim();
        if(TextUtils.isEmpty(money)){
         Toast.makeText(this,"请输入提现金额",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mTvChannel.getText().toString())){
          Toast.makeText(this,"请选择账户",Toast.LENGTH_SHORT).show();
        }else{
        Double aDouble = Double.valueOf(money);
        if(aDouble<=0){
            Toast.makeText(this,"请输入提现金额",Toast.LENGTH_SHORT).show();
        }else if(aDouble>  availableWithdrawAmount ){
            Toast.makeText(this,"可用余额不足",Toast.LENGTH_SHORT).show();
        }else {
            mEtTiXianMoney.setClickable(false);
            checkOutMoney(money);
        }
        }
    }

    /*
     * 提现申请
     * */

    private void checkOutMoney(final String money) {
        hideSoftKeyboard();
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("正在提现...");
        pd.setCancelable(false);
        Map<String, String> map = new HashMap<String, String>();
        // The request is sent only when an account with a userId is selected. The amount goes out
        // as the trimmed text the user typed, not as the parsed double.
        if(null!=payAccountInfoBean&&payAccountInfoBean.userId!=null ){
            map.put("userId",payAccountInfoBean.userId);
            map.put("primaryNo",payAccountInfoBean.primaryNo);
            map.put("amount", money);
            pd.show();
            ProtocolHelp.getInstance(this).protocolHelp(map, "applyWithdraw.do", ProtocolManager.HttpMethod.POST, CheckOutMoneyTipData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    mEtTiXianMoney.setClickable(true);
                    pd.dismiss();
                    Utils.showToast(message);
                }

                @Override
                public void success(Object object) {
                    mEtTiXianMoney.setClickable(true);
                    pd.dismiss();
                    CheckOutMoneyTipData data = (CheckOutMoneyTipData) object;
                    // bizSucc tells an accepted withdrawal apart from a business rejection, whose
                    // errMsg is shown. On acceptance the field is cleared,
                    // CheckMoneyResultActivity opens with extra 0, and this screen closes.
                    if (data.bizSucc) {
                        Utils.showToast(CheckOutMoneyActivity.this, "提现成功");
                        mEtTiXianMoney.setText("");
                        mEtTiXianMoney.clearFocus();
                        Intent intent = new Intent();
                        intent.putExtra("CheckMoneyResultActivity", 0);
                        intent.setClass(CheckOutMoneyActivity.this, CheckMoneyResultActivity.class);
                        startActivity(intent);
                        CheckOutMoneyActivity.this.finish();
                    } else {
                        Utils.showToast(CheckOutMoneyActivity.this, data.errMsg );
                    }
                }
            });
        }else{
            Toast.makeText(this,"请选择账户",Toast.LENGTH_SHORT).show();
        }

    }
}
