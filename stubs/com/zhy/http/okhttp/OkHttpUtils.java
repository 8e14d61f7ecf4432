// Stand-in for okhttputils' entry point, the member the app calls: a POST of a string.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostStringBuilder;

public class OkHttpUtils {
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
