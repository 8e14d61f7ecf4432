package com.jaltalor.ads;

import com.jaltalor.utils.Logger;
import com.jaltalor.utils.MainThreadHandler;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.HashMap;
import java.util.Map;

/** One placement of an ad group: loads its ad, shows it, reports its events and calls back. */
public abstract class AdLoader {

    public static MainThreadHandler uiExecutor;
    /** When each group last ran out of ads to show. */
    public static final Map<String, Long> lastShownTime = new HashMap<>();

    /** The group key. */
    public String adId;
    public String placementId;
    public String detail = "";
    protected long cooldownMillis;
    protected long timeoutMillis = 30000L;
    protected AdCallback callback;
    protected boolean loaded;
    protected boolean showing;
    /** 0 idle, 1 loading, 2 loaded, 3 load failed. */
    protected int state;
    protected long lastLoadTime;
    protected long loadedTime;

    public abstract void show(AdCallback callback);

    protected abstract void loadAd(boolean showAfterLoad, AdCallback loadCallback);

    public void load() {
        if (!isReady()) {
            loadAd(false, null);
        }
    }

    /** A loaded ad is ready until its cooldown runs out. */
    public boolean isReady() {
        if (System.currentTimeMillis() - loadedTime > cooldownMillis) {
            loaded = false;
        }
        return loaded;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Ends the ad if it is showing. */
    public void reset() {
        if (isShowing()) {
            destroy();
        }
    }

    public void destroy() {
        loaded = false;
        showing = false;
        state = 0;
    }

    /** Keeps the callback; where no ad is ready, loads one to show and answers true. */
    protected boolean loadFirst(AdCallback callback) {
        this.callback = callback;
        Logger.log(adId + " show " + placementId);
        if (isReady()) {
            return false;
        }
        loadAd(true, callback);
        return true;
    }

    /** Starts a load, dropping the ad there was, unless one is under way. */
    protected boolean startLoading() {
        if (state == 1) {
            return false;
        }
        destroy();
        state = 1;
        lastLoadTime = System.currentTimeMillis();
        return true;
    }

    protected void logEvent(String event) {
        Logger.logInfo(event);
    }

    protected void loadSucceeded(boolean showAfterLoad, AdCallback loadCallback) {
        state = 2;
        loaded = true;
        loadedTime = System.currentTimeMillis();
        ConfigManager.reportEvent(placementId, 1);
        if (loadCallback != null) {
            uiExecutor.execute(loadCallback::onSuccess);
        }
        if (showAfterLoad) {
            uiExecutor.execute(() -> show(loadCallback));
        }
    }

    protected void loadFailed(MMAdError error, AdCallback loadCallback) {
        Logger.log(placementId + " " + error);
        state = 3;
        loaded = false;
        ConfigManager.reportEventWithLabel(placementId, 2, error.toString());
        if (loadCallback != null) {
            uiExecutor.execute(() -> loadCallback.onError(error.errorCode, error.errorMessage));
        }
    }

    protected void shown() {
        logEvent(adId + " shown " + placementId);
        loaded = false;
        showing = true;
        ConfigManager.reportEvent(placementId, 3);
        if (callback != null) {
            uiExecutor.execute(callback::onShow);
        }
    }

    protected void clicked() {
        ConfigManager.reportEvent(placementId, 4);
        if (callback != null) {
            uiExecutor.execute(callback::onClick);
        }
    }

    protected void closed() {
        ConfigManager.reportEvent(placementId, 5);
        if (callback != null) {
            uiExecutor.execute(callback::onClose);
        }
        destroy();
    }
}
