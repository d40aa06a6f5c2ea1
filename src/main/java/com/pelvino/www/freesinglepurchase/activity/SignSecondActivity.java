/*
 * Sets the login password. The finish button calls Sign, which encodes both entries with
 * AppSafeHelper and posts them to loginPwdSet.do with reqType "1". On success it shows a toast and
 * closes the screen; on failure it shows the server's message and leaves the screen open.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class SignSecondActivity extends BaseActivity {

    private EditText mEtPwdFirst;
    private EditText mEtPwdSecond;
    private Button mBtnFinish;
    /**
     * Cleared at the start of each Sign call, so only the keys of the current request are sent.
     */
    private Map<String, String> param = new HashMap<>();
    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_second;
    }

    @Override
    protected void initViews() {
        mEtPwdFirst = (EditText) findViewById(R.id.et_sign_pwd_first);
        mEtPwdSecond = (EditText) findViewById(R.id.et_sign_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_sign_finish);
        mTitle = (TitleBar) findViewById(R.id.title_sign_second);
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setCenterTitle("手机注册");
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sign();
            }
        });
    }
    public void Sign() {
        param.clear();
        String pwd = mEtPwdFirst.getText().toString();
        String PwdSecond = mEtPwdSecond.getText().toString();
        // If encoding throws, the trace is printed and the request is still sent. A throw on the
        // first value leaves out both passwords; a throw on the second leaves out only repasswd.
        try {
            param.put("passwd", AppSafeHelper.encode(pwd));
            param.put("repasswd", AppSafeHelper.encode(PwdSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("reqType", "1");
        ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(SignSecondActivity.this, message);
            }

            @Override
            public void success(Object object) {
                Utils.showToast(SignSecondActivity.this, "注册成功");
                // Closing the screen returns the user to whichever screen started this one.
                finish();
            }
        });
    }
}
