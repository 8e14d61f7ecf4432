// Stand-in for the Xiaomi ad mediation SDK: the template ad loader.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInLoader;

import java.util.Collections;
import java.util.List;

/**
 * Any non-empty placement id loads one ad holding the request's container.
 */
public class MMAdTemplate extends StandInLoader {

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String placementId) {
        super(context, placementId);
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        answer(() -> listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config))),
                listener::onTemplateAdLoadError);
    }
}
