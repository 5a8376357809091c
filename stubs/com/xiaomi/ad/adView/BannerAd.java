/* Stand-in for the ad network's SDK: a banner that stays empty (see com.xiaomi.ad.AdSdk). */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.ad.common.pojo.AdEvent;

public class BannerAd {
    public interface BannerListener {
        void onAdEvent(AdEvent adEvent);
    }

    public BannerAd(Context context, ViewGroup container, BannerListener listener) {
    }

    public void show(String slotId) {
    }

    public void recycle() {
    }
}
