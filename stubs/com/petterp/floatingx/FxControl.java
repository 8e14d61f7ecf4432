// Stand-in for the FloatingX library: one installed float. Its layout is inflated once and
// laid over each activity that comes to the front, at the float's gravity and margins.
package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2;

public class FxControl implements Application.ActivityLifecycleCallbacks {
    private final oQoOQOo_2 config;
    private final Application app;
    private final View view;

    FxControl(oQoOQOo_2 config) {
        this.config = config;
        app = (Application) config.context.getApplicationContext();
        view = LayoutInflater.from(config.context).inflate(config.layoutId, null);
        app.registerActivityLifecycleCallbacks(this);
    }

    /** The float's view. */
    public View QoO00Q() {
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
        int[] border = new int[4];
        for (int i = 0; config.border && i < 4; i++) {
            border[i] = Math.round(config.borderMargins[i] * density);
        }
        params.setMargins(config.offsets[3] + border[3], config.offsets[0] + border[0],
                config.offsets[1] + border[1], config.offsets[2] + border[2]);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        if (config.log) {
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
