/*
 * Hosts the game's player view and lays a native overlay over it, with behaviour chosen by
 * App.PACK_TYPE: with 2 or 1 a splash image is shown, the game start or overlay is delayed and two
 * FloatingX buttons are installed, while any other value starts the game at once. onCreate creates
 * the handler and registers the activity with AdScheduler, then setupViews inflates rootView and
 * adds it to mUnityPlayer. The lifecycle callbacks share needReattach, bgmEnabled and
 * playbackPosition to re-add the overlay after a stop and to restart music where it left off.
 * Dialogs, the bottom panel and the back key hand user actions to AdScheduler or App.
 */
package com.jaltalor.game;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.StringDecoder;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.helper.AppHelper;
import com.jaltalor.ads.AdScheduler;
import com.jaltalor.ads.ConfigKeys;
import com.jaltalor.utils.Logger;
import com.jaltalor.utils.MainThreadHandler;
import app.res.R;

import java.io.IOException;

public class AActivity extends UActivity {
    private MediaPlayer bgmPlayer;
    /**
     * Milliseconds from showOverlay showing the close image until toggleImages hides it again
     * (10000 ms, so 10 s).
     */
    protected long hideDelay = 10000L;
    /**
     * Milliseconds before the splash ends: PACK_TYPE 2 waits 3000 ms, and PACK_TYPE 1 waits 3000 +
     * 2000 = 5000 ms. startGame sets it to 0, which onResume then reads as "game already started".
     */
    protected long startDelay = 3000L;
    /**
     * Last music position in ms. stopMusic saves it and onPrepared seeks back to it.
     */
    private int playbackPosition;
    private Dialog countdownDialog;
    private Dialog agreementDialog;
    /**
     * Makes sure startGame starts AdScheduler's scheduled flow once per activity instance.
     */
    private boolean initialized = false;
    private Dialog loadingDialog;
    protected MainThreadHandler handler;
    protected boolean paused = false;
    protected boolean bgmEnabled = false;
    /**
     * Set by onStop and cleared by onResume once rootView has been added to the player again.
     */
    private boolean needReattach = false;
    protected RelativeLayout bottomPanel;
    protected View overlayView;
    protected ImageView splashImage;
    protected ImageView closeImage;
    protected ImageView secondaryImage;
    protected ImageView floatImage;
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the main looper, so the delayed runnables below touch views on the UI thread.
        handler = new MainThreadHandler(Looper.getMainLooper());
        // Runs before setupViews, which hands this activity and rootView to the same scheduler.
        AdScheduler.getInstance().setActivity(this);
        setupViews();
    }

    private void setupViews() {
        rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.rootLayout, null);
        // PACK_TYPE 2 gives the scheduler the inflated overlay as well; every other type passes
        // only the activity.
        if (App.PACK_TYPE == 2) {
            AdScheduler.getInstance().attachView(this, rootView);
        } else {
            AdScheduler.getInstance().attach(this);
        }
        overlayView = rootView.findViewById(R.id.overlayId);
        splashImage = rootView.findViewById(R.id.splashImageId);
        closeImage = rootView.findViewById(R.id.closeImageId);
        closeImage.setImageResource(R.drawable.ic_back);
        splashImage.setImageResource(R.drawable.ic_launcher);
        secondaryImage = rootView.findViewById(R.id.secondaryImageId);
        bottomPanel = rootView.findViewById(R.id.bottomPanelId);
        closeImage.setOnClickListener(v -> onCloseClick(v));
        mUnityPlayer.addViewToPlayer(rootView, false);
        // PACK_TYPE 2 calls startGame after startDelay. PACK_TYPE 1 only hides the splash and
        // shows the overlay after 5000 ms, so startGame is never called for it here. Any other
        // type starts the game immediately.
        if (App.PACK_TYPE == 2) {
            splashImage.setVisibility(View.VISIBLE);
            handler.runDelayed(this::startGame, startDelay);
        } else if (App.PACK_TYPE == 1) {
            splashImage.setVisibility(View.VISIBLE);
            handler.runDelayed(() -> onSplashTimeout(), startDelay + 2000L);
        } else {
            startGame();
            hideFloatImage();
        }
        // Both configs are always built, but FloatingX installs them only for PACK_TYPE 1 or 2.
        setupFloatingButton();
        setupSecondaryFloat();
    }

    private void onCloseClick(View v) {
        showCountdownDialog();
    }

    private void onSplashTimeout() {
        splashImage.setVisibility(View.GONE);
        showOverlay();
    }

    /**
     * Builds the right-hand floating button tagged KEY_Z. Its gravity and its four assist offsets
     * (indices 0 to 3) come from the scheduler, with 30 px margins on the left and right borders.
     */
    private void setupFloatingButton() {
        AdScheduler scheduler = AdScheduler.getInstance();
        AppHelper config = AppHelper.builder()
                .setContext(getApplicationContext())
                .setTag(ConfigKeys.KEY_Z)
                .setEnableLog(false)
                .setGravity(scheduler.getRightGravity())
                .setEnableAssistDirection(scheduler.getRightOffset(0), scheduler.getRightOffset(1), scheduler.getRightOffset(2), scheduler.getRightOffset(3))
                .setLayout(R.layout.floatLayout)
                .enableFx()
                .setBorderMargin(30f, 0f, 30f, 0f)
                .build();
        if (App.PACK_TYPE == 2) {
            FloatingX.install(config);
        } else if (App.PACK_TYPE == 1) {
            FloatingX.install(config);
        }
    }

    /**
     * Builds the left-hand floating view tagged KEY_T from the scheduler's left gravity and
     * offsets, with zero border margins. No click listener is attached to it in this class.
     */
    private void setupSecondaryFloat() {
        AdScheduler scheduler = AdScheduler.getInstance();
        AppHelper config = AppHelper.builder()
                .setContext(getApplicationContext())
                .setTag(ConfigKeys.KEY_T)
                .setEnableLog(false)
                .setGravity(scheduler.getLeftGravity())
                .setEnableAssistDirection(scheduler.getLeftOffset(0), scheduler.getLeftOffset(1), scheduler.getLeftOffset(2), scheduler.getLeftOffset(3))
                .setLayout(R.layout.secondaryFloatLayout)
                .enableFx()
                .setBorderMargin(0f, 0f, 0f, 0f)
                .build();
        if (App.PACK_TYPE == 2) {
            FloatingX.install(config);
        } else if (App.PACK_TYPE == 1) {
            FloatingX.install(config);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // floatImage is looked up again from the installed KEY_Z view on every resume, and its
        // click listener is bound again.
        if (App.PACK_TYPE == 1 || App.PACK_TYPE == 2) {
            if (FloatingX.isInstalled(ConfigKeys.KEY_Z)) {
                View floatRoot = FloatingX.control(ConfigKeys.KEY_Z).getView();
                if (floatRoot != null) {
                    floatRoot.setVisibility(View.VISIBLE);
                    floatImage = floatRoot.findViewById(R.id.floatImageId);
                    floatImage.setOnClickListener(v -> onFloatClick(v));
                }
            }
        }
        // The overlay is added again after the activity was stopped.
        if (needReattach) {
            // Removes the view first, so it is never added to the player twice.
            mUnityPlayer.removeViewFromPlayer(rootView);
            mUnityPlayer.addViewToPlayer(rootView, false);
            needReattach = false;
        }
        // startDelay is 0 only after startGame ran, so a splash that is still visible is hidden
        // when the activity returns.
        if (splashImage != null && startDelay == 0) {
            if (splashImage.getVisibility() == View.VISIBLE) {
                splashImage.setVisibility(View.GONE);
            }
        }
        if (bgmEnabled) {
            startMusic();
        }
        paused = false;
    }

    private void onFloatClick(View v) {
        showAgreementDialog();
    }

    @Override
    protected void onPause() {
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        // stopMusic records the position before releasing, and startMusic in onResume resumes from
        // it.
        if (bgmEnabled) {
            stopMusic();
        }
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        needReattach = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed here, because a dialog left open when its activity is
        // destroyed leaks its window.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of BACK is handled and consumed. The matching ACTION_UP and all
        // other keys go to super. PACK_TYPE 2 asks the scheduler for an ad, PACK_TYPE 1 calls
        // App.exit, and any other type kills the whole process.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            if (App.PACK_TYPE == 2) {
                AdScheduler.getInstance().tryShowAd();
            } else if (App.PACK_TYPE == 1) {
                App.getInstance().exit(this);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Clickable span that opens WActivity and passes the stored url as an intent extra.
     */
    class UrlSpan extends ClickableSpan {
        String url;

        public UrlSpan(String target) {
            url = target;
        }

        @Override
        public void onClick(View widget) {
            Intent webIntent = new Intent(AActivity.this, WActivity.class);
            webIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
            AActivity.this.startActivity(webIntent);
        }

        // Keeps the link text free of the default link styling.
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    private void showAgreementDialog() {
        if (agreementDialog != null && agreementDialog.isShowing()) {
            return;
        }
        agreementDialog = new Dialog(this, R.style.AppTheme);
        // Not cancelable, so back and outside taps do not close it. Only the confirm button
        // dismisses it.
        agreementDialog.setCancelable(false);
        agreementDialog.setContentView(R.layout.agreementLayout);
        TextView agreementText = agreementDialog.findViewById(R.id.agreementTextId);
        Button confirmButton = agreementDialog.findViewById(R.id.confirmButtonId);

        String baseText = getResources().getString(R.string.agreementText);
        String privacyStr = getResources().getString(R.string.privacyText);
        // Both link phrases must occur inside agreementText. If one is missing, indexOf returns -1
        // and setSpan rejects the range. Example: in "Read Privacy Policy" the phrase "Privacy
        // Policy" spans 5 to 19.
        int privacyStart = baseText.indexOf(privacyStr);
        String userStr = getResources().getString(R.string.userAgreementText);
        int userStart = baseText.indexOf(userStr);

        // Built from the same resource string as baseText, so the offsets found above line up with
        // it.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.agreementText));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.linkColor)),
                privacyStart, privacyStart + privacyStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour span and the UrlSpan cover the same range. UrlSpan's empty updateDrawState
        // leaves the look to the colour span alone.
        spannableString.setSpan(new UrlSpan(getResources().getString(R.string.privacyUrl)),
                privacyStart, privacyStart + privacyStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.linkColor)),
                userStart, userStart + userStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlSpan(getResources().getString(R.string.userAgreementUrl)),
                userStart, userStart + userStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton.setOnClickListener(v -> onAgreementConfirm(v));
        agreementDialog.show();
        // Focus goes to the button only after show(), so key or remote navigation starts there.
        confirmButton.requestFocus();
    }

    private void onAgreementConfirm(View v) {
        agreementDialog.dismiss();
    }

    private void showCountdownDialog() {
        if (countdownDialog != null && countdownDialog.isShowing()) {
            return;
        }
        countdownDialog = new Dialog(this, R.style.AppTheme);
        countdownDialog.setCancelable(false);
        countdownDialog.setContentView(R.layout.countdownLayout);
        TextView countdownText = countdownDialog.findViewById(R.id.countdownTextId);
        String format = getResources().getString(R.string.countdownFormat);
        // The format string is filled with the number 8.
        countdownText.setText(String.format(format, 8));
        Button confirmButton = countdownDialog.findViewById(R.id.confirmButtonId);
        confirmButton.setOnClickListener(v -> onCountdownConfirm(v));
        countdownDialog.show();
        confirmButton.requestFocus();
        // The player is resumed 1000 ms after the dialog appears, whether or not the user has
        // confirmed.
        handler.runDelayed(() -> resumeUnity(), 1000L);
    }

    private void onCountdownConfirm(View v) {
        countdownDialog.dismiss();
    }

    private void resumeUnity() {
        mUnityPlayer.resume();
    }

    protected void startGame() {
        // Zeroing startDelay is the signal onResume checks to hide a splash that is still showing.
        startDelay = 0;
        splashImage.setVisibility(View.GONE);
        showOverlay();
        if (!initialized) {
            initialized = true;
            AdScheduler.getInstance().startScheduledFlow();
        }
    }

    private void showOverlay() {
        closeImage.setVisibility(View.VISIBLE);
        // After hideDelay the close image is hidden and the float image shown.
        handler.runDelayed(() -> toggleImages(), hideDelay);
    }

    protected void hideFloatImage() {
        if (floatImage != null) {
            floatImage.setVisibility(View.GONE);
        }
    }

    protected void toggleImages() {
        if (closeImage != null) {
            closeImage.setVisibility(View.GONE);
        }
        if (floatImage != null) {
            floatImage.setVisibility(View.VISIBLE);
        }
    }

    protected void startMusic() {
        // Any earlier player is released first, so two players never exist at once.
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        bgmPlayer = new MediaPlayer();
        AssetManager am = getAssets();
        try {
            AssetFileDescriptor afd = am.openFd(StringDecoder.decode(new byte[]{}, ""));
            bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // MediaPlayer keeps its own reference to the descriptor once setDataSource returns, so
            // closing it here is allowed.
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The field can be null if stopMusic ran before preparation finished. Example: a
                // saved position of 95000 ms on a 90000 ms track resets to 0.
                if (bgmPlayer != null) {
                    if (playbackPosition >= bgmPlayer.getDuration()) {
                        playbackPosition = 0;
                    }
                    bgmPlayer.seekTo(playbackPosition);
                    bgmPlayer.start();
                }
            }
        });
        bgmPlayer.setLooping(true);
        // Preparation runs asynchronously, and onPrepared does the seek and start.
        bgmPlayer.prepareAsync();
    }

    protected void stopMusic() {
        if (bgmPlayer != null) {
            playbackPosition = bgmPlayer.getCurrentPosition();
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    protected void showBottomPanel() {
        if (bottomPanel != null) {
            // Returns early if the panel is already visible, so the delayed ad and the listeners
            // are not set up twice.
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                return;
            }
            bottomPanel.setVisibility(View.VISIBLE);
            handler.runDelayed(() -> showPanelAd(), 1000L);
            bottomPanel.findViewById(R.id.reloadButtonId).setOnClickListener(v -> onReloadClick(v));
            bottomPanel.findViewById(R.id.exitButtonId).setOnClickListener(v -> onExitClick(v));
        }
    }

    /**
     * If prepareShow(true) succeeds, prepareShow(false) is also called. Otherwise the popup group
     * is shown. Both paths then set KEY_H as the pending action.
     */
    private static void showPanelAd() {
        if (AdScheduler.getInstance().prepareShow(true)) {
            AdScheduler.getInstance().prepareShow(false);
            AdScheduler.getInstance().setPendingAction(ConfigKeys.KEY_H);
        } else {
            AdScheduler.getInstance().showPopupGroup();
            AdScheduler.getInstance().setPendingAction(ConfigKeys.KEY_H);
        }
    }

    private void onReloadClick(View v) {
        App.getInstance().trackEvent(101);
        hideBottomPanel();
        AdScheduler.getInstance().showLoaderById(ConfigKeys.KEY_H);
        AdScheduler.getInstance().showFullGroups();
        // Pauses and immediately resumes the player after the panel is hidden and the ads are
        // requested.
        mUnityPlayer.pause();
        mUnityPlayer.resume();
    }

    /**
     * Same ad calls as reload, but ends with the scheduler's main group instead of resuming the
     * player.
     */
    private void onExitClick(View v) {
        App.getInstance().trackEvent(100);
        AdScheduler.getInstance().showLoaderById(ConfigKeys.KEY_H);
        AdScheduler.getInstance().showFullGroups();
        hideBottomPanel();
        AdScheduler.getInstance().showMainGroup();
    }

    protected void hideBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.GONE);
        }
    }
}
