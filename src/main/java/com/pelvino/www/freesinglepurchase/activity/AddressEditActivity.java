/*
 * Lists the user's saved addresses fetched from addressList.do. When opened with the String extra
 * is_choose equal to "true", a tap returns that address to the caller as an activity result.
 * initViews registers with EventBus, sets up the list and starts the first fetch. onRestart and a
 * CancelOrderMsg of type 555 both trigger a refetch, and onDestroy unregisters. Each fetch marks
 * items as checked, hands the list to the adapter and stores the last item under the "address" key
 * with SPUtils. The bottom button opens AddressAddActivity in add mode.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.adapter.AddressEditAdapter;
import com.pelvino.www.freesinglepurchase.adapter.BaseRecyclerAdapter;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AddressData;
import com.pelvino.www.freesinglepurchase.bean.CancelOrderMsg;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;
import com.pelvino.www.freesinglepurchase.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar mTitle;
    private Map<String, String> param = new HashMap<String, String>();
    private WrapRecyclerView mListView;
    private Button mBtnEditAddress;
    private AddressEditAdapter mAdapter;
    /**
     * Holds the reply whose listObject the adapter currently shows; item clicks index into it by
     * position.
     */
    private AddressData data;
    /**
     * Read as a String, so only the exact value "true" lets a tapped address be returned.
     */
    private String is_choose;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_address_edit_list;
    }

    protected  void initViews(){
        // Registered here and unregistered in onDestroy, so onEventMainThread receives posted
        // events only while this screen exists.
        EventBus.getDefault().register(this);
        is_choose = getIntent().getStringExtra("is_choose");
        mTitle = (TitleBar)findViewById(R.id.title_address_edit_list);
        mTitle.setCenterTitle("收货地址管理");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (WrapRecyclerView)findViewById(R.id.wrv_address_edit);
        mAdapter = new AddressEditAdapter(this);
        mListView.setLayoutManager(new GridLayoutManager(this, 1));
        mListView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position maps directly into data.listObject, the same list given to the adapter.
                AddressData.AddressListItem addressListItem = data.listObject.get(position);
                if ("true".equals(is_choose) && addressListItem != null) {
                    // Items missing a name, mobile or detail are not returned. Null province, city
                    // or area values are concatenated as the text "null".
                    if (addressListItem.userName !=null && addressListItem.mobile != null && addressListItem.detailAddress != null) {
                        Intent inte = new Intent();
                        inte.putExtra("address_receiver_name", addressListItem.userName);
                        inte.putExtra("address_receiver_phone", addressListItem.mobile);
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
        getDataList();
        mBtnEditAddress = (Button)findViewById(R.id.btn_address_edit);
    }

    protected void initData(){

    }

    protected void setClickEvent(){
        mBtnEditAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加新地址
            case R.id.btn_address_edit:
                Intent intent = new Intent(AddressEditActivity.this, AddressAddActivity.class);
                // isEdit false makes AddressAddActivity use the add title and the location
                // prefill; no id extra is passed, so that save carries no id.
                intent.putExtra("isEdit", false);
                startActivity(intent);
                break;
        }
    }

    public void getDataList() {
        // The list request sends no parameters; clearing keeps the shared map empty.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "addressList.do",
                ProtocolManager.HttpMethod.POST, AddressData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(AddressEditActivity.this, message);
                    }

                    @Override
                    public void success(Object object) {
                        data = (AddressData) object;
                        Log.i("aaaaa", "----aaaaa---" + data.toString() + "------------------");
                        // 将缓存中ID的地址设为选中地址，没有则选中第一条
                        String cachedId = "123";
                        // An item is preselected only if its id equals cachedId, and several items
                        // with that id would all be checked. If none match, the first item is
                        // checked. An empty or null list skips both steps.
                        boolean hasCached = false;
                        if(data.listObject != null && data.listObject.size() > 0) {
                            for (AddressData.AddressListItem item : data.listObject) {
                                if (item.id.equals(cachedId)) {
                                    item.isCheck = true;
                                    hasCached = true;
                                }
                            }
                            if(!hasCached) {
                                data.listObject.get(0).isCheck = true;
                            }
                        }
                        // The adapter receives the list even when it is null or empty.
                        mAdapter.setItemLists(data.listObject);

                        //将最后一条地址存入本地
                        List<AddressData.AddressListItem> items = data.listObject;
                        if (items != null && items.size()>0) {
                            // Overwrites the locally stored address with the last list item; an
                            // empty or missing list stores null under the same key.
                            SPUtils.saveObject(AddressEditActivity.this, items.get(items.size()-1), "address");
                        } else {
                            SPUtils.saveObject(AddressEditActivity.this, null, "address");
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches when this screen comes back from a stopped state, e.g. after
        // AddressAddActivity closes, so a newly saved address appears.
        getDataList();
    }

    public void onEventMainThread(Object object) {
        if (object instanceof CancelOrderMsg) {
            // Only type 555 triggers a refetch; other CancelOrderMsg types and other event objects
            // are ignored.
            if (((CancelOrderMsg) object).getType() == 555) {
                getDataList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
