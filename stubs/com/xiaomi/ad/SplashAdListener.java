/* Stand-in for the ad network's SDK: callbacks of a splash ad (see AdSdk). */
package com.xiaomi.ad;

public interface SplashAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdPresent();
}
