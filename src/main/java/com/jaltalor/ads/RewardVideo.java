/*
 * Wraps a mediated reward video ad unit behind the AdLoader contract. It loads the ad with a
 * screen-sized config and shows it with listeners that pass SDK events to an AdCallback on
 * uiExecutor. load only preloads, while show falls back to loadAd with showAfterLoad set, so the
 * load listener enters show again once an ad arrives. Both paths share the inherited fields state,
 * loaded, showing, lastLoadTime and loadedTime, and destroy resets them so that a new load can
 * start.
 */
package com.jaltalor.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.utils.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardVideo extends AdLoader {

    /**
     * Holds the ad from the last successful load; loadAd destroys and clears it before starting a
     * new load.
     */
    private MMRewardVideoAd ad;
    private MMAdRewardVideo loader;

    public RewardVideo(String adId, String placementId, long cooldownMillis) {
        this.adId = adId;
        this.placementId = placementId;
        this.cooldownMillis = cooldownMillis;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        Logger.log(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + placementId);
        // With no ad yet, the request turns into a load whose listener calls show again with the
        // same callback.
        if (ad == null) {
            loadAd(true, callback);
            return;
        }

        // isReady also drops an ad older than cooldownMillis, so an expired ad is reloaded rather
        // than shown.
        if (!isReady()) {
            loadAd(true, callback);
            return;
        }

        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                logEvent(StringDecoder.decode(new byte[]{}, "") + adId);
                // Clearing loaded makes isReady false, so a second show call during playback
                // starts a fresh load instead of reusing this ad.
                loaded = false;
                showing = true;
                ConfigManager.reportEvent(placementId, 3);
                if (callback != null) {
                    uiExecutor.execute(() -> callback.onShow());
                }
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                ConfigManager.reportEvent(placementId, 4);
                if (callback != null) {
                    uiExecutor.execute(() -> callback.onClick());
                }
                ConfigManager.reportDevice();
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                ConfigManager.reportEventWithLabel(placementId, 2, error.toString());
                if (callback != null) {
                    uiExecutor.execute(() -> callback.onError(error.errorCode, error.errorMessage));
                }
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                showing = false;
                loaded = false;
                // destroy is posted to uiExecutor rather than run inside the SDK callback; it
                // resets showing and state.
                uiExecutor.execute(() -> RewardVideo.this.destroy());
                ConfigManager.reportEvent(placementId, 5);
                if (callback != null) {
                    uiExecutor.execute(() -> callback.onClose());
                }
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                uiExecutor.execute(() -> RewardVideo.this.destroy());
                // The reward is granted only from this event; onAdVideoComplete and onAdClosed
                // grant nothing.
                App.getInstance().grantReward(0);
                ConfigManager.reportDevice();
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                uiExecutor.execute(() -> RewardVideo.this.destroy());
            }
        });
        ad.showAd(AdScheduler.getInstance().getActivity());
        // showing is set right after showAd and not only in onAdShown, so isShowing is already
        // true before the SDK reports display.
        showing = true;
    }

    @Override
    public void load() {
        Logger.log(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + placementId);
        final long now = System.currentTimeMillis();
        // Throttles preloads: with timeoutMillis 10000 and lastLoadTime 5000, a call at 12000
        // returns here since 7000 < 10000.
        if (now - lastLoadTime < timeoutMillis) {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Only a missing or expired ad is replaced; callback is cleared and no loadCallback is
        // passed, so a success here notifies no one and shows nothing.
        if (!isReady()) {
            state = 0;
            lastLoadTime = now;
            loaded = false;
            callback = null;
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            loadAd(false, null);
        } else {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void loadAd(final boolean showAfterLoad, final AdCallback loadCallback) {
        Logger.log(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + placementId);

        final long now = System.currentTimeMillis();
        // A load pending longer than the timeout no longer blocks a new one
        if (now - lastLoadTime > timeoutMillis) {
            state = 0;
        }

        // state is set to 1 just before the SDK load and changed by the listener (2 on success, 3
        // on error), so an overlapping request within timeoutMillis is dropped here.
        if (state == 1) {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        lastLoadTime = now;

        // The previous ad is released before the listener can assign a new one.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }

        Activity activity = AdScheduler.getInstance().getActivity();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        float density = display.density;
        // Sizes are in density-independent units, truncated: a 1080x2340 screen at density 3.0
        // gives 360x780.
        int viewWidth = (int) (screenWidth / density);
        int viewHeight = (int) (screenHeight / density);

        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageWidth = viewWidth;
        config.imageHeight = viewHeight;
        config.viewWidth = viewWidth;
        config.viewHeight = viewHeight;
        config.rewardCount = 200;
        config.rewardName = StringDecoder.decode(new byte[]{}, "");
        config.userId = ConfigManager.getDeviceId();
        config.setRewardVideoActivity(AdScheduler.getInstance().getActivity());

        state = 1;
        loader = new MMAdRewardVideo(AdScheduler.getInstance().getActivity(), placementId);
        loader.onCreate();

        loader.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd loadedAd) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                state = 2;
                ad = loadedAd;
                loaded = true;
                // loadedTime starts the cooldownMillis window that isReady checks.
                loadedTime = System.currentTimeMillis();
                ConfigManager.reportEvent(placementId, 1);
                if (loadCallback != null) {
                    // loadCallback first hears onSuccess; with showAfterLoad the same callback
                    // then goes through show, which finds the ad ready and plays it.
                    uiExecutor.execute(loadCallback::onSuccess);
                }
                if (showAfterLoad) {
                    uiExecutor.execute(() -> RewardVideo.this.show(loadCallback));
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Logger.log(StringDecoder.decode(new byte[]{}, "") + error);
                // Because state is no longer 1, the next loadAd call proceeds without waiting out
                // the timeout.
                state = 3;
                loaded = false;
                ConfigManager.reportEventWithLabel(placementId, 2, error.toString());
                if (loadCallback != null) {
                    uiExecutor.execute(() -> loadCallback.onError(error.errorCode, error.errorMessage));
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Expiry sticks: once the window passes, loaded stays false until a new load succeeds.
        if (isCooldownExpired()) {
            loaded = false;
        }
        return loaded;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public boolean isCooldownExpired() {
        // Strict comparison: with loadedTime 1000 and cooldownMillis 30000 the ad is still fresh
        // at 31000 and expired at 31001.
        return System.currentTimeMillis() - loadedTime > cooldownMillis;
    }

    @Override
    public void destroy() {
        super.destroy();
        showing = false;
        // Resetting state to 0 clears the in-flight marker so the next loadAd is not blocked.
        state = 0;
    }
}
