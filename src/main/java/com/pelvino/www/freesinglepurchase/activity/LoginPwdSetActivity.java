/*
 * Sets the first login password for the phone number passed in the "cell" intent extra, and on
 * success signs the user in and opens MainActivity. onClick requires both entries to be non-empty
 * and identical before PwdSet posts the cell and the encoded password to register.do. The success
 * callback copies userId into MyApplication and marks it logged in. It then stores the payPwd and
 * loginPwd flags with SPUtils, records the cell and replaces this screen with MainActivity. A
 * failure only shows the server's message.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.freesinglepurchase.MainActivity;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.LoginData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录密码设置
 */
public class LoginPwdSetActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar mTitle;
    private EditText mEtSetFirst;
    private EditText mEtSetSecond;
    private Button mBtnFinish;
    /**
     * Shared by every submit and never cleared, so the same three keys are overwritten each time.
     */
    private Map<String ,String> param=new HashMap<>();
    private String cell;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_login_pwd_set;
    }

    @Override
    protected void initViews() {
        // Without this extra the value is null, and null is what goes into the map under cell.
        cell=getIntent().getStringExtra("cell");
        mTitle = (TitleBar) findViewById(R.id.title_login_pwd_set);
        mTitle.setCenterTitle("登录密码设置");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtSetFirst = (EditText) findViewById(R.id.et_login_pwd_set_first);
        mEtSetSecond = (EditText) findViewById(R.id.et_login_pwd_set_second);
        mBtnFinish = (Button) findViewById(R.id.btn_login_pwd_set_finish);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login_pwd_set_finish:
                // No trimming here: a password made only of spaces passes both checks and is sent
                // as typed.
                if(TextUtils.isEmpty(mEtSetFirst.getText().toString())||TextUtils.isEmpty(mEtSetSecond.getText().toString())){
                    Utils.showToast(LoginPwdSetActivity.this,"输入项不能为空");
                }else{
                    if(!mEtSetFirst.getText().toString().equals(mEtSetSecond.getText().toString())){
                        Utils.showToast(LoginPwdSetActivity.this,"请输入两次相同的密码");
                    }else{
                        PwdSet();
                    }
                }
                break;
        }
    }
    public void PwdSet(){
        String SetFirst=mEtSetFirst.getText().toString();
               param.put("cell",cell);
        // An encode failure is printed and the request is still sent with whichever password keys
        // were written.
        try{
            param.put("passwd", AppSafeHelper.encode(SetFirst));
            // repasswd reuses the first entry; onClick has already confirmed it equals the second.
            param.put("repasswd",AppSafeHelper.encode(SetFirst));
        }catch (Exception e){
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "register.do",
                ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(LoginPwdSetActivity.this,message);
                    }

                    @Override
                    public void success(Object object) {
                        // The cast relies on LoginData.class having been passed as the response
                        // type in the call above.
                        LoginData data= (LoginData) object;
                        String userId=data.userId;
                        MyApplication.getInstance().setUserId(userId);
                        MyApplication.getInstance().setLogin(true);
                        SPUtils.saveBoolean(LoginPwdSetActivity.this, "payPwd", data.payPwd);
                        SPUtils.saveBoolean(LoginPwdSetActivity.this, "loginPwd", data.loginPwd);
                        MyApplication.getInstance().setCell(cell);
                        // This overwrites the server's loginPwd flag saved just above, so the
                        // stored value is always true once this callback runs.
                        SPUtils.saveBoolean(LoginPwdSetActivity.this, "loginPwd", true);
                        startActivity(new Intent(LoginPwdSetActivity.this, MainActivity.class));
                        // Finishing right after the start keeps this screen off the back stack, so
                        // back from MainActivity does not return here.
                        finish();
                    }
                });
    }
}
