/*
 * Drives MainActivity under Robolectric and checks its float, dialogs, back key, bottom panel,
 * ads, game overlay and music player. Most tests build the activity with start, act on views or on
 * ConfigManager, then move the paused main looper's clock with idleFor so posted and delayed tasks
 * run. Results are read from ConfigManager counters and reported events, from the FloatingX and
 * UnityPlayer stubs, and from Robolectric's shadows of dialogs, started intents, processes and
 * media players.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.ads.AdScheduler;
import com.jaltalor.ads.ConfigKeys;
import com.jaltalor.ads.ConfigManager;
import com.petterp.floatingx.FloatingX;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.StandInFullScreenAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.res.R;

public class ScreenTest extends AppTestBase {

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idleFor(long millis) {
        // Runs every task due on the main looper within the given time, moving its clock forward
        // by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void fullScreenAdHidesFloatUntilNextEvent() {
        MainActivity activity = start();
        // The FloatingX stub lays the float over the content view when the activity resumes, so it
        // is already attached here.
        View floatRoot = FloatingX.control(ConfigKeys.KEY_Z).getView();
        // An event for KEY_R leaves the float shown. For KEY_L, state 1 hides it and state 3 shows
        // it again.
        ConfigManager.onAdStateChanged(ConfigKeys.KEY_R, 1, "", "");
        assertEquals(View.VISIBLE, floatRoot.getVisibility());
        ConfigManager.onAdStateChanged(ConfigKeys.KEY_L, 1, "", "");
        assertEquals(View.INVISIBLE, floatRoot.getVisibility());
        ConfigManager.onAdStateChanged(ConfigKeys.KEY_L, 3, "", "");
        assertEquals(View.VISIBLE, floatRoot.getVisibility());
        // The same view object shows the float is the one inside the activity's own hierarchy.
        assertSame(activity.findViewById(R.id.floatImageId), floatRoot.findViewById(R.id.floatImageId));
    }

    @Test
    public void closeButtonOpensCountdownAndGameResumes() {
        MainActivity activity = start();
        // The player is paused first, so the check after a second of idling shows that something
        // resumed it.
        activity.mUnityPlayer.pause();
        activity.closeImage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.countdownTextId);
        // The countdown dialog opens showing 8.
        assertTrue(text.getText().toString().contains("8"));
        idleFor(1000L);
        assertFalse(activity.mUnityPlayer.isPaused());
        dialog.findViewById(R.id.confirmButtonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void floatButtonOpensAgreementWhoseLinksOpenPages() {
        MainActivity activity = start();
        activity.findViewById(R.id.floatImageId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.agreementTextId)).getText();
        String privacy = activity.getString(R.string.privacyText);
        // The privacy text's start locates the span to click among the agreement's spans.
        int start = text.toString().indexOf(privacy);
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Two coloured spans are expected, the first in the link colour.
        assertEquals(2, colours.length);
        assertEquals(activity.getColor(R.color.linkColor), colours[0].getForegroundColor());
        ClickableSpan[] links = text.getSpans(start, start + privacy.length(), ClickableSpan.class);
        // Clicking the span only records the intent with the shadow. The page activity is built
        // from that intent next.
        links[0].onClick(dialog.findViewById(R.id.agreementTextId));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        WActivity page = Robolectric.buildActivity(WActivity.class, intent).setup().get();
        // The WebView is looked up as the first child of the page's content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.privacyUrl), shadowOf(webView).getLastLoadedUrl());
        dialog.findViewById(R.id.confirmButtonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyByPackType() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        MainActivity activity = start();
        activity.dispatchKeyEvent(back);
        // With the pack type left by setup, back shows the bottom panel instead of leaving.
        assertEquals(View.VISIBLE, activity.bottomPanel.getVisibility());

        // A new activity is started for each pack type tried.
        App.PACK_TYPE = 1;
        activity = start();
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());

        App.PACK_TYPE = 0;
        start().dispatchKeyEvent(back);
        // With PACK_TYPE 0, back kills the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void bottomPanelButtonsTrackHideAndShowAds() {
        MainActivity activity = start();
        App.getApp().showAd(activity);
        // showAd brings up the bottom panel.
        assertEquals(View.VISIBLE, activity.bottomPanel.getVisibility());
        idleFor(1000L);
        // the first of prepareShow's cycle of three goes to the popup group
        assertEquals(1, ConfigManager.getCounter(ConfigKeys.KEY_L + ConfigKeys.KEY_Y));
        activity.findViewById(R.id.reloadButtonId).performClick();
        // The reload button hides the panel and reports event "101" with 4.
        assertEquals(View.GONE, activity.bottomPanel.getVisibility());
        await(() -> reported("101", 4));

        // await waits until preloadAndCheck returns true before the panel is shown a second time.
        await(AdScheduler.getInstance()::preloadAndCheck);
        App.getApp().showAd(activity);
        activity.findViewById(R.id.exitButtonId).performClick();
        assertEquals(View.GONE, activity.bottomPanel.getVisibility());
        // The exit button reports "100" with 4 instead.
        await(() -> reported("100", 4));
        // the main group's reward video is watched to its end: the game gets the reward
        App.getApp().setCfgState(0);
        // StandInFullScreenAd runs the watched callbacks VIEW_MILLIS after showing, so this idle
        // delivers complete, reward and close.
        idleFor(StandInFullScreenAd.VIEW_MILLIS);
        // The reward reaches the game as exactly one message in the UnityPlayer stub's list.
        assertEquals(1, UnityPlayer.messages.size());
        awaitConfig();
    }

    @Test
    public void overlayIsLaidAgainAfterStop() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The extra view sits above the overlay until the overlay is added to the player again.
        activity.mUnityPlayer.addView(new View(activity));
        controller.pause().stop().restart().start().resume();
        UnityPlayer player = activity.mUnityPlayer;
        // The last child is drawn on top, so the overlay is back above the extra view after the
        // stop and restart.
        assertSame(activity.rootView, player.getChildAt(player.getChildCount() - 1));
    }

    @Test
    public void musicPlayerIsReleasedOnPauseAndMadeAgainOnResume() {
        // the music asset's name is hidden: each new player gets a source here
        DataSource music = DataSource.toDataSource("music");
        // MediaInfo gives the source a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.doSetDataSource(music);
            // Each new player starts INITIALIZED with the registered source, so preparing and
            // starting it is allowed.
            shadow.setState(ShadowMediaPlayer.State.INITIALIZED);
        });
        // Only create and start run here, so bgmEnabled can be set before the first resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        controller.get().bgmEnabled = true;
        controller.resume().pause();
        // Pause releases the first player, which puts its shadow in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        controller.resume();
        // The second resume creates a new player instead of reusing the released one.
        assertEquals(2, players.size());
    }
}
