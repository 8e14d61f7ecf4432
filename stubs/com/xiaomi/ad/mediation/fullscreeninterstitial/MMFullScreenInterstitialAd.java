// Stand-in for the Xiaomi ad mediation SDK: a loaded interstitial. Shown, it is watched and
// then closed.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.StandInFullScreenAd;

public class MMFullScreenInterstitialAd extends StandInFullScreenAd {

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);
    }

    private FullScreenInterstitialAdInteractionListener listener;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        play(() -> listener.onAdShown(this), () -> listener.onAdClosed(this));
    }
}
