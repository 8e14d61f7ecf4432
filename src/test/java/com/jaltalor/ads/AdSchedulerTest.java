/*
 * Robolectric tests of the ad scheduler and the loaders, run against the config server that
 * AppTestBase starts. Each test starts MainActivity first and then drives the main looper by hand,
 * because loaders post their callbacks and shows through it. Events are checked by name and type,
 * with the types from AdLoader: 1 loaded, 2 failed, 3 shown, 4 clicked, 5 closed.
 */
package com.jaltalor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.jaltalor.game.AppTestBase;
import com.jaltalor.game.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.StandInFullScreenAd;
import com.xiaomi.ad.mediation.StandInLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.res.R;

public class AdSchedulerTest extends AppTestBase {
    private MainActivity activity;
    private AdScheduler scheduler;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        scheduler = AdScheduler.getInstance();
    }

    /**
     * Advances the main looper's clock, running every task due up to that point.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records what an ad calls back. */
    private static class Calls implements AdCallback {
        final List<String> calls = new ArrayList<>();

        public void onSuccess() {
            calls.add("success");
        }

        public void onError(int errorCode, String reason) {
            calls.add("error " + errorCode);
        }

        public void onShow() {
            calls.add("show");
        }

        public void onClick() {
            calls.add("click");
        }

        public void onClose() {
            calls.add("close");
        }
    }

    @Test
    public void rewardVideoOfMainGroupRewardsTheGame() {
        // The first check fails at once; await then repeats it until it succeeds.
        assertFalse(scheduler.preloadAndCheck());
        await(scheduler::preloadAndCheck);
        assertTrue(scheduler.showGroup(ConfigKeys.KEY_K));
        // Either placement of the group may be the one shown, so both ids are accepted.
        await(() -> reported("jl-reward-1", 3) || reported("jl-reward-2", 3));
        // Cleared here, so the awaitConfig at the end passes only once cfgState is set to non-zero
        // again.
        App.getApp().setCfgState(0);
        // Lets the ad run for its view time. Exactly one message must then have reached the
        // engine.
        idleFor(StandInFullScreenAd.VIEW_MILLIS);
        assertEquals(1, UnityPlayer.messages.size());
        await(() -> reported("jl-reward-1", 5) || reported("jl-reward-2", 5));
        awaitConfig();
    }

    @Test
    public void interstitialShowsAndCloses() {
        assertTrue(scheduler.loadGroup(ConfigKeys.KEY_L, 0));
        // Runs the posted load results, so an interstitial is ready before showGroup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scheduler.showGroup(ConfigKeys.KEY_L));
        idleFor(StandInFullScreenAd.VIEW_MILLIS);
        await(() -> reported("qp-full-1", 5) || reported("qp-full-2", 5));
    }

    @Test
    public void templatesRotateByCounterAndReadyOneGoesFirst() {
        scheduler.loadGroup(ConfigKeys.KEY_V, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Sets the rotation counter so that the second template placement is the one shown.
        ConfigManager.saveCounter(ConfigKeys.KEY_V + ConfigKeys.KEY_X, 1);
        scheduler.showGroup(ConfigKeys.KEY_V);
        await(() -> reported("ysdt-template-2", 3));
        FrameLayout container = activity.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bars).getVisibility());

        // the same rotation again: the shown one is no longer ready, the next is
        ConfigManager.saveCounter(ConfigKeys.KEY_V + ConfigKeys.KEY_X, 1);
        // Ends the shown template, which empties the container.
        scheduler.processPendingAction();
        assertEquals(0, container.getChildCount());
        scheduler.showGroup(ConfigKeys.KEY_V);
        await(() -> reported("ysdt-template-3", 3));
    }

    @Test
    public void bannerShowsInContainerAndReportsClick() {
        FrameLayout container = activity.findViewById(R.id.banner_container);
        // Built directly, outside the scheduler, with a five-minute cooldown (300000 ms).
        AdLoader banner = new BannerAdLoader(ConfigKeys.KEY_R, "zbn-banner-1", 300000L, container);
        Calls calls = new Calls();
        // Nothing is loaded yet, so show loads first and shows after success; idle then runs both
        // posted steps.
        banner.show(calls);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the banner's view goes through clicked, which is reported with type 4.
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success", "show", "click"), calls.calls);
        await(() -> reported("zbn-banner-1", 4));
        // The banner is showing, so reset destroys it, and that removes its view from the
        // container.
        banner.reset();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void emptyPlacementIdFailsThroughErrorCallback() {
        Calls calls = new Calls();
        // With an empty placement id the load fails, so the only call heard is onError with the
        // loader's no-placement code.
        new SwitchAdLoader(ConfigKeys.KEY_W, "", 300000L, false).show(calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error " + StandInLoader.ERROR_NO_PLACEMENT), calls.calls);
    }

    @Test
    public void pendingActionRunsOnce() {
        scheduler.setPendingAction(ConfigKeys.KEY_P);
        // Run twice, yet only one message may reach the engine.
        scheduler.runPendingAction();
        scheduler.runPendingAction();
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void intervalHoldsPendingActionEveryFewSlots() {
        // One slot more than the c14 value from the config. The first check then holds the pending
        // action back, and the second lets it through.
        int slots = ConfigManager.currentConfig.data.c14 + 1;
        for (int i = 0; i < slots; i++) {
            scheduler.showNextSlot();
        }
        scheduler.setPendingAction(ConfigKeys.KEY_P);
        scheduler.checkAndShowInterval();
        assertEquals(0, UnityPlayer.messages.size());
        scheduler.checkAndShowInterval();
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void prepareShowLetsEveryThirdTryThrough() {
        // Of three tries in a row, only the third passes.
        assertFalse(scheduler.prepareShow(true));
        assertFalse(scheduler.prepareShow(true));
        assertTrue(scheduler.prepareShow(true));
    }
}
