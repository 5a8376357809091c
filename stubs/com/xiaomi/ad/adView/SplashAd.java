/* Stand-in for the ad network's SDK: a splash that always fails (see com.xiaomi.ad.AdSdk). */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.common.pojo.AdError;

public class SplashAd {
    private final SplashAdListener listener;

    public SplashAd(Activity activity, ViewGroup container, int backgroundRes, SplashAdListener listener) {
        this.listener = listener;
    }

    public void requestAd(String slotId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always reports failure in this stub instead of showing a splash ad as the SDK
                // can.
                listener.onAdFailed(AdError.NO_FILL.toString());
            }
        });
    }
}
