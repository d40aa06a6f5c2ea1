package com.pelvino.www.freesinglepurchase;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelvino.www.freesinglepurchase.utils.BaseAppUtil;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.tandong.sa.zUImageLoader.core.ImageLoaderConfiguration;

/**
 * The application: holds the login state (kept in SharedPreferences through SPUtils) and sets up
 * the app context and the image loader.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static Handler handler;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned here, so getInstance returns null until the application's onCreate
        // has run.
        instance = this;
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread.
        // handleMessage only logs what and obj.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d("MyApplication", "push message " + msg.what + ": " + msg.obj);
            }
        };
        BaseAppUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Hands a message from the push service to the main thread.
     */
    public static void sendMessage(Message msg) {
        // Works only after onCreate has assigned handler.
        handler.sendMessage(msg);
    }

    public boolean isLogin() {
        return SPUtils.getBoolean(this, "isLogin", false);
    }

    public void setLogin(boolean login) {
        SPUtils.saveBoolean(this, "isLogin", login);
    }

    /**
     * The stored user id, "" when none. Not named getUserId, which Context already declares
     * returning int.
     */
    public String getLoginUserId() {
        return SPUtils.getString(this, "userId", "");
    }

    public void setUserId(String userId) {
        SPUtils.saveString(this, "userId", userId);
    }

    public String getCell() {
        return SPUtils.getString(this, "cell", "");
    }

    public void setCell(String cell) {
        SPUtils.saveString(this, "cell", cell);
    }

    public void setPayPwd(boolean payPwd) {
        SPUtils.saveBoolean(this, "payPwd", payPwd);
    }

    public boolean isFirstUseApp() {
        // Defaults to true, so a fresh install with nothing stored counts as first use.
        return SPUtils.getBoolean(this, "firstUseApp", true);
    }

    public void saveFirstUseApp(boolean firstUseApp) {
        SPUtils.saveBoolean(this, "firstUseApp", firstUseApp);
    }
}
