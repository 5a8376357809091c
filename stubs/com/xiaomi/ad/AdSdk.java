/*
 * Stand-in for the ad network's SDK (com.xiaomi.ad), which no registry serves. It serves no ad:
 * banners stay empty, native requests fail with no fill, interstitials are never ready and the
 * splash fails. Only the members the app calls are here.
 */
package com.xiaomi.ad;

import android.content.Context;
import android.util.Log;

public class AdSdk {
    public static void initialize(Context context, String id) {
        Log.d("AdSdk", "stand-in SDK initialised for " + id);
    }
}
