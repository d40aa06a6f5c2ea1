/*
 * Lets a signed-in user replace the login password: the old password and the new one entered twice
 * are checked on the device, then posted to loginPwdSet.do along with the phone number held by
 * MyApplication. initViews binds the inputs and reads that number. setClickEvent routes the finish
 * button to onClick, which calls modifyPwd only when every check passes. modifyPwd fills the
 * shared param map, encoding each password with AppSafeHelper.encode. On success it shows a toast
 * and closes the screen; on failure it shows the server's message.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.freesinglepurchase.MyApplication;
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

/**
 * 修改登录密码
 */
public class LoginPwdModifyActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar mTitle;
    private EditText mEtPwdOld;
    private EditText mEtPwdFirst;
    private EditText mEtPwdSecond;
    private Button mBtnFinish;
    /**
     * Reused for every submit and never cleared, so each request overwrites the same five keys in
     * place.
     */
    private Map<String ,String > param=new HashMap<>();
    /**
     * Read from MyApplication and sent under the cell key.
     */
    private String cell;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_modify_login_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_modify_login_pwd);
        mTitle.setCenterTitle("登录密码修改");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtPwdOld = (EditText) findViewById(R.id.et_modify_login_pwd_old);
        mEtPwdFirst = (EditText) findViewById(R.id.et_modify_login_pwd_first);
        mEtPwdSecond = (EditText) findViewById(R.id.et_modify_login_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_modify_login_pwd_finish);
        // Captured once at view setup, so a number changed in MyApplication afterwards is not seen
        // by this screen.
        cell= MyApplication.getInstance().getCell();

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
            case R.id.btn_modify_login_pwd_finish:
                // Emptiness is checked on the trimmed text, as modifyPwd sends it.
                if(TextUtils.isEmpty(mEtPwdOld.getText().toString().trim())
                        ||TextUtils.isEmpty(mEtPwdFirst.getText().toString().trim())
                        ||TextUtils.isEmpty(mEtPwdSecond.getText().toString().trim())){
                    Utils.showToast(LoginPwdModifyActivity.this,"填写项不能为空");
                }else{
                    // The match compares untrimmed text, so "abc " and "abc" are refused even
                    // though modifyPwd would send both as "abc".
                    if(!mEtPwdFirst.getText().toString().equals(mEtPwdSecond.getText().toString())){
                        Utils.showToast(LoginPwdModifyActivity.this,"请输入两次相同的密码");
                    }else{
                        modifyPwd();
                    }
                }
                break;
        }
    }


    public void modifyPwd(){
        String PwdFirst=mEtPwdFirst.getText().toString().trim();
        String PwdSecond=mEtPwdSecond.getText().toString().trim();
        param.put("reqType","2");
        // If encode throws, the trace is printed and the request is still sent; a password key not
        // yet written is absent on the first submit or keeps the previous submit's value.
        try {
            param.put("originalPwd", AppSafeHelper.encode(mEtPwdOld.getText().toString().trim()));
            param.put("passwd", AppSafeHelper.encode(PwdFirst));
            param.put("repasswd", AppSafeHelper.encode(PwdSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("cell",cell);
        // The response is parsed as UserBean, but success does not read it; only the outcome
        // decides between toast-and-close and the error toast.
        ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do",
                ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(LoginPwdModifyActivity.this,message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("修改成功");
                        finish();

                    }
                });
    }
}
