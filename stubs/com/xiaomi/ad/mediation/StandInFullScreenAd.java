// Stand-in for the Xiaomi ad mediation SDK: a full-screen ad as a viewer watches it, shown at
// once and watched to its end VIEW_MILLIS later, unless it is destroyed first.
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInFullScreenAd {
    public static final long VIEW_MILLIS = 5000L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void play(Runnable shown, Runnable watched) {
        handler.post(shown);
        handler.postDelayed(watched, VIEW_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
