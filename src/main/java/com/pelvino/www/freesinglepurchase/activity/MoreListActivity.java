/*
 * Shows the "more" menu: rows for suggestions, help center, about us and contact us each open
 * their own activity, and one row handles app updates. When the views are set up, getAppNewVersion
 * asks queryConfig.do for four config values and stores the server's version name, download URL
 * and version code in fields. Those fields drive the red dot next to the update row and decide
 * whether tapping that row builds the update dialog. The dialog's confirm button opens the
 * download URL.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.AppVersionData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ToastUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多页面
 */
public class MoreListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlSuggestion;
    private RelativeLayout mRlHelpCenter;
    private RelativeLayout mRlUpdateVersion;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlContactUs;
    private TextView mTvVersionCode;
    /**
     * Installed app version code, read once in initViews; every update check compares the server
     * code against this value.
     */
    private int versionCode;
    private String version;
    private String update;
    /**
     * Server's latest version code as a string, parsed with Integer.parseInt at each comparison.
     * It stays null until a reply with at least four entries arrives, and while it is null the red
     * dot is hidden and the update row does nothing.
     */
    private String code;
    private String url;
    private ImageView mIvRed;
    private TextView mTvOk;
    private TextView mTvCell;
    /**
     * Whole server reply kept only so the update row can pass it to showAppVersionDialog.
     */
    private AppVersionData versionData;
    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        //标题栏
        mTitle = findViewById(R.id.title_more);
        mTitle.setCenterTitle("更多");
        mTitle.setTxtLeftIcon(R.drawable.button_back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlSuggestion = findViewById(R.id.rl_more_suggestion);
        mRlAboutUs = findViewById(R.id.rl_more_about_us);
        mRlContactUs = findViewById(R.id.rl_more_contact_us);
        mRlHelpCenter = findViewById(R.id.rl_more_help_center);
        mTvVersionCode=findViewById(R.id.tv_versionCode);
        mTvVersionCode.setText(Utils.getVersion());
        mRlUpdateVersion=findViewById(R.id.rl_update_version);
        mIvRed=findViewById(R.id.iv_red);
        versionCode=Utils.getVersionCode();
        // Runs last because the success callback reads versionCode and writes mIvRed, so both must
        // be set before the request goes out.
        getAppNewVersion();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mRlHelpCenter.setOnClickListener(this);
        mRlAboutUs.setOnClickListener(this);
        mRlContactUs.setOnClickListener(this);
        mRlSuggestion.setOnClickListener(this);
        mRlUpdateVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_suggestion:
                Intent intent = new Intent(MoreListActivity.this, SuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_more_about_us:
                Intent aboutUsIntent = new Intent(MoreListActivity.this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.rl_more_contact_us:
                Intent contactUsIntent = new Intent(MoreListActivity.this, ContactUsActivity.class);
                startActivity(contactUsIntent);
                break;
            case R.id.rl_more_help_center:
                Intent helpCenterIntent = new Intent(MoreListActivity.this, HelpCenterActivity.class);
                startActivity(helpCenterIntent);
                break;
            case R.id.rl_update_version:
                // The null check must come first: showAppVersionDialog parses code with no null
                // check of its own. For example, code "12" with installed code 11 opens the
                // dialog, while "11" does nothing.
                if (code != null && Integer.parseInt(code) > versionCode) {
                    showAppVersionDialog(versionData);
                }
                break;
            default:
                break;
        }
    }
    private void showAppVersionDialog(AppVersionData data) {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the dialog's vertical window offset before show(), so the dialog appears shifted
        // from its default position.
        lp.y = 260;
        window.setAttributes(lp);
        mDialog.show();
        // The custom layout replaces the dialog content only after show(), so the lookups of
        // cancel, tv_ok and tv_cell must come after this line.
        mDialog.getWindow().setContentView(R.layout.cell_dialog);
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Rebuilt on each call, so mTvOk and mTvCell always point at the views of the dialog
        // opened most recently.
        mTvOk = mDialog.getWindow().findViewById(R.id.tv_ok);
        mTvOk.setText("确定");
        mTvCell = mDialog.getWindow().findViewById(R.id.tv_cell);
        if (Integer.parseInt(code) > versionCode) {
            mTvCell.setText("发现新版本(" + version + ")");
        } else {
            mTvCell.setText("当前版本已经是最新版本");
        }
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the link and dismisses the dialog only when the server code is newer;
                // otherwise tapping confirm leaves the dialog open.
                if (Integer.parseInt(code) > versionCode) {
                    try {
                        Intent intent = new Intent();
                        // An ACTION_VIEW intent with the download URL lets the system choose an
                        // app to open it. Any exception from parsing or launching is caught, and
                        // the dialog is still dismissed.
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
    private void getAppNewVersion() {
        Map<String, String> map = new HashMap<>();
        // The server reads the keys as one comma-separated string, and success() picks the values
        // by the same positions: 0 version name, 1 URL, 2 the value of the key in position 2, 3
        // version code.
        map.put("configKeys", "VERSION_APP_ANDROID,APP_ANDROID_DOWNLOAD_URL,APP_ANDROID_FORCE_UPDATE,VERSION_ANDROID_INC");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure only a toast is shown; the fields keep their earlier values, so the
                // red dot and update row keep their last state.
                ToastUtils.showToastShort(message);
            }

            @Override
            public void success(Object object) {
                AppVersionData data = (AppVersionData) object;
                if (data != null && data.data != null && data.data.size() > 3) {
                    versionData = data;
                    version = data.data.get(0).configValue;
                    // The four values are read by position in the order the keys were requested,
                    // so the server must return them in that order; a list shorter than four
                    // entries is not read and leaves the code null.
                    url = data.data.get(1).configValue;
                    update = data.data.get(2).configValue;
                    code = data.data.get(3).configValue;
                }
                // Runs even when the reply was too short, so the dot reflects whichever code is
                // stored. For example, code "12" against installed 11 shows the dot, and an equal
                // or lower code hides it.
                if (code != null && Integer.parseInt(code) > versionCode) {
                    mIvRed.setVisibility(View.VISIBLE);
                } else {
                    mIvRed.setVisibility(View.GONE);
                }
            }
        });
    }
}
