/* Stand-in for the ad network's SDK: native feed ads; every request answers no fill (see com.xiaomi.ad.AdSdk). */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.common.pojo.AdError;

import org.json.JSONObject;

public class CustomNewsFeedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomNewsFeedAd(Context context) {
    }

    public void requestAd(String slotId, int count, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every request fails with no fill in this stub, unlike the ad SDK, which can
                // answer with ads.
                listener.onNativeInfoFail(AdError.NO_FILL);
            }
        });
    }

    public void buildViewAsync(NativeAdInfoIndex info, JSONObject template, final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }
}
