/*
 * Checks the start sequence for each pack type. With the default type 2, the config is fetched and
 * cached at start and the app's three values are set to 1. MainActivity then lays its overlay
 * inside the engine view, with a splash, a close image and a float image timed by startDelay and
 * hideDelay. Type 1 still shows the splash and then the close image, and type 0 skips the splash
 * and adds no float image.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.jaltalor.ads.ConfigManager;
import com.jaltalor.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.res.R;

public class AppStartTest extends AppTestBase {

    @Test
    public void startFetchesConfigAndLaysOverlayThenCloseButtonThenFloat() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The first request the server received must be the one to /config.
        assertTrue(server.requests.get(0).startsWith("/config "));
        assertTrue(ConfigManager.isConfigValid());
        assertEquals("jl-reward-1", ConfigManager.currentConfig.adlist.jl1);
        assertTrue(AppUtils.getCachedConfig().contains("jl-reward-1"));
        App app = App.getApp();
        assertEquals(1, app.cfgState);
        assertEquals(1, app.rewardIcon);
        assertEquals(1, app.rewardIntercept);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The overlay's root view is placed inside the engine's player view.
        assertSame(activity.mUnityPlayer, activity.rootView.getParent());
        assertEquals(View.VISIBLE, activity.splashImage.getVisibility());
        View floatImage = activity.findViewById(R.id.floatImageId);
        assertNotNull(floatImage);

        // After startDelay the splash is gone and the close image is shown, while the float image
        // stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.startDelay));
        assertEquals(View.GONE, activity.splashImage.getVisibility());
        assertEquals(View.VISIBLE, activity.closeImage.getVisibility());
        assertEquals(View.GONE, floatImage.getVisibility());

        // After hideDelay more, the close image gives way to the float image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.hideDelay));
        assertEquals(View.GONE, activity.closeImage.getVisibility());
        assertEquals(View.VISIBLE, floatImage.getVisibility());
    }

    @Test
    public void packType1ShowsOverlayAfterSplash() {
        // Set after the app has started, so only the activity reads the new type.
        App.PACK_TYPE = 1;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.splashImage.getVisibility());
        // This type is given two seconds beyond startDelay before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.startDelay + 2000L));
        assertEquals(View.GONE, activity.splashImage.getVisibility());
        assertEquals(View.VISIBLE, activity.closeImage.getVisibility());
    }

    @Test
    public void packType0StartsGameAtOnceWithoutFloats() {
        App.PACK_TYPE = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.splashImage.getVisibility());
        assertEquals(View.VISIBLE, activity.closeImage.getVisibility());
        assertNull(activity.findViewById(R.id.floatImageId));
    }
}
