package com.lordavia.core.config;

import android.content.Context;
import android.content.res.Resources;

import com.lordavia.core.R;
import com.lordavia.core.market.MarketManager;

/**
 * The app's settings, read from res/values/settings.xml: the channel, the ad and rating switches
 * and the ad unit ids. init must run once at app start, before getInstance.
 */
public class CoreConfig {
    /**
     * Null until init runs; getInstance before that returns null to every caller.
     */
    private static CoreConfig instance;
    private final Context context;

    private CoreConfig(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context, so the settings never hold on to an activity.
        instance = new CoreConfig(context.getApplicationContext());
    }

    public static CoreConfig getInstance() {
        return instance;
    }

    private boolean flag(int id) {
        return context.getResources().getBoolean(id);
    }

    public String getChannel() {
        // Read from resources on every call, not cached.
        return context.getString(R.string.channel);
    }

    public boolean isXiaomiChannel() {
        // The constant goes first, so equals is called on a string that is never null.
        return "xiaomi".equals(getChannel());
    }

    public boolean isFacebookChannel() {
        return "facebook".equals(getChannel());
    }

    public boolean isQqChannel() {
        return "qq".equals(getChannel());
    }

    public boolean isAdsEnabled() {
        return flag(R.bool.ads_enabled);
    }

    /**
     * Banner and native ads need the ad switch on as well as their own.
     */
    public boolean isBannerEnabled() {
        return isAdsEnabled() && flag(R.bool.banner_enabled);
    }

    public boolean isNativeAdEnabled() {
        return isAdsEnabled() && flag(R.bool.native_ad_enabled);
    }

    public boolean isProItemVisible() {
        return flag(R.bool.pro_item_visible);
    }

    public boolean isShowcaseEnabled() {
        return flag(R.bool.showcase_enabled);
    }

    public boolean isPromotionEnabled() {
        return flag(R.bool.promotion_enabled);
    }

    public boolean isRateEnabled() {
        return flag(R.bool.rate_enabled);
    }

    public boolean isCommentEnabled() {
        return flag(R.bool.comment_enabled);
    }

    /**
     * The unit id of one ad placement of a platform (string ad_&lt;platform&gt;_&lt;placement&gt;),
     * or "" when the settings name none.
     */
    public String getAdUnitId(String platform, String placement) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such string exists. For example, platform p and
        // placement banner look up the string ad_p_banner.
        int id = res.getIdentifier("ad_" + platform + "_" + placement, "string", context.getPackageName());
        // "" rather than null, so callers can test the result with isEmpty.
        return id == 0 ? "" : res.getString(id);
    }

    /**
     * Opens the store's page of all apps of one publisher.
     */
    public void openMoreApps(Context context, String publisher) {
        MarketManager.getInstance().openUri(context, "market://search?q=pub:" + publisher);
    }

    public void openStore(Context context, String packageName) {
        MarketManager.getInstance().openMarket(context, packageName);
    }
}
