/*
 * Loads one banner for a placement into the given container through the mediation SDK, and shows
 * it there. show first defers to loadFirst, which starts a load that shows on success when nothing
 * is ready. Otherwise the held ad is shown, and its show and click events go through the base
 * class's shown and clicked. destroy frees the SDK ad as well as the base state.
 */
package com.jaltalor.ads;

import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;
import com.xiaomi.ad.mediation.bannerad.MMBannerAd;

import java.util.List;

/** A banner in its container. */
public class BannerAdLoader extends AdLoader {

    private final FrameLayout container;
    private MMBannerAd ad;

    public BannerAdLoader(String adId, String placementId, long cooldownMillis, FrameLayout container) {
        this.adId = adId;
        this.placementId = placementId;
        this.cooldownMillis = cooldownMillis;
        this.container = container;
    }

    @Override
    public void show(AdCallback callback) {
        if (loadFirst(callback)) {
            return;
        }
        ad.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                shown();
            }

            @Override
            public void onAdClick() {
                clicked();
            }
        });
    }

    @Override
    protected void loadAd(final boolean showAfterLoad, final AdCallback loadCallback) {
        if (!startLoading()) {
            return;
        }
        MMAdConfig config = new MMAdConfig();
        config.setBannerContainer(container);
        // Each load builds a fresh SDK loader on the activity the scheduler holds at that moment.
        // startLoading above keeps a second load from starting while one is under way.
        MMAdBanner loader = new MMAdBanner(AdScheduler.getInstance().getActivity(), placementId);
        loader.onCreate();
        loader.load(config, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // Only the first banner of the returned list is kept.
                ad = ads.get(0);
                loadSucceeded(showAfterLoad, loadCallback);
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                loadFailed(error, loadCallback);
            }
        });
    }

    @Override
    public void destroy() {
        // The base flags are cleared first, so they reset even when no ad was ever loaded.
        // startLoading calls destroy, so a new load also frees the previous banner.
        super.destroy();
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
