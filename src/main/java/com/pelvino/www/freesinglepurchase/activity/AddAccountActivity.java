/*
 * Form for saving a payout account of type ALIPAY, made up of name, phone, SMS code and the
 * account entered twice. When started with a PayAccountInfoBean under KEY_ACCOUNT, it prefills
 * name, phone and account and sends that bean's primaryNo with the save; otherwise primaryNo is
 * empty. getCode checks the phone and asks the server to send a code, starting a countdown on the
 * button only when the server reports success. submit checks every field in order and posts to
 * payAccountSave.do behind a progress dialog. On success it swaps the form for a success panel
 * whose tv_i_know button closes the screen.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.bean.CheckOutMoneyTipData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.CountDownUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    /**
     * Intent extra key for a Serializable PayAccountInfoBean to edit; when it is absent, a new
     * account is being added.
     */
    public static final String KEY_ACCOUNT = "ACCOUNT";
    /**
     * 获取验证码
     */
    private Button mGetCode;
    /**
     * 请输入开户人姓名
     */
    private EditText mEtName;
    /**
     * 请填写手机号码
     */
    private EditText mEtPhoneNumber;
    /**
     * 请输入手机验证码
     */
    private EditText mEtCode;
    /**
     * 请输入支付宝账号
     */
    private EditText mEtAccount;
    /**
     * 请确认支付宝帐号
     */
    private EditText mEtConfirmAccount;
    /**
     * 添加
     */
    private Button mBtnAddCommit;

    /**
     * Created in initData, so getCode depends on initData having run before any button press.
     */
    private CountDownUtils mCduTime;
    /**
     * 添加成功提示
     */
    private TextView mTvIKnow;
    private LinearLayout mLlAddAccount;
    private LinearLayout mLlAddSuccess;
    /**
     * Null when adding; submit reads it again to choose the primaryNo it sends.
     */
    private CheckOutMoneyTipData.ObjBean.PayAccountInfoBean modifyBean;
    /**
     * A new dialog is assigned on each submit and dismissed from whichever callback runs.
     */
    private ProgressDialog pd;

    @Override
    protected int setLayoutView() {

        return R.layout.activity_add_account;
    }

    @Override
    protected void initViews() {
        // getSerializableExtra returns null when the extra is missing, which is the add-new case.
        modifyBean = (CheckOutMoneyTipData.ObjBean.PayAccountInfoBean) getIntent().getSerializableExtra(KEY_ACCOUNT);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_i_know).setOnClickListener(this);
        mGetCode = (Button) findViewById(R.id.btn_get_code);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtConfirmAccount = (EditText) findViewById(R.id.et_confirm_account);
        mBtnAddCommit = (Button) findViewById(R.id.btn_add_commit);
        mLlAddAccount = (LinearLayout) findViewById(R.id.ll_add_account);
        mLlAddSuccess = (LinearLayout) findViewById(R.id.ll_add_success);

        mBtnAddCommit.setOnClickListener(this);
        mGetCode.setOnClickListener(this);

        if (modifyBean != null) {
            reloadData(modifyBean);
        }
    }

    private void reloadData(CheckOutMoneyTipData.ObjBean.PayAccountInfoBean modifyBean) {
        // Null fields become empty text. The confirm field is not filled, so the user must retype
        // the account before submit's match check passes.
        mEtName.setText(modifyBean.userName == null ? "" : modifyBean.userName);
        mEtPhoneNumber.setText(modifyBean.cell == null ? "" : modifyBean.cell);
        mEtAccount.setText(modifyBean.payAccountNo == null ? "" : modifyBean.payAccountNo);
    }

    @Override
    protected void initData() {
        // 60000 ms in total at 1000 ms steps, which is 60 ticks, tied to the get-code button; it
        // is not started here.
        mCduTime = new CountDownUtils(60000, 1000, mGetCode);
    }

    @Override
    protected void setClickEvent() {
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the success panel's button share finish through fall-through.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_i_know:
                finish();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_add_commit:
                submit();
                break;
        }
    }

    /**
     * Only the phone field is checked here: it must be non-empty and pass
     * Utils.checkMobilePhoneNumber. The trimmed value is what is sent as cell.
     */
    private void getCode() {
        String number = mEtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkMobilePhoneNumber(number)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("cell", number);
            ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    Utils.showToast(AddAccountActivity.this, message);
                }

                @Override
                public void success(Object object) {
                    BaseData data = (BaseData) object;
                    // When bizSucc is false, errMsg is shown and the countdown is not started; the
                    // fail path also leaves it stopped, so the user can ask again at once.
                    if (data.bizSucc) {
                        mCduTime.start();
                        Utils.showToast(AddAccountActivity.this, "发送成功");
                    } else {
                        Utils.showToast(AddAccountActivity.this, data.errMsg);
                    }
                }
            });
        }
    }

    /**
     * Checks fields from top to bottom and stops at the first problem with a single toast, so a
     * blank name is reported even when the phone is blank too. Values are trimmed first, so "abc "
     * and "abc" count as the same account.
     */
    private void submit() {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入开户人姓名", Toast.LENGTH_SHORT).show();
        } else {
            String number = mEtPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            } else if (!Utils.checkMobilePhoneNumber(number)) {
                Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            } else {
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    String account = mEtAccount.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                    } else {
                        String accountC = mEtConfirmAccount.getText().toString().trim();
                        if (TextUtils.isEmpty(accountC)) {
                            Toast.makeText(this, "确认支付宝账号", Toast.LENGTH_SHORT).show();
                        } else if (!account.equals(accountC)) {
                            Toast.makeText(this, "两次输入账号不一致！", Toast.LENGTH_SHORT).show();
                        } else {
                            Map<String, String> param = new HashMap<>();
                            param.put("type", "ALIPAY");
                            param.put("payAccountNo", account);
                            param.put("userName", name);
                            param.put("cell", number);
                            // The code is only checked for being non-empty here; whether it is
                            // correct is decided by the server.
                            param.put("VerificationCode", code);
                            // The existing primaryNo when editing; an empty string when adding or
                            // when the bean has none.
                            param.put("primaryNo", modifyBean != null ? (modifyBean.primaryNo == null ? "" : modifyBean.primaryNo) : "");
                            pd = new ProgressDialog(this);
                            pd.setMessage("添加账号...");
                            // The dialog cannot be cancelled so the form cannot be submitted again
                            // while the save is in progress; both callbacks dismiss it.
                            pd.setCancelable(false);
                            pd.show();
                            ProtocolHelp.getInstance(this).protocolHelp(param, "payAccountSave.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                                @Override
                                public void fail(String message) {
                                    Utils.showToast(AddAccountActivity.this, message);
                                    pd.dismiss();
                                }

                                @Override
                                public void success(Object object) {
                                    // Dismissed first, so the dialog closes whatever bizSucc turns
                                    // out to be.
                                    pd.dismiss();
                                    BaseData data = (BaseData) object;
                                    if (data.bizSucc) {
                                        // Swapping the panels keeps the activity open; the user
                                        // leaves through tv_i_know or the back arrow.
                                        mLlAddSuccess.setVisibility(View.VISIBLE);
                                        mLlAddAccount.setVisibility(View.GONE);
                                    } else {
                                        Utils.showToast(AddAccountActivity.this, data.errMsg);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
