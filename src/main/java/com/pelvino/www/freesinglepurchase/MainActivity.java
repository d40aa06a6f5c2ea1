/*
 * Hosts the app's four bottom tabs by swapping fragments in one container, and runs the start-up
 * work: permission requests, device id caching and push setup, then either a first-use guide that
 * ends in a recommended-goods dialog or an update check. Tab clicks and EventBus events both go
 * through selectItem, which hides every created fragment and then adds or shows the chosen one.
 * The update path runs checkUpdate, showUpdateDialog, downloadFile and isSameAppPackage before the
 * installer is opened. A missing network, a failed download or a rejected file sends the user to
 * the market page instead. The EventBus registration made in initViews is undone in onDestroy.
 */
package com.pelvino.www.freesinglepurchase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.FileCallBack;
import com.igexin.sdk.PushManager;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AppVersionData;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.RecDialogGoodsBean;
import com.pelvino.www.freesinglepurchase.fragment.HomeFragment;
import com.pelvino.www.freesinglepurchase.fragment.MineFragment;
import com.pelvino.www.freesinglepurchase.fragment.OrderFragment;
import com.pelvino.www.freesinglepurchase.fragment.ShopFragment;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.service.PushIntentService;
import com.pelvino.www.freesinglepurchase.service.PushService;
import com.pelvino.www.freesinglepurchase.utils.SettingUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements OnClickListener itself, so the four tab views share one onClick switch keyed by view
 * id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mTabShop, mTabHome,mTabOrder,mTabMine;
    private ShopFragment shopFragment;
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    private FragmentManager manager;
    /**
     * The transaction in progress, shared by selectItem and getFragment; it is valid only during
     * one selectItem call.
     */
    private FragmentTransaction tr;
    /**
     * Index of the shown tab; it starts at -1 so that the first selectItem(0) is not skipped by
     * the same-index check.
     */
    private int mCurrentItem = -1;
    private  String userId;
    private ImageView mIvImg1,mIvImg2;

    private ImageView mOrderImage;
    private ImageView mTabHomeImg;
    private ImageView mTabShopImg;
    private ImageView mTabMineImg;
    private Bundle whatSeeBundle;
    /**
     * Time of the last back press that showed the exit toast; it is 0 at start, so the first back
     * press always shows the toast.
     */
    private long mExitTime;
    /**
     * Toggle for the non-WiFi download confirmation; as a field, its state carries over between
     * update dialogs.
     */
    private boolean confirmDownload;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // 判断所需权限是否被赋予
        PackageManager pkgManager = getPackageManager();
        // Storage and phone-state permissions are checked through PackageManager and location
        // through ContextCompat; all three feed the request decision below.
        boolean sdCardWritePermission = pkgManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneSatePermission = pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // When the request is made, push setup and device id storage happen in
        // onRequestPermissionsResult instead of here.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission || !locationPermission) {
            requestPermission();
        } else {
            // The device id is read from settings first, computed only when none is stored, and
            // then saved for later launches.
            String deciceId = SettingUtils.getDeciceId(this);
            if(TextUtils.isEmpty(deciceId)) {
                deciceId = Utils.getDeviceId(this);
                SettingUtils.setDeciceId(this, deciceId);
            }
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // The intent service is registered on every launch, whether or not the push service was
        // initialized above.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        if(MyApplication.getInstance().isLogin()){
            userId = MyApplication.getInstance().getLoginUserId();
            // Assumes getLoginUserId never returns null for a logged-in user. An empty id skips alias
            // binding.
            if(!userId.isEmpty()) {
                // 有用户登录，绑定alias
                PushManager.getInstance().bindAlias(this, userId);
            }
        }
        // Registered here and unregistered in onDestroy; onEventMainThread receives the posted
        // objects.
        EventBus.getDefault().register(this);
        //4个Tab
        mTabShop = (LinearLayout) findViewById(R.id.tab_shop);
        mTabShopImg=(ImageView)findViewById(R.id.tab_shop_image);
        mTabHome = (LinearLayout) findViewById(R.id.tab_home);
        mTabHomeImg =(ImageView)findViewById(R.id.tab_home_image);
        mTabOrder = (LinearLayout) findViewById(R.id.tab_order);
        mOrderImage=(ImageView)findViewById(R.id.tab_order_image);
        mTabMine = (LinearLayout) findViewById(R.id.tab_mine);
        mTabMineImg=(ImageView)findViewById(R.id.tab_mine_image);

        // Home is the default tab; this must run after all the tab views are found, because
        // selectItem updates them.
        selectItem(0);

        mIvImg1 = (ImageView) findViewById(R.id.iv_img1);
        mIvImg2 = (ImageView) findViewById(R.id.iv_img2);

        // On first use two guide images are shown in turn: tapping the first reveals the second,
        // and tapping the second hides both and loads the recommended-goods dialog. The update
        // check runs only on later launches.
        if (MyApplication.getInstance().isFirstUseApp()) {
            mIvImg1.setVisibility(View.VISIBLE);
            mIvImg2.setVisibility(View.GONE);
            mIvImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIvImg2.setVisibility(View.VISIBLE);
                    mIvImg1.setVisibility(View.GONE);
                }
            });
            mIvImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                            public void onClick(View v) {
                    mIvImg2.setVisibility(View.GONE);
                    mIvImg1.setVisibility(View.GONE);
                    getRecommendGoods();
                }
            });
            // The flag is cleared at once, so the guide is not shown again even if the user leaves
            // before tapping through it.
            MyApplication.getInstance().saveFirstUseApp(false);
        } else {
            checkUpdate();
        }
    }

    private void requestPermission() {
        // The result comes back to onRequestPermissionsResult with REQUEST_PERMISSION as the
        // request code.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        }, REQUEST_PERMISSION);
    }

    public void getRecommendGoods() {
        // Posts to recDialogGoods.do; the dialog is shown only when both the parsed bean and its
        // obj are non-null, and a failure just toasts the error text.
        ProtocolHelp.getInstance(this).protocolHelp("recDialogGoods.do", ProtocolManager.HttpMethod.POST, RecDialogGoodsBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                RecDialogGoodsBean recDialogGoodsBean = (RecDialogGoodsBean) object;
                if (recDialogGoodsBean != null) {
                    RecDialogGoodsBean.ObjBean obj = recDialogGoodsBean.obj;
                    if (obj != null) {
                        showRecommendGoodsDialog(obj);
                    }
                }
            }

            @Override
            public void fail(String error) {
                Utils.showToast(error);
            }
        });
    }

    /**
     * Fills the inflated dialog layout from the bean: icon, title, free period, whether the goods
     * must be sent back, and both prices.
     */
    private void showRecommendGoodsDialog(final RecDialogGoodsBean.ObjBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_recommend_goods,null,false);
        // Not cancelable, so back presses and outside taps do not close it; only the close icon or
        // the buy button dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        // A ColorDrawable with no color is transparent, so only the inflated layout is visible,
        // without the default window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.show();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();    // 退出
            }
        });
        view.findViewById(R.id.tv_go_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, ShopDetailActivity.class);
                // ShopDetailActivity receives the goods number under the goodNo extra.
                intent.putExtra("goodNo", bean.goodNo);
                startActivity(intent);
            }
        });
        CircleImageView mIvGoods = (CircleImageView) view.findViewById(R.id.iv_goods);
        // Picasso loads the icon only when a URL is present; fit() scales it to the view's
        // measured size.
        if (bean.listIcon != null) {
            Picasso.with(this).load(bean.listIcon).fit().into(mIvGoods);
        }
        TextView mTvGoods = (TextView) view.findViewById(R.id.tv_goods_title);
        mTvGoods.setText(bean.listTitle);
        TextView mGoodsTime = (TextView) view.findViewById(R.id.tv_time);
        mGoodsTime.setText(bean.freeLimit);
        TextView mNeedRet = (TextView) view.findViewById(R.id.tv_need_return);
        mNeedRet.setText(bean.back ? "需寄回" : "无需寄回");
        TextView mBeforePrice = (TextView) view.findViewById(R.id.tv_before_price);
        TextView mNewUserPrice = (TextView) view.findViewById(R.id.tv_new_user_price);
        // The span starts skip the fixed labels: "原价：￥" is 4 characters and "新用户专享价：￥" is 8, so
        // only the amounts are colored. For example, orig 99 gives "原价：￥99", and indices 4 to 6
        // are yellow.
        SpannableString beforePrice = new SpannableString("原价：￥" + bean.orig);
        SpannableString newUserPrice = new SpannableString("新用户专享价：￥" + bean.goodAmount);

        // Both colors come from resources: yellow for the original price and red for the new-user
        // price.
        ForegroundColorSpan yellowColor = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
        ForegroundColorSpan redColor = new ForegroundColorSpan(getResources().getColor(R.color.text_red));

        beforePrice.setSpan(yellowColor,4,beforePrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        newUserPrice.setSpan(redColor,8,newUserPrice.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBeforePrice.setText(beforePrice);
        mNewUserPrice.setText(newUserPrice);
    }

    @Override
    protected void setClickEvent() {
        // All four tabs route to this activity's onClick, which picks the tab index by view id.
        mTabShop.setOnClickListener(this);
        mTabHome.setOnClickListener(this);
        mTabOrder.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void selectItem(int i) {
        // Selecting the tab that is already shown does nothing.
        if (mCurrentItem != i) {
            // The manager is fetched lazily on the first selection.
            if (manager == null) {
                manager = this.getSupportFragmentManager();
                // After a recreation the manager has already restored the tabs added before; they
                // are taken up again by their tags, so no second copy is added over them.
                homeFragment = (HomeFragment) manager.findFragmentByTag("0");
                shopFragment = (ShopFragment) manager.findFragmentByTag("1");
                orderFragment = (OrderFragment) manager.findFragmentByTag("2");
                mineFragment = (MineFragment) manager.findFragmentByTag("3");
            }
            // One transaction hides every created fragment and then adds or shows the chosen one,
            // so only the chosen fragment is left visible after the commit.
            tr = manager.beginTransaction();
            mCurrentItem = i;
            hideFragment(tr);
            getFragment(i);
            // commitAllowingStateLoss does not throw when it is called after the activity state
            // has been saved, for example from a late event; the change may then be lost on
            // restore.
            tr.commitAllowingStateLoss();

            // The selected state and the icon are set for each tab from the index: 0 home, 1 shop,
            // 2 order, 3 mine.
            mTabHome.setSelected(i==0?true:false);
            mTabHomeImg.setImageResource(i==0?R.drawable.icon_shouyein:R.drawable.icon_shouyeout);
            mTabShop.setSelected(i==1?true:false);
            mTabShopImg.setImageResource(i==1?R.drawable.icon_miandangouin:R.drawable.icon_miandangouout);
            mTabOrder.setSelected(i==2?true:false);
            mOrderImage.setImageResource(i==2?R.drawable.icon_gouwuchedi:R.drawable.icon_gouwucheout);
            mTabMine.setSelected(i==3?true:false);
            mTabMineImg.setImageResource(i==3?R.drawable.icon_renin:R.drawable.icon_renout);

        }
    }

    /**
     * Creates a tab's fragment on first use and adds it with its index as the tag, which
     * selectItem uses to find it again after recreation; later calls only show it. Indices outside
     * 0-3 change nothing. tr must already be begun.
     */
    private void getFragment(int i) {
        switch (i) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    tr.add(R.id.contentlayout, homeFragment, "0");
                } else {
                    tr.show(homeFragment);
                }
                break;
            case 1:
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    tr.add(R.id.contentlayout, shopFragment, "1");
                } else {
                    tr.show(shopFragment);
                }
                break;
            case 2:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    tr.add(R.id.contentlayout, orderFragment, "2");
                } else {
                    tr.show(orderFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    tr.add(R.id.contentlayout, mineFragment, "3");
                } else {
                    tr.show(mineFragment);
                }
                break;
        }
    }

    /**
     * Hides only the fragments already created; the selected flags of all four tabs are cleared
     * here and set again by selectItem.
     */
    private void hideFragment(FragmentTransaction tr) {
        if (homeFragment != null) {
            tr.hide(homeFragment);
        }
        mTabHome.setSelected(false);
        if (shopFragment != null) {
            tr.hide(shopFragment);
        }
        mTabShop.setSelected(false);
        if (orderFragment != null) {
            tr.hide(orderFragment);
        }
        mTabOrder.setSelected(false);
        if (mineFragment != null) {
            tr.hide(mineFragment);
        }
        mTabMine.setSelected(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2 seconds after the last toast shows the toast again and is
        // consumed; a second press within 2 seconds goes to the default back handling. For
        // example, presses at 10.0s and 11.5s pass through, while presses at 10.0s and 12.5s both
        // only toast. Other keys always go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && ((System.currentTimeMillis() - mExitTime) > 2000)) {
            Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                selectItem(0);
                break;
            case R.id.tab_shop:
                selectItem(1);
                mTabShop.setSelected(true);
                break;
            case R.id.tab_order:
                // The order tab needs a login; without one the login screen opens and the current
                // tab stays as it is.
                if (MyApplication.getInstance().isLogin()) {
                    selectItem(2);
                    mTabOrder.setSelected(true);
                }else{
                    Intent intent =new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tab_mine:
                selectItem(3);
                mTabMine.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Receives every object posted to the bus and handles only EventBusPostData, matching its come
     * and whatGo strings to a tab index; come must be non-null, since equals is called on it.
     */
    public void onEventMainThread(Object o) {
        if (o instanceof EventBusPostData) {
            EventBusPostData eventBusPostData = (EventBusPostData) o;
            if(eventBusPostData != null){
                if(eventBusPostData.come.equals("WithdrawDepositSuccessActivity") && eventBusPostData.whatGo.equals("OrderFragment")){
                    // whatSeeBundle is filled with an index before the tab switch: 1 here, and 5
                    // for UserCenterActivity.
                    whatSeeBundle =new Bundle();
                    whatSeeBundle.putInt("index",1);
                    selectItem(1);
                }
                if(eventBusPostData.come.equals("WithdrawDepositSuccessActivity") && eventBusPostData.whatGo.equals("ShopFragment")){
                    selectItem(0);
                }
                if(eventBusPostData.come.equals("WithdrawDepositSuccessActivity") && eventBusPostData.whatGo.equals("MineFragment")){
                    selectItem(2);
                }
                if(eventBusPostData.come.equals("ShopDetailActivity") && eventBusPostData.whatGo.equals("OrderFragment")){
                    selectItem(2);
                }
                if(eventBusPostData.come.equals("UserCenterActivity") && eventBusPostData.whatGo.equals("OrderFragment")){
                    whatSeeBundle =new Bundle();
                    whatSeeBundle.putInt("index",5);
                    selectItem(1);
                }
                if(eventBusPostData.come.equals("SubmitOrderActivity") && eventBusPostData.whatGo.equals("MineFragment")){
                    selectItem(3);
                }
                if(eventBusPostData.come.equals("ProtocolHelp") && eventBusPostData.whatGo.equals("ShopFragment")) {
                    selectItem(0);
                }
            }
        }
    }

    /**
     * The request code matched in onRequestPermissionsResult; other codes go to the superclass.
     */
    private static final int REQUEST_PERMISSION = 0;
    /**
     * The service class passed to every PushManager initialize call.
     */
    private Class userPushService = PushService.class;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Push is initialized on both branches; they differ in whether the device id is stored
            // and whether the settings toast appears.
            if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                String deciceId = Utils.getDeviceId(this);
                SettingUtils.setDeciceId(this, deciceId);
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            } else {
                // 请求被中断时结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SettingUtils.setDeciceId(this, Utils.getDeviceId(this));
                } else {
                    Toast.makeText(this, "为了保证免单购正常运行,请到设置中给予权限", Toast.LENGTH_SHORT).show();
                }
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //版本检测
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        // Asks for four config entries in one comma-separated key list.
        params.put("configKeys", "VERSION_APP_ANDROID,APP_ANDROID_DOWNLOAD_URL,APP_ANDROID_FORCE_UPDATE,VERSION_ANDROID_INC");
        ProtocolHelp.getInstance(this).protocolHelp(params, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                AppVersionData appVersionData = (AppVersionData) object;
                if (appVersionData != null) {
                    List<AppVersionData.DataBean> data = appVersionData.data;
                    if (data != null && data.size() > 0) {
                        // The key/value list becomes a map; a repeated key keeps its last value.
                        HashMap<String, String> map = new HashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            map.put(data.get(i).configKey, data.get(i).configValue);
                        }
                        String VERSION_ANDROID_INC = map.get("VERSION_ANDROID_INC");
                        int local = Utils.getVersionCode();
                        // A server that holds no VERSION_ANDROID_INC answers it empty, and there is
                        // nothing to compare; a value that is not an integer still throws. The
                        // dialog shows only when the server code is strictly greater than the
                        // installed one.
                        if (TextUtils.isEmpty(VERSION_ANDROID_INC)) {
                            return;
                        }
                        // For example, an installed code of 5 with a server value of "6" shows the
                        // dialog; "5" or "4" do not.
                        int serverVersion = Integer.valueOf(VERSION_ANDROID_INC);
                        if (local < serverVersion) {
                            final String url = map.get("APP_ANDROID_DOWNLOAD_URL");
                            final String versionName = map.get("VERSION_APP_ANDROID");
                            showUpdateDialog(versionName, url);
                        }
                    }
                }
            }

            @Override
            public void fail(String error) {

            }
        });
    }

    // 下载对话框
    private void showUpdateDialog(final String versionName, final String url) {
        // setContentView is called after show(), because showing builds the dialog's default
        // content, which would otherwise replace this layout.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        // Not cancelable: the only ways out are the cancel button, which also finishes this
        // activity, or starting the download.
        mDialog.setCancelable(false);
        mDialog.getWindow().setContentView(R.layout.dialog_update_view);
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                MainActivity.this.finish();
            }
        });
        final TextView mTvCell = (TextView) mDialog.getWindow().findViewById(R.id.tv_detail);
        mTvCell.setText(versionName);
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On WiFi the download starts at once. Otherwise the first tap only shows a
                // warning and flips confirmDownload to true, and the next tap downloads and flips
                // it back. For example, starting from false, tap 1 warns and tap 2 downloads.
                if (isWIFIConnected()) {
                    downloadFile(url,versionName);
                    mDialog.dismiss();
                } else {
                    mTvCell.setText("当前网络不是WIFI，确认下载？");
                    if (confirmDownload) {
                        downloadFile(url,versionName);
                        mDialog.dismiss();
                    }
                    confirmDownload = !confirmDownload;
                }
            }
        });
    }

    /**
     * Falls back to the app's market page when no network is connected, when the download fails,
     * and when the saved file is not this app with the same signatures.
     */
    public void downloadFile(String url,String versionName) {
        // 如果网络没有连接就跳转到应用市场去更新
        if (!isNETConnected()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            final String market = "market://details?id=" + this.getPackageName();
            intent.setData(Uri.parse(market));
            startActivity(intent);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("下载中...");
        // The maximum of 100 matches inProgress, which scales progress by 100; for example, 0.37
        // becomes 37.
        progressDialog.setMax(100);
        progressDialog.show();
        // 下载目录
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 文件名
        String fileName = "免单购_"+String.valueOf(versionName).replace(File.separatorChar, '_')+".apk";
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(fileDir, fileName) {
            @Override
            public void inProgress(float progress) {
                progressDialog.setProgress((int) (progress * 100));
            }

            // Any download error closes the progress dialog and opens the market page.
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final String url = "market://details?id=" + MainActivity.this.getPackageName();
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void onResponse(File response) {
                progressDialog.dismiss();
                // A file that is not this package with the same signing certificates is deleted,
                // and the market page opens instead of the installer.
                if (!isSameAppPackage(response)) {
                    response.delete();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    final String url = "market://details?id=" + MainActivity.this.getPackageName();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return;
                }
                String dirPath = response.getAbsolutePath();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + dirPath), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * True only when the archive parses, names this app's package, carries signatures, and its
     * signature array equals the installed one element by element, in order.
     */
    private boolean isSameAppPackage(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            // getPackageInfo declares NameNotFoundException; when it is thrown the check returns
            // false.
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only the first connected network in the list decides the result. This is true only when its
     * type is TYPE_WIFI.
     */
    private boolean isWIFIConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Log.d("NET", "type = " + (anInfo.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : anInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "none"));
                        return !(anInfo.getType() == ConnectivityManager.TYPE_MOBILE) && anInfo.getType() == ConnectivityManager.TYPE_WIFI;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any listed network is connected, whatever its type.
     */
    private boolean isNETConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in initViews, so the bus keeps no reference
        // to the destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
