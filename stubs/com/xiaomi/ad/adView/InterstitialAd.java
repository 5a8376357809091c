/* Stand-in for the ad network's SDK: an interstitial that is never ready (see com.xiaomi.ad.AdSdk). */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;

public class InterstitialAd {
    public InterstitialAd(Context context, Activity activity) {
    }

    public boolean isReady() {
        // Always false in this stub, whereas in the ad SDK it turns true once an ad has loaded.
        return false;
    }

    public void show() {
    }

    public void requestAd(String slotId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }
}
