/*
 * Declares what one ad platform must make; AdManager picks a factory by platform name and calls
 * its banner and native makers.
 */
package com.lordavia.ad.base;

import android.app.Activity;
import android.content.Context;

/**
 * Makes the ads of one ad platform.
 */
public abstract class AdFactory {
    public abstract NativeAdBase createNativeAd(Activity activity, String slotId);

    public abstract NativeAdBase createNativeAdWithLayout(Activity activity, String slotId);

    /**
     * CollageApplication calls this once at app start, right after registering the factory.
     */
    public abstract void initSdk(Context context, String appId);

    public abstract SplashAdBase createSplashAd(String slotId);

    public abstract InterstitialAdBase createInterstitialAd(Activity activity, String slotId);

    public abstract BannerAdBase createBannerView(Context context);
}
