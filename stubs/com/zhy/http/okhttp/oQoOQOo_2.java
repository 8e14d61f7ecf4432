// Stand-in for okhttputils' entry point and its post-string builder, under the names the app
// calls: a POST of a string body to a URL.
package com.zhy.http.okhttp;

import okhttp3.Oo0O0QQ;
import okhttp3.Qo0oOO0;

public class oQoOQOo_2 {
    private String url;
    private String content;
    private Oo0O0QQ mediaType;

    /** A new POST of a string. */
    public static oQoOQOo_2 o00QO0O() {
        return new oQoOQOo_2();
    }

    public oQoOQOo_2 oQoOQOo(String url) {
        this.url = url;
        return this;
    }

    public oQoOQOo_2 o00QO0O(String content) {
        this.content = content;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(Oo0O0QQ mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** Builds the call. */
    public Qo0oOO0 oQoOQOo() {
        return new Qo0oOO0(url, content, mediaType);
    }
}
