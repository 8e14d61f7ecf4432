// Stand-in for the FloatingX library: one installed float. Its layout is inflated once and, when
// the float is enabled, laid over each activity that comes to the front, at its gravity and margins.
package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.AppHelper;

/**
 * Only an enabled float follows activities: each resume moves its one view into that activity's
 * content, and other lifecycle events leave it there.
 */
public class FxControl implements Application.ActivityLifecycleCallbacks {
    private final AppHelper config;
    private final Application app;
    private final View view;

    FxControl(AppHelper config) {
        this.config = config;
        app = (Application) config.context.getApplicationContext();
        view = LayoutInflater.from(config.context).inflate(config.layoutId, null);
        if (config.enableFx) {
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The float's view. */
    public View getView() {
        return view;
    }

    void cancel() {
        app.unregisterActivityLifecycleCallbacks(this);
        detach();
    }

    private void detach() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        detach();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.gravity.gravity);
        float density = activity.getResources().getDisplayMetrics().density;
        int[] margins = new int[4];
        for (int i = 0; i < 4; i++) {
            // Offset px plus dp margin times density: offset 10, 8 dp at density 2 gives 26 px.
            margins[i] = config.offsets[i] + Math.round(config.borderMargins[i] * density);
        }
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        if (config.enableLog) {
            android.util.Log.d("FloatingX", config.tag + " shown over " + activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
