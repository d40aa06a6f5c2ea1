/*
 * Shows the address list from addressList.do and returns the tapped address to the caller as an
 * activity result. The fetch runs in onResume, so the list loads on first show and again whenever
 * the screen returns, e.g. after the AddressEditActivity opened by the 管理 button closes. Each
 * reply replaces data, refreshes the adapter and stores the last item under the "address" key with
 * SPUtils. AddressEditActivity and AddressAddActivity write the same key.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.AddressManageListAdapter;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AddressData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManageActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;
    private Map<String, String> param = new HashMap<String, String>();
    private WrapRecyclerView mLvAddressList;
    private AddressManageListAdapter mAdapter;
    /**
     * Latest reply from addressList.do; item clicks read listObject from it by position.
     */
    private AddressData data;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_address_manage;
    }

    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_address_manage);
        mTitle.setCenterTitle("地址管理");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setRightTitle("管理");
        mTitle.setLeftTxtListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightTxtListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManageActivity.this, AddressEditActivity.class);
                // Stored as a boolean extra. AddressEditActivity reads is_choose with
                // getStringExtra and returns a tapped address only when that value equals "true".
                intent.putExtra("is_choose", false);
                startActivity(intent);
            }
        });
        mLvAddressList = (WrapRecyclerView) findViewById(R.id.lv_address_manage);
        mLvAddressList.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new AddressManageListAdapter(this);
        mLvAddressList.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes data.listObject, the list last passed to the adapter.
                AddressData.AddressListItem addressListItem = data.listObject.get(position);
                if (addressListItem != null) {
                    // An item lacking a name, mobile or detail is not returned, and the screen
                    // stays open.
                    if (addressListItem.userName !=null && addressListItem.mobile != null && addressListItem.detailAddress != null) {
                        Intent inte = new Intent();
                        inte.putExtra("address_receiver_name", addressListItem.userName);
                        inte.putExtra("address_receiver_phone", addressListItem.mobile);
                        // Joins province, city, area and detail with no separator; a null part
                        // appears as the text "null".
                        inte.putExtra("address_location", addressListItem.provinceName + addressListItem.cityName
                                + addressListItem.areaName + addressListItem.detailAddress);
                        setResult(RESULT_OK, inte);
                        finish();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }

    protected void initData() {

    }

    protected void setClickEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    public void getDataList() {
        // The list request sends no parameters; clearing keeps the shared map empty.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "addressList.do",
                ProtocolManager.HttpMethod.POST, AddressData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(AddressManageActivity.this, message);
                    }

                    @Override
                    public void success(Object object) {
                        Log.i("aaaaa", "----aaaaa---" + object + "------------------");
                        data = (AddressData) object;
                        mAdapter.setItemLists(data.listObject);

                        //将最后一条地址存入本地
                        List<AddressData.AddressListItem> items = data.listObject;
                        if (items != null && items.size()>0) {
                            // Overwrites the locally stored address with the last list item; an
                            // empty or missing list stores null under the same key.
                            SPUtils.saveObject(AddressManageActivity.this, items.get(items.size()-1), "address");
                        } else {
                            SPUtils.saveObject(AddressManageActivity.this, null, "address");
                        }
                    }
                });
    }



    /**
     * onResume runs after creation and on every return to the foreground, so the list is refetched
     * each time; this is the only fetch call in this class.
     */
    protected void onResume() {
        super.onResume();
        getDataList();
    }
}
