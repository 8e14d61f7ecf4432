// Stand-in for okhttputils' string callback, under the names the app calls.
package com.zhy.http.okhttp.o00QO0O;

import okhttp3.Qo0oOO0;
import okhttp3.ooOoOOO;

public abstract class o00QO0O {
    /** The call failed: no connection, or an answer that is not 2xx. */
    public abstract void oQoOQOo(Qo0oOO0 request, ooOoOOO response, Exception e, int id);

    /** The answer's body. */
    public abstract void oQoOQOo(String response, int id);
}
