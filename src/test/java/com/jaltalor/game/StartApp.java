/*
 * Prints the app's start-up flow under Robolectric instead of asserting it: the fetched config,
 * the overlay laid on the game view with the splash, the close button after the scheduled ad flow,
 * and then the float image.
 */
package com.jaltalor.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.jaltalor.ads.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import app.res.R;

/** The README's start: the app in Robolectric, its host, with the config server stand-in up. */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        System.out.println("== config fetched: valid=" + ConfigManager.isConfigValid()
                + ", reward video ids " + ConfigManager.currentConfig.adlist.jl1 + ", " + ConfigManager.currentConfig.adlist.jl2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== overlay on the game view: " + (activity.rootView.getParent() == activity.mUnityPlayer)
                + ", splash shown: " + (activity.splashImage.getVisibility() == View.VISIBLE));
        // The clock moves 5000 ms past startDelay. With a startDelay of 2000, for example, that is
        // 7000 ms.
        long flow = activity.startDelay + 5000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(flow));
        System.out.println("== after the splash and the scheduled ad flow: close button shown: "
                + (activity.closeImage.getVisibility() == View.VISIBLE));
        // A further hideDelay passes before the float image is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.hideDelay));
        await(() -> true);
        System.out.println("== then the float image shown: "
                + (activity.findViewById(R.id.floatImageId).getVisibility() == View.VISIBLE));
    }
}
