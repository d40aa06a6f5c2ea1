/*
 * Shows a form that creates a new shipping address or edits an existing one, then posts it to the
 * addressSave.do endpoint. initViews finds the views and wires the title bar: the title depends on
 * the isEdit extra, and the right button calls editAddress. initData relies on those views, so it
 * must run after initViews; it prefills the fields from intent extras or from the location values
 * SettingUtil keeps, and sets the default-address toggle. The region row opens a picker popup that
 * writes into the three region text views, and the location icon restores the stored location.
 * editAddress validates the fields and the phone pattern, builds the shared param map, and in
 * choose mode returns a successfully saved address to the caller as an activity result.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AddressData;
import com.pelvino.www.freesinglepurchase.bean.BaseData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.SettingUtil;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.ChangeAddressPopwindowUpdate;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AddressAddActivity extends BaseActivity{
    private TitleBar mTitle;
    private EditText mEtName,//收货人姓名
            mEtPhone,//收货人手机号
            mEtAddressDetail;//收货人详细地址
    private TextView mTvProvince,//省
            mTvCity,//市
            mTvArea;//区
    private LinearLayout mLlArrow;//地区的箭头
    private ToggleButton mTbn;//开关按钮-设为默认地址

    /**
     * Accepts 11-digit strings that start with 13x, 147, 15x other than 154, 17x or 18x, followed
     * by eight more digits. The class [^4,\\D] allows any digit except 4. For example, 13812345678
     * matches, while 15412345678 and the 10-digit 1381234567 do not.
     */
    public static String REGULAR_PHONENO = "^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
    /**
     * Compiled once at class load from REGULAR_PHONENO, so isPhone reuses one Pattern and later
     * assignments to that public field do not change validation.
     */
    private static final Pattern phone = Pattern.compile(REGULAR_PHONENO);

    /**
     * Filled only from the defaultt extra in edit mode; in add mode it stays false, so the toggle
     * starts unchecked.
     */
    private boolean defaultt;//是否默认选中
    private boolean isCheck;//该地址id是否被选中
    /**
     * Request body for addressSave.do; cleared and rebuilt on each save so entries from an earlier
     * attempt, such as an id, do not carry over.
     */
    private Map<String, String> param = new HashMap<String, String>();
    /**
     * Set from the is_choose extra; when true, a successful save also stores the address locally
     * and hands it back through setResult.
     */
    private boolean isChoose = false;
    private ImageView mIvLocation;//定位
    private String provider;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_address_add;
    }

    protected void initViews() {
        mTitle = (TitleBar)findViewById(R.id.title_address_add);
        // isEdit defaults to true, so a caller that omits the extra gets the edit title here and
        // the extras-based prefill in initData.
        if(getIntent().getBooleanExtra("isEdit", true)) {
            mTitle.setCenterTitle("编辑地址");
        } else {
            mTitle.setCenterTitle("添加新地址");
        }
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightTitle("保存");
        mTitle.setRightTxtListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editAddress();
            }
        });
        mEtName = (EditText)findViewById(R.id.et_address_add_name);
        mEtPhone = (EditText)findViewById(R.id.et_address_add_phone);
        mEtAddressDetail = (EditText)findViewById(R.id.et_address_add_detail);
        mTvProvince = (TextView)findViewById(R.id.tv_address_edit_province);
        mTvCity = (TextView)findViewById(R.id.tv_address_edit_city);
        mTvArea = (TextView)findViewById(R.id.tv_address_edit_area);
        mLlArrow = (LinearLayout)findViewById(R.id.ll_address_arrow);
        mTbn = (ToggleButton)findViewById(R.id.swich_button);
        mIvLocation = (ImageView)findViewById(R.id.iv_location);
    }

    protected void initData() {
        // Edit mode copies each field from the extras the caller supplied; isCheck and defaultt
        // are read from extras in this branch only.
        if(getIntent().getBooleanExtra("isEdit", true)) {

            mEtName.setText(getIntent().getStringExtra("name"));
            mEtPhone.setText(getIntent().getStringExtra("mobile"));
            mTvProvince.setText(getIntent().getStringExtra("province"));
            mTvCity.setText(getIntent().getStringExtra("city"));
            mTvArea.setText(getIntent().getStringExtra("area"));
            mEtAddressDetail.setText(getIntent().getStringExtra("detail"));
            isCheck = getIntent().getBooleanExtra("isCheck", false);
            defaultt = getIntent().getBooleanExtra("defaultt", false);
        } else {
            // Add mode prefills only the region, from the location values SettingUtil keeps, and
            // leaves name, phone and detail empty.
            String prvinceAddress = SettingUtil.getPrvinceAddress(AddressAddActivity.this);
            String cityAddress = SettingUtil.getCityAddress(AddressAddActivity.this);
            String area = SettingUtil.getArea(AddressAddActivity.this);
            mTvProvince.setText(prvinceAddress);
            mTvCity.setText(cityAddress);
            mTvArea.setText(area);
        }
        isChoose = getIntent().getBooleanExtra("is_choose", false);
        // Syncs the toggle with defaultt; editAddress later reads the toggle state to send
        // defaultt as 1 or 0.
        if(defaultt) {
            mTbn.setChecked(true);
        } else {
            mTbn.setChecked(false);
        }
    }

    protected void setClickEvent() {
        mLlArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard first so it does not cover the picker, which is shown at the
                // bottom of the window.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                //地址选择器
                ChangeAddressPopwindowUpdate mChangeAddressPooWindow = new ChangeAddressPopwindowUpdate(AddressAddActivity.this);
                // The picker always opens preset to these fixed values, not to the region already
                // shown in the text views.
                mChangeAddressPooWindow.setAddress("广东", "深圳", "福田区");
                mChangeAddressPooWindow.showAtLocation(mTvProvince, Gravity.BOTTOM, 0, 0);
                mChangeAddressPooWindow
                        .setAddresskListener(new ChangeAddressPopwindowUpdate.OnAddressCListener() {

                            @Override
                            public void onClick(String province, String city, String area) {
                                // When the picker returns an empty area, the values shift down one
                                // slot: province fills the province view, the space-padded
                                // province fills the city view, and city fills the area view.
                                // Otherwise each value goes to its own view with a trailing space.
                                // editAddress removes this padding with trim().
                                if(area.equals("")){
                                    mTvProvince.setText(province);
                                    mTvCity.setText(" " + province + " ");
                                    mTvArea.setText(city);
                                }else{
                                    mTvProvince.setText(province);
                                    mTvCity.setText(city + " ");
                                    mTvArea.setText(area + " ");
                                }
                            }
                        });
            }
        });
        mIvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the region to the stored location values, overwriting any earlier picker
                // choice.
                String prvinceAddress = SettingUtil.getPrvinceAddress(AddressAddActivity.this);
                String cityAddress = SettingUtil.getCityAddress(AddressAddActivity.this);
                String area = SettingUtil.getArea(AddressAddActivity.this);
                mTvProvince.setText(prvinceAddress);
                mTvCity.setText(cityAddress);
                mTvArea.setText(area);
            }
        });
    }

    /**
     * Emptiness is checked on the raw text, so a field holding only spaces passes here but is sent
     * as an empty string after trim().
     */
    protected void editAddress() {
        if(!mEtName.getText().toString().isEmpty()
                && !mEtPhone.getText().toString().isEmpty()
                && !mTvProvince.getText().toString().isEmpty()
                && !mTvCity.getText().toString().isEmpty()
                && !mTvArea.getText().toString().isEmpty()
                && !mEtAddressDetail.getText().toString().isEmpty() ) {
            // The phone is matched untrimmed, so a leading or trailing space makes the pattern
            // fail and the toast below is shown.
            if (isPhone(mEtPhone.getText().toString())){
                param.clear();
                // Only a caller that passes an id extra, as an edit does, gets an id entry; an add
                // sends no id key at all.
                if(getIntent().getStringExtra("id") != null) {
                    param.put("id", getIntent().getStringExtra("id"));
                }
                param.put("userName", mEtName.getText().toString().trim());
                param.put("mobile", mEtPhone.getText().toString().trim());
                param.put("provinceName", mTvProvince.getText().toString().trim());
                param.put("cityName", mTvCity.getText().toString().trim());
                param.put("areaName", mTvArea.getText().toString().trim());
                param.put("detailAddress", mEtAddressDetail.getText().toString().trim());
                if(mTbn.isChecked()) {
                    param.put("defaultt", "1");
                } else {
                    param.put("defaultt", "0");
                }
                // Posts the map to addressSave.do and parses the reply as BaseData; the callback
                // gets either an error message in fail or the parsed object in success.
                ProtocolHelp.getInstance(this).protocolHelp(param, "addressSave.do",ProtocolManager.HttpMethod.POST,
                        BaseData.class, new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(AddressAddActivity.this, message);
                            }

                            @Override
                            public void success(Object object) {
                                BaseData data = (BaseData)object;
                                // Only a successful save in choose mode stores the address under
                                // the address key and returns it. The location extra joins
                                // province, city, area and detail with no separator, e.g. 广东 + 深圳
                                // + 福田区 + the detail text.
                                if(data.bizSucc && isChoose) {
                                    Intent inte = new Intent();
                                    AddressData.AddressListItem mAddressListItem = new AddressData.AddressListItem();
                                    mAddressListItem.setUserName(mEtName.getText().toString().trim());
                                    mAddressListItem.setMobile(mEtPhone.getText().toString().trim());
                                    mAddressListItem.setProvinceName(mTvProvince.getText().toString().trim());
                                    mAddressListItem.setCityName(mTvCity.getText().toString().trim());
                                    mAddressListItem.setAreaName(mTvArea.getText().toString().trim());
                                    mAddressListItem.setDetailAddress(mEtAddressDetail.getText().toString().trim());
                                    //将地址信息存入本地
                                    SPUtils.saveObject(AddressAddActivity.this, mAddressListItem, "address");
                                    inte.putExtra("address_receiver_name", mEtName.getText().toString().trim());
                                    inte.putExtra("address_receiver_phone", mEtPhone.getText().toString().trim());
                                    inte.putExtra("address_location", mTvProvince.getText().toString().trim() + mTvCity.getText().toString().trim()
                                            + mTvArea.getText().toString().trim() + mEtAddressDetail.getText().toString().trim());
                                    setResult(RESULT_OK, inte);
                                    finish();
                                }
                                // Runs for every success reply, including one with bizSucc false,
                                // so errMsg is toasted and the screen is closed in both cases.
                                Utils.showToast(AddressAddActivity.this, data.errMsg);
                                finish();
                            }
                        });
            } else {
                Utils.showToast("请输入正确的11位手机号码！");
            }
        } else {
            Utils.showToast(this, "输入项不能为空");
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isPhone(String phoneNum) {
        // 第一位为1，第二位为3、5、7或8，共11位数字

        if (phoneNum == null || phoneNum.trim().length() == 0)
            return false;
        // matches() requires the whole string to fit the pattern, so any characters before or
        // after the 11 digits make it fail.
        return phone.matcher(phoneNum).matches();
    }
}
