// Stand-in for com.igexin.sdk.PushManager (Getui push SDK). It reaches no push platform: initialising and
// registering the intent service only note the classes, alias binding notes the alias, and binding and
// feedback answer false (not done). A test reads what was noted through the *ForTest getters.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Class<?> userService;
    private Class<? extends GTIntentService> intentService;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        userService = userServiceClass;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        intentService = intentServiceClass;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        this.alias = null;
        return false;
    }

    public Class<?> getUserServiceForTest() {
        return userService;
    }

    public Class<? extends GTIntentService> getIntentServiceForTest() {
        return intentService;
    }

    public String getAliasForTest() {
        return alias;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
