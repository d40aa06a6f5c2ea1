/*
 * Shows a merchant application form with seven text fields, pre-filled from the server and
 * resubmitted as a whole. initData calls getMerchant, which posts an empty request to
 * merchant/getMerchant.do and copies merchantVO into the fields when it is present. Tapping commit
 * checks the fields in screen order and stops at the first blank one with that field's own prompt.
 * Only when all seven hold text does submit post them to merchant/saveMerchant.do, closing the
 * screen on success. Both requests share the param map, and each clears it before use.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.CompleteOrderData;
import com.pelvino.www.freesinglepurchase.bean.MerchantData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家入驻
 */

public class MerchantsSettledActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private Button mCommit;
    private EditText mCompanyName, mBrandName, mContacts, mPhoneNumber, mQQ, mAdvantage, mOther;
    /**
     * Holds the last response from getMerchant; it is only read inside that callback.
     */
    private MerchantData mMerchantData;
    /**
     * One map serves both requests, so each clears it first and sends only its own keys; the load
     * request therefore goes out with no fields.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_merchants_settled;
    }

    @Override
    protected void initViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mCommit = (Button) findViewById(R.id.btn_settled_commit);
        mCompanyName = (EditText) findViewById(R.id.et_company_name);
        mBrandName = (EditText) findViewById(R.id.et_brand_name);
        mContacts = (EditText) findViewById(R.id.ev_contacts);
        mPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mQQ = (EditText) findViewById(R.id.et_qq);
        mAdvantage = (EditText) findViewById(R.id.et_advantage);
        mOther = (EditText) findViewById(R.id.et_other);
    }

    @Override
    protected void initData() {
        getMerchant();
    }

    private void getMerchant() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "merchant/getMerchant.do", ProtocolManager.HttpMethod.POST,
                MerchantData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        mMerchantData = (MerchantData) object;
                        // A null body or a missing merchantVO returns early and leaves every field
                        // as laid out, so the form starts empty.
                        if (mMerchantData == null) {
                            return;
                        }
                        MerchantData.merchantVOData merchantVO = mMerchantData.merchantVO;
                        if (merchantVO == null){
                            return;
                        }
                        // Each value fills the field that submit later sends under the same-named
                        // key, except tel, which fills the phone field.
                        mCompanyName.setText(merchantVO.companyName);
                        mBrandName.setText(merchantVO.brandName);
                        mContacts.setText(merchantVO.contacts);
                        mPhoneNumber.setText(merchantVO.tel);
                        mQQ.setText(merchantVO.qq);
                        mAdvantage.setText(merchantVO.advantage);
                        mOther.setText(merchantVO.other);
                    }
                });
    }

    @Override
    protected void setClickEvent() {
        mCommit.setOnClickListener(this);
        // The back arrow and commit share onClick, which tells them apart by view id.
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_settled_commit:
                // Checks run in field order and return at the first blank one: with brand and QQ
                // both empty, only the brand prompt is shown. Text is not trimmed, so a field
                // holding only spaces counts as filled.
                if (TextUtils.isEmpty(mCompanyName.getText().toString())){
                    Utils.showToast("请输入公司名称");
                    return;
                }
                if (TextUtils.isEmpty(mBrandName.getText().toString())){
                    Utils.showToast("请输入品牌名称");
                    return;
                }
                if (TextUtils.isEmpty(mContacts.getText().toString())){
                    Utils.showToast("请输入联系人");
                    return;
                }
                if (TextUtils.isEmpty(mPhoneNumber.getText().toString())){
                    Utils.showToast("请输入电话");
                    return;
                }
                if (TextUtils.isEmpty(mQQ.getText().toString())){
                    Utils.showToast("请输入QQ");
                    return;
                }
                if (TextUtils.isEmpty(mAdvantage.getText().toString())){
                    Utils.showToast("请输入优势");
                    return;
                }
                if (TextUtils.isEmpty(mOther.getText().toString())){
                    Utils.showToast("请输入其他");
                    return;
                }
                submit();
                break;
        }
    }

    private void submit(){
        param.clear();
        // Values go out exactly as typed, including any leading or trailing spaces.
        param.put("companyName",mCompanyName.getText().toString());
        param.put("brandName",mBrandName.getText().toString());
        param.put("contacts",mContacts.getText().toString());
        param.put("tel",mPhoneNumber.getText().toString());
        param.put("qq",mQQ.getText().toString());
        param.put("advantage",mAdvantage.getText().toString());
        param.put("other",mOther.getText().toString());
        // The response is parsed as CompleteOrderData, but success does not read it.
        ProtocolHelp.getInstance(this).protocolHelp(param, "merchant/saveMerchant.do", ProtocolManager.HttpMethod.POST,
                CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("提交成功");
                        // finish runs only on success, so after a failure the typed form stays on
                        // screen and can be sent again.
                        finish();
                    }
                });
    }
}
