/*
 * Supplies the ad SDK's native, splash, interstitial and banner implementations through the shared
 * AdFactory API, and forwards SDK initialization with the app id. Each create call builds a new
 * object, and the factory itself keeps no state.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.lordavia.ad.base.AdFactory;
import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.ad.base.InterstitialAdBase;
import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.ad.base.SplashAdBase;
import com.xiaomi.ad.AdSdk;

/**
 * 小米广告工厂
 */
public class XiaomiAdFactory extends AdFactory {
    @Override
    public NativeAdBase createNativeAd(Activity activity, String slotId) {
        return new XiaomiNativeAd(activity, slotId);
    }

    /**
     * Same as createNativeAd, except that the ad has layout type 3 set before it is returned.
     */
    @Override
    public NativeAdBase createNativeAdWithLayout(Activity activity, String slotId) {
        XiaomiNativeAd ad = new XiaomiNativeAd(activity, slotId);
        // XiaomiNativeAd.buildAdJson chooses the light layouts only when getLayoutType() equals 1.
        // This value therefore selects the regular variants, provided the base class returns it
        // unchanged.
        ad.setLayoutType(3);
        return ad;
    }

    @Override
    public void initSdk(Context context, String appId) {
        AdSdk.initialize(context, appId);
    }

    @Override
    public SplashAdBase createSplashAd(String slotId) {
        return new XiaomiSplashAd(slotId);
    }

    @Override
    public InterstitialAdBase createInterstitialAd(Activity activity, String slotId) {
        return new XiaomiInterstitialAd(activity, slotId);
    }

    @Override
    public BannerAdBase createBannerView(Context context) {
        // On KitKat and later the SDK's BannerAd wrapper is used. Earlier versions get a banner
        // built from a native feed ad instead.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT?new XiaomiBannerView(context):new XiaomiBannerNativeView(context);
    }

}
