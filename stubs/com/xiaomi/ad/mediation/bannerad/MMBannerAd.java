// Stand-in for the Xiaomi ad mediation SDK: a loaded banner, shown in the request's container.
package com.xiaomi.ad.mediation.bannerad;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInViewAd;

public class MMBannerAd extends StandInViewAd {

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClick();
    }

    MMBannerAd(MMAdConfig config) {
        super(config);
    }

    public void show(AdBannerActionListener listener) {
        render(listener::onAdShow, listener::onAdClick);
    }
}
