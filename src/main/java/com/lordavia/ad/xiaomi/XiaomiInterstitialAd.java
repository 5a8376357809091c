/*
 * An interstitial that shows the SDK ad if it is ready and requests it otherwise. show() displays
 * a ready ad at once, or starts a request with this object as listener. onAdLoaded then shows the
 * ad on the main thread after a 300 ms delay and calls finish. An SDK error calls finish without
 * showing anything. The SDK object is created once per instance from the activity and its
 * application context.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lordavia.ad.base.InterstitialAdBase;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public class XiaomiInterstitialAd extends InterstitialAdBase implements AdListener {
    private InterstitialAd interstitialAd;
    /**
     * Bound to the main looper, so the delayed show runs on the UI thread whichever thread
     * delivers onAdLoaded.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public XiaomiInterstitialAd(Activity activity, String slotId){
        super(activity, slotId);
        interstitialAd = new InterstitialAd(activity.getApplicationContext(), activity);
    }

    @Override
    public void show() {
        try {
            // A ready ad is shown here without finish being called. Otherwise the request leads to
            // onAdLoaded or onAdError.
            if(interstitialAd.isReady()){
                interstitialAd.show();
            }else{
                interstitialAd.requestAd(slotId, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdError(AdError adError) {
        Log.e("XiaoMi Interstitial", "onAdError : " + adError.toString() );
		// Ends the interstitial through the base class's finish once the request fails.
		this.finish();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        try {
            // Only types 1 and 2 are logged; any other event type is ignored.
            switch (adEvent.mType) {

                case 2:
                    Log.e("XiaoMi Interstitial", "ad skip!");
                    break;
                case 1:
                    Log.e("XiaoMi Interstitial", "ad click!");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        Log.d("XiaoMi Interstitial", "ad is ready : onAdLoaded");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the task because it runs 300 ms after the load
                // callback.
                if(interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.show();
                }
                // finish runs whether or not the ad could be shown, as after an error.
                finish();
            }
        },300);
    }

    @Override
    public void onViewCreated(View view) {
        // Only logs readiness; the ad is displayed from onAdLoaded.
        Log.d("XiaoMi Interstitial", "ad is ready : " + interstitialAd.isReady());
    }
}
