/*
 * Sends POST requests through xUtils and passes the response body string to a caller's listener.
 * All three public entry points funnel into one private post method and differ only in whether a
 * failure handler is supplied. The sendMsg overloads package a what code, and optionally arg1 and
 * an object, into a pooled Message for any Handler.
 */
package com.talrivel.ghrouter.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求基类：xUtils 发送 POST，结果在主线程交给监听器
 */
public class BaseController {
    private static final String TAG = "BaseController";

    public interface OnFetchDataListener {
        void onSuccess(String json);
    }

    /**
     * 请求服务器
     */
    public void XPostHandler(RequestParams params, Context context, Handler handler, OnFetchDataListener listener) {
        // Passes no failure handler, so a network error is only logged and the listener is never
        // called.
        post(params, listener, null);
    }

    /**
     * 登录请求，连接失败时发送 1006
     */
    public void XPostLoginHandler(RequestParams params, Context context, Handler handler, OnFetchDataListener listener) {
        // The only entry point that hands its handler to post, so a failed request reaches that
        // handler as message 1006.
        post(params, listener, handler);
    }

    /**
     * 局域网内请求路由器
     */
    public void XPostHandlerNet(RequestParams params, Context context, Handler handler, OnFetchDataListener listener) {
        post(params, listener, null);
    }

    /**
     * The listener must be non-null, because onSuccess calls it directly. A null failHandler turns
     * errors into log-only events, while cancellation and completion are ignored.
     */
    private void post(RequestParams params, final OnFetchDataListener listener, final Handler failHandler) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "请求失败: " + ex);
                if (failHandler != null) {
                    sendMsg(failHandler, 1006);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void sendMsg(Handler handler, int what) {
        // Message.obtain takes a Message from the shared pool rather than allocating one. The
        // handler must be non-null.
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    public void sendMsg(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void sendMsg(Handler handler, int what, int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
