// Stand-in for com.example.xiaoping.okhttputil.callback.Callback (a local copy of zhy's okhttputils):
// parseNetworkResponse runs off the main thread; inProgress, onError and onResponse run on it.
package com.example.xiaoping.okhttputil.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public void inProgress(float progress) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
