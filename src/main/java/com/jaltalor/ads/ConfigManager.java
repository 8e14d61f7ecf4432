/*
 * Fetches the remote ad configuration and reports usage events, encrypting every request body and
 * decrypting replies with CryptoUtils. reportDevice posts device details and, on a code 200 reply,
 * replaces the shared currentConfig, persists it, starts AdScheduler loading and pushes flags and
 * a config state into App. reportEventWithLabel sends only once that config is valid and enables
 * reporting, so it depends on reportDevice having succeeded first. onAdStateChanged tracks ad
 * display in adShown and toggles a FloatingX view. SharedPreferences-backed counters and
 * getDeviceId supply values for the requests.
 */
package com.jaltalor.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.utils.AppUtils;
import com.jaltalor.utils.CryptoUtils;
import com.jaltalor.utils.Logger;
import com.petterp.floatingx.FloatingX;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class ConfigManager {

  public static String cachedData;
  public static final String keyPrefix = StringDecoder.decode(new byte[] {}, "");
  public static final String counterKey = StringDecoder.decode(new byte[] {}, "");
  /**
   * Starts as an empty AdResponse so isConfigValid can run before any request. It is replaced
   * outright by an accepted server reply, or patched in place by the error path.
   */
  public static AdResponse currentConfig = new AdResponse();
  /**
   * Set to true by onAdStateChanged for paramType 1 and to false for paramType 4; every other type
   * leaves it unchanged.
   */
  public static boolean adShown = false;
  /**
   * True while the floating view is shown. Once onAdStateChanged hides it, the next call of any
   * kind shows it again.
   */
  private static boolean floatingVisible = true;
  public static String configTag = StringDecoder.decode(new byte[] {}, "");
  public static String configScene = StringDecoder.decode(new byte[] {}, "");
  public static String configSource = StringDecoder.decode(new byte[] {}, "");
  public static String configChannel = StringDecoder.decode(new byte[] {}, "");
  public static String configType = StringDecoder.decode(new byte[] {}, "");
  public static String configLabel = StringDecoder.decode(new byte[] {}, "");
  public static String configExtra = StringDecoder.decode(new byte[] {}, "");

  /**
   * Becomes true after reportDevice accepts a code 200 reply, after a code 300 reply with
   * Logger.enabled, or when the network error path runs with Logger.enabled.
   */
  public static boolean isConfigValid() {
    return currentConfig != null && currentConfig.valid;
  }

  /**
   * Counters live in the SharedPreferences file named after the package. A missing key reads as 0,
   * so the first call stores 1.
   */
  public static void incrementCounter(String prefix) {
    android.content.SharedPreferences prefs =
        AppUtils.getContext()
            .getSharedPreferences(AppUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
    int count = prefs.getInt(prefix, 0) + 1;
    Logger.log(
        StringDecoder.decode(new byte[] {}, "")
                + prefix
                + StringDecoder.decode(new byte[] {}, "")
                + count);
    // apply() writes to disk in the background, but the in-memory preferences change at once, so
    // an immediate getCounter already sees the new count.
    prefs.edit().putInt(prefix, count).apply();
  }

  /**
   * Read-only: returns 0 for a key never written and leaves storage untouched.
   */
  public static int getCounter(String prefix) {
    android.content.SharedPreferences prefs =
        AppUtils.getContext()
            .getSharedPreferences(AppUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
    int count = prefs.getInt(prefix, 0);
    Logger.log(
        StringDecoder.decode(new byte[] {}, "")
                + prefix
                + StringDecoder.decode(new byte[] {}, "")
                + count);
    return count;
  }

  public static void saveCounter(String prefix, int value) {
    android.content.SharedPreferences prefs =
        AppUtils.getContext()
            .getSharedPreferences(AppUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
    Logger.log(
        StringDecoder.decode(new byte[] {}, "")
            + prefix
            + StringDecoder.decode(new byte[] {}, "")
            + value);
    // Stores the value as given with no range check, so negative numbers are kept as they are.
    prefs.edit().putInt(prefix, value).apply();
  }

  public static void resetCounter(String prefix) {
    android.content.SharedPreferences prefs =
        AppUtils.getContext()
            .getSharedPreferences(AppUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
    // Writes an explicit 0 instead of removing the key; getCounter returns 0 in both cases.
    prefs.edit().putInt(prefix, 0).apply();
  }

  /**
   * Sends app id, version, device id, OAID when supported, SDK level, model and the counter at
   * counterKey to ApiConfig.CONFIG_URL. Results arrive only through the callbacks, so
   * currentConfig is unchanged when this method returns.
   */
  public static void reportDevice() {
    JSONObject json = new JSONObject();
    json.put(StringDecoder.decode(new byte[] {}, ""), AppUtils.getAppId());
    json.put(StringDecoder.decode(new byte[] {}, ""), AppUtils.getVersionName());
    json.put(StringDecoder.decode(new byte[] {}, ""), getDeviceId());
    // Without OAID support the key is left out of the JSON entirely rather than sent empty.
    if (DeviceID.supportedOAID(App.getApp())) {
      json.put(
          StringDecoder.decode(new byte[] {}, ""),
          DeviceIdentifier.getOAID(App.getApp()));
    }
    json.put(StringDecoder.decode(new byte[] {}, ""), android.os.Build.VERSION.SDK_INT);
    json.put(StringDecoder.decode(new byte[] {}, ""), android.os.Build.MODEL);
    json.put(counterKey, getCounter(counterKey));
    Logger.logInfo(StringDecoder.decode(new byte[] {}, "") + json.toJSONString());
    // If encryption throws, nothing is sent and neither callback runs, so the config state stays
    // as it was.
    try {
      String encrypted =
          CryptoUtils.encrypt(
              json.toJSONString(),
              CryptoUtils.KEY,
              StringDecoder.decode(new byte[] {}, ""));
      OkHttpUtils.postString()
          .url(ApiConfig.CONFIG_URL)
          .content(encrypted)
          .mediaType(MediaType.parse(StringDecoder.decode(new byte[] {}, "")))
          .build()
          .execute(
              new StringCallback() {
                @Override
                public void onError(
                    Call call,
                    Response response,
                    Exception e,
                    int id) {
                  Logger.log(response);
                  Logger.logInfo(StringDecoder.decode(new byte[] {}, ""));
                  // With logging enabled, a failed request still marks the config valid with code
                  // 200 so events can be sent without a server; data is not filled in here.
                  if (Logger.enabled) {
                    currentConfig.code = 200;
                    currentConfig.valid = true;
                    App.getApp().setCfgState(1);
                  } else {
                    // Code -1 keeps isConfigValid false. Only app ids starting with
                    // ApiConfig.APP_ID_PREFIX still get config state 1.
                    currentConfig.code = -1;
                    if (AppUtils.getAppId().startsWith(ApiConfig.APP_ID_PREFIX))
                      App.getApp().setCfgState(1);
                  }
                }

                @Override
                public void onResponse(String response, int id) {
                  try {
                    String decrypted =
                        CryptoUtils.decrypt(
                            response,
                            CryptoUtils.KEY,
                            StringDecoder.decode(new byte[] {}, ""));

                    Logger.log(decrypted);
                    // A parse failure, or a null result that makes the code check throw, falls
                    // into the generic catch below.
                    AdResponse adResponse =
                        AppUtils.fromJson(decrypted, AdResponse.class);
                    if (adResponse.code == 200) {
                      Logger.logInfo(StringDecoder.decode(new byte[] {}, "") + decrypted);
                      // Only a code 200 reply replaces and persists currentConfig. The flag checks
                      // below read currentConfig.data, so the assignment must come first.
                      currentConfig = adResponse;
                      currentConfig.valid = true;
                      AppUtils.saveConfig(JSONObject.toJSONString(currentConfig));
                      AdScheduler.getInstance().loadAds();
                      // Any nonzero c10 gives icon state 1; for example, 2 gives 1 and only 0
                      // gives 0. The c13 check below maps the same way. If data is null this
                      // throws after the config was already marked valid, and the generic catch
                      // then decides the config state.
                      if (currentConfig.data.c10 == 0) {
                        App.getApp().setRewardIcon(0);
                      } else {
                        App.getApp().setRewardIcon(1);
                      }
                      if (currentConfig.data.c13 == 0) {
                        App.getApp().setRewardIntercept(0);
                      } else {
                        App.getApp().setRewardIntercept(1);
                      }
                      App.getApp().setCfgState(1);
                    } else if (adResponse.code == 300) {
                      // Code 300 is accepted as 200 only with logging enabled, and then without
                      // persisting or loading ads. Otherwise the config state becomes -1 and
                      // currentConfig is left untouched.
                      if (Logger.enabled) {
                        adResponse.code = 200;
                        currentConfig = adResponse;
                        currentConfig.valid = true;
                        App.getApp().setCfgState(1);
                      } else {
                        App.getApp().setCfgState(-1);
                      }
                    } else {
                      // Any other code is only logged; currentConfig and the config state stay as
                      // they were.
                      Logger.log(decrypted);
                    }
                  } catch (UnsupportedEncodingException e) {
                    Logger.log(StringDecoder.decode(new byte[] {}, ""));
                    // Decryption or parse failures get the same prefix-based fallback as the
                    // network error path.
                    if (AppUtils.getAppId().startsWith(ApiConfig.APP_ID_PREFIX))
                      App.getApp().setCfgState(1);
                  } catch (Exception e) {
                    Logger.log(StringDecoder.decode(new byte[] {}, ""));
                    if (AppUtils.getAppId().startsWith(ApiConfig.APP_ID_PREFIX))
                      App.getApp().setCfgState(1);
                  }
                }
              });
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public static void reportEvent(String eventName, int paramType) {
    // Same as reportEventWithLabel with an empty label.
    reportEventWithLabel(eventName, paramType, "");
  }

  public static void reportEventWithLabel(String eventName, int paramType, String label) {
    // Dropped events are logged and discarded, never queued for a later send.
    if (!isConfigValid()) {
      Logger.log(StringDecoder.decode(new byte[] {}, ""));
      return;
    }
    // Events are only sent when the server config enables reporting
    if (currentConfig == null || currentConfig.data == null || currentConfig.data.c01 != 1) {
      Logger.log(StringDecoder.decode(new byte[] {}, ""));
      return;
    }
    JSONObject json = new JSONObject();
    json.put(StringDecoder.decode(new byte[] {}, ""), eventName);
    json.put(StringDecoder.decode(new byte[] {}, ""), paramType);
    json.put(StringDecoder.decode(new byte[] {}, ""), label);
    json.put(StringDecoder.decode(new byte[] {}, ""), getDeviceId());
    json.put(StringDecoder.decode(new byte[] {}, ""), AppUtils.getAppId());
    json.put(StringDecoder.decode(new byte[] {}, ""), AppUtils.getVersionName());
    Logger.log(StringDecoder.decode(new byte[] {}, "") + json.toJSONString());
    try {
      String encrypted =
          CryptoUtils.encrypt(
              json.toJSONString(),
              CryptoUtils.KEY,
              StringDecoder.decode(new byte[] {}, ""));
      // The reply is decrypted only to be logged, so a failed or rejected event changes no state.
      OkHttpUtils.postString()
          .url(ApiConfig.EVENT_URL)
          .content(encrypted)
          .mediaType(MediaType.parse(StringDecoder.decode(new byte[] {}, "")))
          .build()
          .execute(
              new StringCallback() {
                @Override
                public void onError(
                    Call call,
                    Response response,
                    Exception e,
                    int id) {
                  Logger.log(response + StringDecoder.decode(new byte[] {}, ""));
                }

                @Override
                public void onResponse(String response, int id) {
                  try {
                    Logger.log(
                        CryptoUtils.decrypt(
                                response,
                                CryptoUtils.KEY,
                                StringDecoder.decode(new byte[] {}, ""))
                            + StringDecoder.decode(new byte[] {}, ""));
                  } catch (UnsupportedEncodingException e) {
                    Logger.log(StringDecoder.decode(new byte[] {}, ""));
                  }
                }
              });
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public static void reportEventSimple(String eventName, int paramType) {
    // Sends nothing over the network; it only forwards to onAdStateChanged with an empty unit id
    // and label.
    onAdStateChanged(eventName, paramType, "", "");
  }

  public static void reportEventDetailed(String eventName, int paramType, String label) {
    onAdStateChanged(eventName, paramType, "", label);
  }

  public static void onAdStateChanged(
      String eventName, int paramType, String unitId, String label) {
    // unitId and label are only logged; just eventName and paramType affect the view and adShown.
    Logger.log(
        StringDecoder.decode(new byte[] {}, "")
            + eventName
            + StringDecoder.decode(new byte[] {}, "")
            + paramType
            + StringDecoder.decode(new byte[] {}, "")
            + unitId
            + StringDecoder.decode(new byte[] {}, "")
            + label);
    // Hide the floating view for these events, show it again on the next call
    if (floatingVisible) {
      // Hides the view only for KEY_L or KEY_K with paramType 1 while the view is installed.
      // eventName must be non-null here, or equals throws.
      if ((eventName.equals(ConfigKeys.KEY_L) || eventName.equals(ConfigKeys.KEY_K))
          && paramType == 1) {
        if (FloatingX.isInstalled(ConfigKeys.KEY_Z)) {
          View v =
              FloatingX.control(ConfigKeys.KEY_Z).getView();
          if (v != null) v.setVisibility(View.INVISIBLE);
          // The flag flips even when getView returns null, so the next call takes the show branch
          // either way.
          floatingVisible = false;
        }
      }
    } else {
      // The next call, whatever its event or type, shows the view. If FloatingX is not installed,
      // the flag stays false and later calls keep trying.
      if (FloatingX.isInstalled(ConfigKeys.KEY_Z)) {
        View v =
            FloatingX.control(ConfigKeys.KEY_Z).getView();
        if (v != null) v.setVisibility(View.VISIBLE);
        floatingVisible = true;
      }
    }
    // For example, paramType 1 sets adShown, 4 clears it, and 2 or 3 leave it unchanged.
    if (paramType == 1) adShown = true;
    else if (paramType == 4) adShown = false;
  }

  public static String getDeviceId() {
    android.content.SharedPreferences prefs =
        AppUtils.getContext()
            .getSharedPreferences(AppUtils.getContext().getPackageName(), Context.MODE_PRIVATE);
    // Prefer the OAID, then a stored id, else a new random UUID
    String deviceId = "";
    if (DeviceID.supportedOAID(App.getApp())) {
      deviceId = DeviceIdentifier.getOAID(App.getApp());
    }
    if (TextUtils.isEmpty(deviceId)) {
      // getString returns null when the key is absent, and TextUtils.isEmpty treats null and ""
      // alike, so both fall through to a new UUID.
      deviceId = prefs.getString(StringDecoder.decode(new byte[] {}, ""), null);
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = java.util.UUID.randomUUID().toString();
      }
    }
    // The UUID fallback always produces text, so this check always passes and the chosen id is
    // written back on every call, even when it came from the OAID.
    if (!TextUtils.isEmpty(deviceId)) {
      prefs.edit()
          .putString(StringDecoder.decode(new byte[] {}, ""), deviceId)
          .apply();
    }
    return deviceId;
  }
}
