/*
 * Shared request helper. The four shorter protocolHelp overloads delegate to the six-argument
 * form, which copies the parameters, adds userId, builds the URL and hands the call to
 * ProtocolManager. The okhttp callback runs off the main thread, turns the body into a result, and
 * re-posts each handled outcome through a main-looper Handler to success or fail. fail also clears
 * the login when the server reports it. The instance keeps the last context given to getInstance
 * and one Gson shared by all requests.
 */
package com.pelvino.www.freesinglepurchase.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.tandong.sa.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Calls a server path and hands the parsed answer back on the main thread.
 * URL = setting "baseUrl" (default RequestUrl.IP) + path. The logged-in user's id goes along as
 * userId. The answer is the envelope {bizSucc, errCode, errMsg, ...}: success(bean) when bizSucc is
 * true, fail(errMsg) when false (errCode "10" = not logged in: the login is cleared and the main
 * screen goes back to its first tab), fail(message) when the request or the parsing fails.
 * String.class hands on the raw body; a listKey hands on the list under that key parsed into cls.
 */
public class ProtocolHelp {

    /**
     * success's object is the raw body String, a List of cls instances or one cls instance,
     * depending on the cls and listKey arguments; both methods run on the main thread.
     */
    public interface HttpCallBack {
        void success(Object object);

        void fail(String message);
    }

    /**
     * NET_ERROR is sent for transport failures, HTTP codes outside 2xx and body read errors;
     * PARSE_ERROR is sent for any RuntimeException while parsing.
     */
    private static final String NET_ERROR = "网络连接失败，请稍后重试";
    private static final String PARSE_ERROR = "数据解析失败";
    /**
     * Created on the first getInstance and never cleared.
     */
    private static ProtocolHelp instance;
    private final Gson gson = new Gson();
    /**
     * Holds the application context, not the caller's activity, so keeping it here does not keep a
     * screen alive.
     */
    private Context context;

    public static ProtocolHelp getInstance(Context context) {
        if (instance == null) {
            instance = new ProtocolHelp();
        }
        // Reset on each call, even when the instance already exists; a null context throws here.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void protocolHelp(Map<String, String> params, String url, ProtocolManager.HttpMethod method, Class<?> cls, HttpCallBack callBack) {
        protocolHelp(params, url, method, cls, callBack, null);
    }

    /**
     * Same as the overload above, with cls and method in swapped positions.
     */
    public void protocolHelp(Map<String, String> params, String url, Class<?> cls, ProtocolManager.HttpMethod method, HttpCallBack callBack) {
        protocolHelp(params, url, method, cls, callBack, null);
    }

    /**
     * Sends no parameters except the userId that may be added below.
     */
    public void protocolHelp(String url, ProtocolManager.HttpMethod method, Class<?> cls, HttpCallBack callBack) {
        protocolHelp(new HashMap<String, String>(), url, method, cls, callBack, null);
    }

    /**
     * Defaults to POST.
     */
    public void protocolHelp(Map<String, String> params, String url, Class<?> cls, HttpCallBack callBack) {
        protocolHelp(params, url, ProtocolManager.HttpMethod.POST, cls, callBack, null);
    }

    public void protocolHelp(Map<String, String> params, String url, ProtocolManager.HttpMethod method, final Class<?> cls,
                             final HttpCallBack callBack, final String listKey) {
        // Copies params so adding userId never changes the caller's map; a null params map throws
        // here.
        Map<String, String> map = new HashMap<>(params);
        MyApplication app = MyApplication.getInstance();
        // A userId already in params wins. Otherwise, only while logged in, the stored id is
        // added, e.g. {page=1} becomes {page=1, userId=<login id>}.
        if (app.isLogin() && !map.containsKey("userId")) {
            map.put("userId", app.getLoginUserId());
        }
        // baseUrl is read from settings on every request, so a change takes effect on the next
        // call. Base and path are joined by plain concatenation, so exactly one of them should
        // carry the separating slash.
        String fullUrl = SPUtils.getString(context, "baseUrl", RequestUrl.IP) + url;
        // Tied to the main looper so results from okhttp's own threads can be re-posted to the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        ProtocolManager.request(fullUrl, map, method, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellations all end here with the network
                // message.
                fail(handler, callBack, NET_ERROR, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read before the status check; a failing read throws
                    // IOException and ends in NET_ERROR.
                    String body = response.body().string();
                    // Any HTTP code outside 200–299 is reported as a network error, whatever JSON
                    // the body holds.
                    if (!response.isSuccessful()) {
                        fail(handler, callBack, NET_ERROR, false);
                        return;
                    }
                    // A body that is not a JSON object, such as an array, plain text or an empty
                    // body, throws here and ends in PARSE_ERROR.
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    // A missing bizSucc counts as failure, and so does any primitive value other
                    // than true or "true".
                    if (!json.has("bizSucc") || !json.get("bizSucc").getAsBoolean()) {
                        String errMsg = json.has("errMsg") && !json.get("errMsg").isJsonNull() ? json.get("errMsg").getAsString() : "请求失败";
                        // getAsString makes a numeric 10 and the string "10" compare alike; only
                        // this code triggers the logout handling in fail.
                        boolean loggedOut = json.has("errCode") && !json.get("errCode").isJsonNull() && "10".equals(json.get("errCode").getAsString());
                        fail(handler, callBack, errMsg, loggedOut);
                        return;
                    }
                    Object result;
                    // String.class skips bean parsing, but only after the bizSucc check above has
                    // passed.
                    if (cls == String.class) {
                        result = body;
                    } else if (listKey != null) {
                        List<Object> list = new ArrayList<>();
                        if (json.has(listKey) && json.get(listKey).isJsonArray()) {
                            JsonArray array = json.getAsJsonArray(listKey);
                            for (JsonElement item : array) {
                                list.add(gson.fromJson(item, cls));
                            }
                        }
                        result = list;
                    } else {
                        // The whole envelope is mapped onto cls, so bizSucc and errMsg fill in
                        // when the bean declares them, and unknown keys are ignored.
                        result = gson.fromJson(json, cls);
                    }
                    success(handler, callBack, result);
                } catch (IOException e) {
                    fail(handler, callBack, NET_ERROR, false);
                } catch (RuntimeException e) {
                    fail(handler, callBack, PARSE_ERROR, false);
                }
            }
        });
    }

    /**
     * Posting instead of calling directly makes the callback run on the main thread.
     */
    private void success(Handler handler, final HttpCallBack callBack, final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.success(result);
            }
        });
    }

    private void fail(Handler handler, final HttpCallBack callBack, final String message, final boolean loggedOut) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loggedOut) {
                    // Login is cleared before the caller's fail runs, so the caller already sees
                    // the user as logged out. The event then sends subscribers to "ShopFragment",
                    // with come set to "ProtocolHelp".
                    MyApplication.getInstance().setLogin(false);
                    MyApplication.getInstance().setUserId("");
                    EventBusPostData data = new EventBusPostData();
                    data.setCome("ProtocolHelp");
                    data.setWhatGo("ShopFragment");
                    EventBus.getDefault().post(data);
                }
                callBack.fail(message);
            }
        });
    }
}
