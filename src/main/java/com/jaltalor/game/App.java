/*
 * Keeps the application object in a static field for the other classes, reads the pack type at
 * creation, and only for pack type 2 reports the device through ConfigManager. The other methods
 * store values set from outside, and route ad, exit, reward and tracking calls to the current
 * activity or the event reporter.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;

import com.jaltalor.ads.AdScheduler;
import com.jaltalor.ads.ConfigManager;

public class App extends Application {
    /** 0: the game at once, 1: after the splash, 2: after the splash with the ads; the setting "jaltalor.packType". */
    public static int PACK_TYPE = 2;

    private static App app;
    int cfgState;
    int rewardIcon;
    int rewardIntercept;

    public static App getApp() {
        return app;
    }

    public static App getInstance() {
        return getApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so AppUtils.getContext and the other static lookups work from here on.
        app = this;
        // Integer.getInteger reads a system property. An absent or non-numeric value keeps 2.
        PACK_TYPE = Integer.getInteger("jaltalor.packType", 2);
        if (PACK_TYPE == 2) {
            ConfigManager.reportDevice();
        }
    }

    public void setCfgState(int state) {
        cfgState = state;
    }

    public void setRewardIcon(int icon) {
        rewardIcon = icon;
    }

    public void setRewardIntercept(int intercept) {
        rewardIntercept = intercept;
    }

    public void showAd(Activity activity) {
        if (activity instanceof AActivity) {
            ((AActivity) activity).showBottomPanel();
        }
    }

    public void exit(Activity activity) {
        activity.finish();
    }

    public void grantReward(int amount) {
        // The reward goes to the activity the scheduler holds, and only when that is a
        // MainActivity; otherwise the amount is dropped.
        Activity activity = AdScheduler.getInstance().getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).sendMsg(String.valueOf(amount));
        }
    }

    public void trackEvent(int id) {
        // The id goes out as the event name with type 4, the type AdLoader uses for clicks.
        ConfigManager.reportEvent(String.valueOf(id), 4);
    }
}
