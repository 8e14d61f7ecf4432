/*
 * Loads and shows an interstitial for one placement through the mediation SDK, sized to the whole
 * screen or to half of each side. show takes the same path as the other loaders: loadFirst either
 * starts a load that shows on success, or lets the held ad show now. The shown and closed events
 * report their event types and call back. closed ends in destroy, which drops the ad, so it must
 * load again before the next show.
 */
package com.jaltalor.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/** An interstitial over the activity, full screen or half. */
public class SwitchAdLoader extends AdLoader {

    private final boolean fullScreen;
    private MMFullScreenInterstitialAd ad;

    public SwitchAdLoader(String adId, String placementId, long cooldownMillis, boolean fullScreen) {
        this.adId = adId;
        this.placementId = placementId;
        this.cooldownMillis = cooldownMillis;
        this.fullScreen = fullScreen;
    }

    @Override
    public void show(AdCallback callback) {
        if (loadFirst(callback)) {
            return;
        }
        // The listener is set anew on each show. Its events go through shown and closed, which
        // call back to the callback loadFirst just stored.
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd shownAd) {
                shown();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd closedAd) {
                closed();
            }
        });
        ad.showAd(AdScheduler.getInstance().getActivity());
    }

    @Override
    protected void loadAd(final boolean showAfterLoad, final AdCallback loadCallback) {
        if (!startLoading()) {
            return;
        }
        Activity activity = AdScheduler.getInstance().getActivity();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // The SDK gets sizes in dp: pixels over density, cut to an int, then divided by the scale.
        // For example, a 1080x2340 screen at density 3 gives 360x780 for full screen and 180x390
        // for half.
        int scale = fullScreen ? 1 : 2;
        MMAdConfig config = new MMAdConfig();
        config.viewWidth = (int) (display.widthPixels / display.density) / scale;
        config.viewHeight = (int) (display.heightPixels / display.density) / scale;
        config.setInsertActivity(activity);
        MMAdFullScreenInterstitial loader = new MMAdFullScreenInterstitial(activity, placementId);
        loader.onCreate();
        loader.load(config, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd loadedAd) {
                ad = loadedAd;
                loadSucceeded(showAfterLoad, loadCallback);
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                loadFailed(error, loadCallback);
            }
        });
    }

    @Override
    public void destroy() {
        // As in the other loaders, the base state clears first and the SDK ad is freed only if one
        // is held.
        super.destroy();
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
