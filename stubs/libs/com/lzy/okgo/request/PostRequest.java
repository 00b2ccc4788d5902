// Stand-in for OkGo 2.x (com.lzy.okgo.request): only the members this app calls, handing on to OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();
    private String json;
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest params(String key, String value) {
        form.add(key, value);
        return this;
    }

    public PostRequest params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /** The body becomes this JSON text instead of the form params. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /** Only NO_CACHE exists here: nothing is cached. */
    public PostRequest cacheMode(CacheMode cacheMode) {
        return this;
    }

    public void execute(final StringCallback callback) {
        RequestBody body = json != null ? RequestBody.create(JSON, json) : form.build();
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, call, response, null, new IOException("HTTP " + response.code()));
                        return;
                    }
                    deliver(callback, call, response, response.body().string(), null);
                } catch (IOException e) {
                    deliver(callback, call, response, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Call call, final Response response,
                                final String body, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onSuccess(body, call, response);
                } else {
                    callback.onError(call, response, e);
                }
            }
        });
    }
}
