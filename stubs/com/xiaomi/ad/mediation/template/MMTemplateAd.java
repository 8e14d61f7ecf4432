// Stand-in for the Xiaomi ad mediation SDK: a loaded template ad, shown in the request's container.
package com.xiaomi.ad.mediation.template;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInViewAd;

public class MMTemplateAd extends StandInViewAd {

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();
    }

    MMTemplateAd(MMAdConfig config) {
        super(config);
    }

    public void showAd(TemplateAdInteractionListener listener) {
        render(listener::onAdShow, listener::onAdClicked);
    }
}
