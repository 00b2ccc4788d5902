// Stand-in for OkGo 2.x (com.lzy.okgo.callback): only the members this app calls; both methods run on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** The response body as text, for a 2xx answer. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** A network failure (response null) or a non-2xx answer. */
    public void onError(Call call, Response response, Exception e) {
    }
}
