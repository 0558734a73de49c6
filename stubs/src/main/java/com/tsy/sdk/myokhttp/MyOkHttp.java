/*
 * Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), which no registry serves: a small
 * working wrapper over okhttp 3 with form POST, JSON replies and callbacks on the main looper.
 */
package com.tsy.sdk.myokhttp;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests through an OkHttpClient: the given one, or one default client shared by every
 * instance made with the no-arg constructor.
 */
public class MyOkHttp {
    private static OkHttpClient defaultClient;
    private static Handler mainHandler;

    private final OkHttpClient client;

    public MyOkHttp() {
        this(defaultClient());
    }

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    /**
     * A form POST of the params to the url.
     */
    public RequestBuilder post() {
        return new RequestBuilder(this);
    }

    private static synchronized void onMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    /**
     * Builds and sends one request.
     */
    public static class RequestBuilder {
        private final MyOkHttp myOkHttp;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String url;
        private Object tag;

        RequestBuilder(MyOkHttp myOkHttp) {
            this.myOkHttp = myOkHttp;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public void enqueue(final JsonResponseHandler handler) {
            Request request;
            try {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                request = new Request.Builder().tag(tag).url(url).post(form.build()).build();
            } catch (RuntimeException e) {
                // a null or malformed url
                fail(handler, 0, "bad url " + url + ": " + e.getMessage());
                return;
            }
            myOkHttp.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(handler, 0, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final int code = response.code();
                    String body;
                    try {
                        body = response.body() == null ? "" : response.body().string();
                    } catch (IOException e) {
                        fail(handler, code, e.toString());
                        return;
                    } finally {
                        response.close();
                    }
                    if (!response.isSuccessful()) {
                        fail(handler, code, "fail status=" + code);
                        return;
                    }
                    final JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        fail(handler, code, "fail parse jsonobject, body=" + body);
                        return;
                    }
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(code, json);
                        }
                    });
                }
            });
        }

        private static void fail(final JsonResponseHandler handler, final int code, final String msg) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    handler.onFailure(code, msg);
                }
            });
        }
    }
}
