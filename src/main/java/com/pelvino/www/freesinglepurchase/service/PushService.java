package com.pelvino.www.freesinglepurchase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's service, named to PushManager.initialize by MainActivity; the SDK runs in it.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; any bind request gets null.
        return null;
    }
}
