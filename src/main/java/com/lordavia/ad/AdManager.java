package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;

import com.lordavia.ad.base.AdFactory;
import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.core.config.CoreConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad layer: one AdFactory per ad platform, registered at app start. The default platform
 * is the channel's. A platform with no factory gives no ad (null).
 */
public class AdManager {
    /**
     * Created eagerly when the class loads; every caller shares this one instance and its factory
     * map.
     */
    private static final AdManager instance = new AdManager();
    private final Map<String, AdFactory> factories = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public void registerFactory(String platform, AdFactory factory) {
        // A second factory registered under the same platform name replaces the first.
        factories.put(platform, factory);
    }

    public boolean isAdsEnabled() {
        return CoreConfig.getInstance().isAdsEnabled();
    }

    private String getDefaultPlatform() {
        // The channel string doubles as the platform key, so ads appear only if a factory was
        // registered under exactly that name.
        return CoreConfig.getInstance().getChannel();
    }

    public BannerAdBase createBannerAd(Context context) {
        AdFactory factory = factories.get(getDefaultPlatform());
        // Null when no factory matches the channel; callers must check before using the banner.
        return factory == null ? null : factory.createBannerView(context);
    }

    public NativeAdBase createNativeAd(Activity activity, String unitId) {
        return createNativeAd(getDefaultPlatform(), activity, unitId);
    }

    public NativeAdBase createNativeAd(String platform, Activity activity, String unitId) {
        AdFactory factory = factories.get(platform);
        return factory == null ? null : factory.createNativeAd(activity, unitId);
    }

    /**
     * The unit ids of the default platform.
     */
    public AdConfig getAdConfig() {
        return getPlatformConfig(getDefaultPlatform());
    }

    public AdConfig getPlatformConfig(String platform) {
        // A new AdConfig on each call; it keeps only the platform name and reads the settings on
        // every lookup.
        return new AdConfig(platform);
    }

    /**
     * The ad unit ids of one platform, as the settings name them.
     */
    public static class AdConfig {
        private final String platform;

        AdConfig(String platform) {
            this.platform = platform;
        }

        public String getUnitId(String placement) {
            // Returns "" when the settings name no unit for this placement.
            return CoreConfig.getInstance().getAdUnitId(platform, placement);
        }

        public String getBannerUnitId() {
            return getUnitId("banner");
        }

        public String getNativeUnitId() {
            return getUnitId("native");
        }
    }
}
