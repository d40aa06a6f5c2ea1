/*
 * Builds one okhttp request from a URL, a parameter map and a method, then enqueues it on a single
 * shared client, so the callback runs off the calling thread. Entries with null values are dropped
 * from both the query string and the form.
 */
package com.pelvino.www.freesinglepurchase.request;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The HTTP transport under ProtocolHelp (okhttp3, asynchronous): GET sends the parameters as a
 * query string, POST as form fields.
 */
public class ProtocolManager {

    public enum HttpMethod {
        GET, POST
    }

    /**
     * Shared by every request, so all calls reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void request(String url, Map<String, String> params, HttpMethod method, Callback callback) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.GET) {
            // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, on the
            // caller's thread and before anything is enqueued.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            // An empty map still sends a POST, with an empty form body.
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
            builder.url(url).post(body.build());
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
