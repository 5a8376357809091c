/*
 * A splash ad that creates an SDK SplashAd over the given container, with a background drawable,
 * and requests the slot. The SDK callbacks are forwarded to the base listener when one is set:
 * click and dismiss both report finished, failure passes the message on, and presentation sets
 * splashPresented before reporting.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.ad.base.SplashAdBase;
import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.SplashAd;

/**
 * XiaoMi 开屏广告
 */
public class XiaomiSplashAd extends SplashAdBase implements SplashAdListener{

    public XiaomiSplashAd(String slotId){
        super(slotId);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // A new SplashAd is built on every show call, with this object as its listener.
        SplashAd splashAd = new SplashAd(activity, container, R.drawable.splash_ad_background, this);
        splashAd.requestAd(slotId);
    }

    @Override
    public void onAdClick() {
        // A click ends the splash the same way a dismissal does.
        if(getListener() != null){
            getListener().onFinished();
        }
    }

    @Override
    public void onAdDismissed() {
        if(getListener() != null){
            getListener().onFinished();
        }
    }

    @Override
    public void onAdFailed(String message) {
        Log.d("XiaoMi SplashAd", "onAdFailed, message: " + message);
        if(getListener() != null){
            getListener().onFailed(message);
        }
    }

    @Override
    public void onAdPresent() {
        // The flag is set before the listener runs, so the listener already sees the splash as
        // presented.
        splashPresented = true;
        if(getListener() != null){
            getListener().onPresented();
        }
    }

}
