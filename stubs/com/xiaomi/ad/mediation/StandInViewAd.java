// Stand-in for the Xiaomi ad mediation SDK: an ad shown in the app's container, a plain
// labelled block that reports a click when it is tapped, until it is destroyed.
package com.xiaomi.ad.mediation;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class StandInViewAd {
    private final ViewGroup container;
    private TextView view;

    protected StandInViewAd(MMAdConfig config) {
        this.container = config.container;
    }

    protected void render(Runnable shown, Runnable clicked) {
        view = new TextView(container.getContext());
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        view.setOnClickListener(v -> clicked.run());
        container.addView(view);
        shown.run();
    }

    public void destroy() {
        if (view != null) {
            container.removeView(view);
            view = null;
        }
    }
}
