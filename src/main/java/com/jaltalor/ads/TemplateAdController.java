/*
 * Loads a template ad for one placement into the given container and shows it. The bottom bars
 * become visible when the SDK reports the ad shown, and are hidden again when a held ad is
 * destroyed. Loading, showing and reporting go through the base class in the same order as in the
 * other loaders. No close listener is set, so a shown ad stays until destroy runs, called
 * directly, through reset, or through the next load.
 */
package com.jaltalor.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

/** A template ad in the splash container, with the bottom bars shown while it shows. */
public class TemplateAdController extends AdLoader {

    private final FrameLayout container;
    private final FrameLayout bottomBars;
    private MMTemplateAd ad;

    public TemplateAdController(String adId, String placementId, long cooldownMillis, FrameLayout container, FrameLayout bottomBars) {
        this.adId = adId;
        this.placementId = placementId;
        this.cooldownMillis = cooldownMillis;
        this.container = container;
        this.bottomBars = bottomBars;
    }

    @Override
    public void show(AdCallback callback) {
        if (loadFirst(callback)) {
            return;
        }
        ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The bars appear only once the SDK reports the ad on screen, not when it has
                // loaded.
                bottomBars.setVisibility(View.VISIBLE);
                shown();
            }

            @Override
            public void onAdClicked() {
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
        config.setTemplateContainer(container);
        MMAdTemplate loader = new MMAdTemplate(AdScheduler.getInstance().getActivity(), placementId);
        loader.onCreate();
        loader.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                // Only the first template of the returned list is kept.
                ad = ads.get(0);
                loadSucceeded(showAfterLoad, loadCallback);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                loadFailed(error, loadCallback);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (ad != null) {
            ad.destroy();
            ad = null;
            // The bars are hidden only where an ad was held, so destroy on an idle controller
            // leaves them as they are.
            bottomBars.setVisibility(View.GONE);
        }
    }
}
