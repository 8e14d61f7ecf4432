// Stand-in for okhttputils' string callback, the members the app overrides.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    /** The call failed: no connection (the response is null), or an answer that is not 2xx. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    /** The answer's body. */
    public abstract void onResponse(String response, int id);
}
