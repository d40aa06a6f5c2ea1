/*
 * Screen for changing the payment password: the user enters the current password and then the new
 * one twice. onClick accepts the form only when all three fields are non-empty and both new
 * entries match. modifyPayPwd then encodes each value with AppSafeHelper and POSTs them to
 * payPwdSet.do. On success it shows a toast and closes the screen; on failure it shows the message
 * the callback receives.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.UserBean;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class PayPwdModifyActivity extends BaseActivity implements View.OnClickListener{

    private Button mBtnFinish;
    private EditText mEtPayPwdFirst,mEtPayPwdSecond,mEtPayPwdOriginal;
    private TitleBar mTitle;
    /**
     * Request parameters kept across submits; each submit overwrites the same keys, so a retry
     * sends the latest values.
     */
    private Map<String, String> param=new HashMap<>();



    @Override
    protected int setLayoutView() {
        return R.layout.activity_modify_pay_pwd;
    }

    @Override
    protected void initViews() {
        getIntent().getStringExtra("type");
        mTitle = (TitleBar) findViewById(R.id.title_modify_pay_pwd);
        mTitle.setCenterTitle("支付密码修改");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEtPayPwdFirst = (EditText) findViewById(R.id.et_modify_pay_pwd_first);
        mEtPayPwdSecond = (EditText) findViewById(R.id.et_modify_pay_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_modify_pay_pwd_finish);
        mEtPayPwdOriginal = (EditText) findViewById(R.id.et_modify_pay_pwd_original);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_modify_pay_pwd_finish://完成
                // Empty fields are checked before the match, e.g. an empty original password shows
                // the empty-field toast even when the two new entries agree.
                if (!TextUtils.isEmpty(mEtPayPwdFirst.getText().toString()) && !TextUtils.isEmpty(mEtPayPwdSecond.getText().toString()) && !TextUtils.isEmpty(mEtPayPwdOriginal.getText().toString())) {
                    if (mEtPayPwdFirst.getText().toString().equals(mEtPayPwdSecond.getText().toString())) {
                        modifyPayPwd();
                    } else {
                        Utils.showToast(this,"请输入相同的密码");
                    }
                } else {
                    Utils.showToast(this,"输入项不能为空");
                }
                break;
            default:
                break;
        }
    }

    public void modifyPayPwd() {
        String PwdFirst = mEtPayPwdFirst.getText().toString().trim();
        String PayPwdSecond = mEtPayPwdSecond.getText().toString().trim();
        String PwdOriginal = mEtPayPwdOriginal.getText().toString().trim();
        param.put("reqType", "2");
        try {
            // Each password is trimmed and encoded separately, and only the encoded form is put
            // into param.
            param.put("passwd", AppSafeHelper.encode(PwdFirst));
            param.put("rePasswd", AppSafeHelper.encode(PayPwdSecond));
            param.put("originalPasswd", AppSafeHelper.encode(PwdOriginal));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp( param, "payPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        Utils.showToast("修改成功");
                        // Closing on success returns to the previous screen; on failure the screen
                        // stays open with the entries kept for a retry.
                        finish();
                    }
                    @Override
                    public void fail(String string) {
                        Utils.showToast(PayPwdModifyActivity.this,string);
                    }
                }
        );
    }
}
