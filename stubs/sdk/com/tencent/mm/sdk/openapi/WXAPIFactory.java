// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat SDK). The API reaches no WeChat app and
// answers unpaid: registerApp and sendReq return false and nothing is paid. A test may read the last
// request sent through getLastReqForTest().
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static volatile BaseReq lastReq;

    public static BaseReq getLastReqForTest() {
        return lastReq;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return false;
            }
        };
    }
}
