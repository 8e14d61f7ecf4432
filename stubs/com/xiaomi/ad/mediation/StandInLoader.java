// Stand-in for the Xiaomi ad mediation SDK: what its ad loaders share. A load answers on the
// main looper; a placement id that is empty gets an error, any other one an ad.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

public abstract class StandInLoader {
    public static final int ERROR_NO_PLACEMENT = -100;
    protected final Context context;
    protected final String placementId;

    protected StandInLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    protected void answer(Runnable loaded, Consumer<MMAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                failed.accept(new MMAdError(ERROR_NO_PLACEMENT, "no placement id"));
            } else {
                loaded.run();
            }
        });
    }
}
