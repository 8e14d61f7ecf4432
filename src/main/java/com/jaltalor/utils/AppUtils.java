/*
 * Static helpers over the application context: the package name as app id, the version name,
 * dp-to-pixel conversion, and a JSON config string kept in shared preferences named after the
 * package. fromJson is a thin wrapper over fastjson parsing.
 */
package com.jaltalor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.jaltalor.game.App;

public class AppUtils {
    private static final String CONFIG_KEY = "config";

    public static Context getContext() {
        return App.getApp();
    }

    public static String getAppId() {
        return getContext().getPackageName();
    }

    public static String getVersionName() {
        try {
            return getContext().getPackageManager().getPackageInfo(getAppId(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version, not an exception.
            return "";
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel. For example, 10dp at density 2.75 is 27.5, which becomes
        // 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void saveConfig(String config) {
        // apply writes in the background, but later reads in this process already see the new
        // value.
        preferences().edit().putString(CONFIG_KEY, config).apply();
    }

    public static String getCachedConfig() {
        // Answers null when no config was ever saved.
        return preferences().getString(CONFIG_KEY, null);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    private static SharedPreferences preferences() {
        return getContext().getSharedPreferences(getAppId(), Context.MODE_PRIVATE);
    }
}
