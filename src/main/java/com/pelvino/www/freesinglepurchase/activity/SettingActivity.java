/*
 * Settings screen that shows the masked account, the nickname, the avatar, the cache size and the
 * installed version. Its rows open the user info, security center and about pages, clear the
 * cache, or log out. On creation it queries queryConfig.do for four config values and stores them
 * in fields; the numeric code among them controls the red dot and whether tapping the update row
 * opens the update dialog. That dialog hands the download URL to an ACTION_VIEW intent. onResume
 * refreshes the account, the nickname, the cache size and, when logged in, the avatar from
 * userImgUrl.do.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AppVersionData;
import com.pelvino.www.freesinglepurchase.bean.GetHeadImgData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.DataCleanManager;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.CircleImageView;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;

    private String cache;
    /**
     * Request map for the avatar call, cleared before each use, so the request carries no
     * parameters.
     */
    private Map<String, String> param = new HashMap<>();
    //退出登录
    private TextView mTvLogout;
    private TextView mTvCacheNum;
    private LinearLayout mLlHead, mLlClear, mLlAbout, mLlSecurityCenter;
    private TextView mTvName, mTvID;

    private CircleImageView mIvHead;
    private TextView mTvVersionCode;
    private RelativeLayout mRlUpdateVersion;
    /**
     * 获取app最新信息
     */
    private String version;//版本号
    private String url;//下载链接
    private String update;//是否强制更新
    private String code;//版本号数字
    /**
     * Installed version number, compared with code from the server to decide whether an update
     * exists.
     */
    private int versionCode;
    /**
     * Whole config response, kept for showAppVersionDialog once at least four values have arrived.
     */
    private AppVersionData versionData;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_setting;
    }


    @Override
    protected void initViews() {
        //标题
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("设置");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**
         * 退出登录
         */
        mTvLogout = (TextView) findViewById(R.id.tv_logout);
        /**
         * 缓存大小
         */
        mTvCacheNum = (TextView) findViewById(R.id.tv_cache_num);
        /**
         * 头
         */
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        /**
         * 清除缓存
         */
        mLlClear = (LinearLayout) findViewById(R.id.ll_clear);
        /**
         * 账号与安全
         */
        mLlSecurityCenter = (LinearLayout) findViewById(R.id.ll_security_center);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvID = (TextView) findViewById(R.id.tv_id);
        mLlAbout = (LinearLayout) findViewById(R.id.ll_about);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
        // Shows the installed version name, not the server's.
        mTvVersionCode.setText(Utils.getVersion());
        mRlUpdateVersion = (RelativeLayout) findViewById(R.id.rl_update_version);
        mIvRed = (ImageView) findViewById(R.id.iv_red);
        //获取app版本号
        versionCode = Utils.getVersionCode();
        getAppNewVersion();
    }

    @Override
    protected void initData() {
        mRlUpdateVersion.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //登录的账号
        String cell = MyApplication.getInstance().getCell();
        // Assumes an 11-character number: 13812345678 is shown as 138****5678.
        if (!"".equals(cell)) {
            mTvID.setText("账号：" + cell.substring(0, 3) + "****" + cell.substring(7, 11));
        }
        //用户昵称
        String name = SPUtils.getString(this, "userName", "");
        mTvName.setText(name);
        //获取缓存的大小
        try {
            // Recomputed on each resume, so the size is current after returning from other
            // screens.
            cache = DataCleanManager.getTotalCacheSize(SettingActivity.this);
            mTvCacheNum.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The avatar is fetched only for a logged-in user, on each resume, so a change made in
        // UserInfoActivity shows when the user returns.
        if (MyApplication.getInstance().isLogin()) {
            UserHead();
        }
    }

    @Override
    protected void setClickEvent() {
        mTvLogout.setOnClickListener(this);
        mLlHead.setOnClickListener(this);
        mLlSecurityCenter.setOnClickListener(this);
        mLlClear.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //版本更新
            case R.id.rl_update_version:
                // code stays null until the config response arrives with at least four values;
                // tapping before then, or when the server code is not higher, does nothing.
                if (code != null && Integer.parseInt(code) > versionCode) {
                    showAppVersionDialog(versionData);
                }
                break;
            /**
             * 头
             */
            case R.id.ll_head:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            /**
             * 账号与安全
             */
            case R.id.ll_security_center:
                startActivity(new Intent(this, SecurityCenterActivity.class));
                break;
            /**
             * 清除缓存
             */
            case R.id.ll_clear:
                showCleanCacheDialog();
                break;
            /**
             * 关于我们
             */
            case R.id.ll_about:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            /**
             * 退出登录
             */
            case R.id.tv_logout:
                //去登录
                Intent loginIntent = new Intent(this, LoginActivity.class);
                //退出登陆时解绑推送别名
                if (MyApplication.getInstance().isLogin()) {
                    // The push alias is unbound before the login state is cleared, because
                    // getLoginUserId is read while still logged in.
                    String userId = MyApplication.getInstance().getLoginUserId();
                    // An empty id skips the unbind call, but the login state below is still
                    // cleared.
                    if (!userId.isEmpty()) {
                        PushManager.getInstance().unBindAlias(SettingActivity.this, userId, false);
                    }
                }
                // Login state and user id are cleared before the login screen starts; finish
                // removes this screen so back does not return to it.
                MyApplication.getInstance().setLogin(false);
                MyApplication.getInstance().setUserId("");
                startActivity(loginIntent);
                finish();
                break;
        }
    }


    //获取头像
    private void UserHead() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "userImgUrl.do", ProtocolManager.HttpMethod.POST, GetHeadImgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                GetHeadImgData getHeadImgData = (GetHeadImgData) object;
                // The avatar URL comes from the response's obj field;
                // R.drawable.icon_touxiang_gerenzhongxin is passed as the fallback image.
                GetHeadImgData.GetHeadDetailData data = getHeadImgData.obj;
                ImageLoaderUtil.displayImage(data.imgUrl, mIvHead, R.drawable.icon_touxiang_gerenzhongxin);
            }
        });
    }

    /**
     * 清除相关操作
     */
    private void showCleanCacheDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("您确定清除吗？");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                DataCleanManager.clearAllCache(SettingActivity.this);
                Utils.showToast("清除成功");
                // The size is measured again after clearing rather than assumed to be zero; if
                // measuring throws, "0K" is shown instead.
                try {
                    cache = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                    mTvCacheNum.setText(cache);
                } catch (Exception e) {
                    e.printStackTrace();
                    mTvCacheNum.setText("0K");
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alertDialog.show();

        // Button colours are set after show because AlertDialog creates its buttons when shown,
        // and getButton returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.red_color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_gray));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (resultCode == 131 && resultCode == 133) {
            cache = result.getStringExtra("cache");
            mTvCacheNum.setText(cache);
        }

    }

    /**
     * Views of the update dialog, looked up again each time the dialog is built.
     */
    private TextView mTvOk;
    private TextView mTvCell;
    /**
     * Red dot on the update row, shown by getAppNewVersion when the server code is higher than
     * versionCode.
     */
    private ImageView mIvRed;

    /**
     * app更新弹框
     */
    private void showAppVersionDialog(AppVersionData data) {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        final WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Offsets the dialog window 260 pixels vertically from its gravity position.
        lp.y = 260;
        mDialog.getWindow().setAttributes(lp);
        mDialog.show();
        // The custom layout is set after show because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        mDialog.getWindow().setContentView(R.layout.cell_dialog);
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mTvOk = (TextView) mDialog.getWindow().findViewById(R.id.tv_ok);
        mTvOk.setText("确定");
        mTvCell = (TextView) mDialog.getWindow().findViewById(R.id.tv_cell);

        // With code "12" and versionCode 10 the text reads "发现新版本(" plus the version name and ")".
        if (Integer.parseInt(code) > versionCode) {
            mTvCell.setText("发现新版本(" + version + ")");
        } else {
            mTvCell.setText("当前版本已经是最新版本");
        }
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK acts only when the server code is higher; otherwise it does nothing and only
                // cancel closes the dialog.
                if (Integer.parseInt(code) > versionCode) {
                    // Any exception, such as having no app to handle the URL, is swallowed and the
                    // dialog is still dismissed.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    mDialog.dismiss();
                }
            }
        });
    }


    /**
     * 获取更新APP版本的信息
     * 访问网络，获取app版本信息
     */
    private void getAppNewVersion() {
        Map<String, String> map = new HashMap<>();
        // The four values are read back by position, in the order these keys are listed.
        map.put("configKeys", "VERSION_APP_ANDROID,APP_ANDROID_DOWNLOAD_URL,APP_ANDROID_FORCE_UPDATE,VERSION_ANDROID_INC");
        // This overload takes the result class before the HTTP method, the reverse of the avatar
        // request.
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToastShort(message);
            }

            @Override
            public void success(Object object) {
                AppVersionData data = (AppVersionData) object;
                // Indexes 0–3 are read, so a list shorter than four is not read and leaves the
                // code null.
                if (data != null && data.data != null && data.data.size() > 3) {
                    versionData = data;
                    version = data.data.get(0).configValue;
                    url = data.data.get(1).configValue;
                    update = data.data.get(2).configValue;
                    code = data.data.get(3).configValue;
                }
                // With versionCode 10, a code of "11" shows the red dot and "10" hides it; if no
                // config response has arrived with at least four values, code is still null and
                // the dot is hidden.
                if (code != null && Integer.parseInt(code) > versionCode) {
                    mIvRed.setVisibility(View.VISIBLE);
                } else {
                    mIvRed.setVisibility(View.GONE);
                }
            }
        });
    }


}
