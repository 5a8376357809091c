/*
 * Settings screen with back, rate, more-apps and pro-version actions, plus one ad slot in
 * layout_bannerView. A banner is used when CoreConfig enables banners; otherwise a native ad is
 * tried. The visibility of the two option rows depends on whether a pro item and native ads are
 * enabled.
 */
package com.lordavia.photocollage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.core.config.CoreConfig;
import com.lordavia.core.rate.RateManager;
import com.lordavia.photocollage.R;

public class SettingActivity extends ProgressDialogHelper {
    private BannerAdBase bannerAd;
    private NativeAdBase nativeAd;

    /**
     * At most one of banner or native ad is created. The native unit id comes from the config of
     * one of three named channels. Any other channel leaves the id empty, so no native ad is made
     * and nativeAd stays null.
     */
    private void loadAd() {
        if (CoreConfig.getInstance().isBannerEnabled()) {
            ViewGroup layout = (ViewGroup) findViewById(R.id.layout_bannerView);
            bannerAd = AdManager.getInstance().createBannerAd(this);
            bannerAd.setUnitId(AdManager.getInstance().getAdConfig().getBannerUnitId());
            layout.addView(bannerAd);
        } else if (CoreConfig.getInstance().isNativeAdEnabled()) {
            String adPlatform = "";
            String adUnitId = "";
            if (CoreConfig.getInstance().isXiaomiChannel()) {
                adPlatform = "xiaomi";
                adUnitId = AdManager.getInstance().getPlatformConfig("xiaomi").getUnitId("native_showcase_get_more");
            } else if (CoreConfig.getInstance().isFacebookChannel()) {
                adPlatform = "facebook";
                adUnitId = AdManager.getInstance().getPlatformConfig("facebook").getUnitId("native_showcase_get_more");
            } else if (CoreConfig.getInstance().isQqChannel()) {
                adPlatform = "qq";
                adUnitId = AdManager.getInstance().getPlatformConfig("qq").getUnitId("native_showcase_get_more");
            }

            if (!TextUtils.isEmpty(adUnitId)) {
                // Failures creating or showing the native ad are caught and printed, so the screen
                // still opens.
                try {
                    ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layout_bannerView);
                    nativeAd = AdManager.getInstance().createNativeAd(adPlatform, this, adUnitId);
                    nativeAd.showIn(viewGroup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each action is chosen by the clicked view's id; other ids do nothing.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_rate:
                RateManager.rateApp(this);
                break;
            case R.id.tv_more_apps:
                CoreConfig.getInstance().openMoreApps(this, "M.T Player");
                break;
            case R.id.tv_down_pro:
                CoreConfig.getInstance().openStore(this, "com.lordavia.photogrideditor.pro");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);

        boolean hasPro = CoreConfig.getInstance().isProItemVisible();
        boolean hasAd = CoreConfig.getInstance().isNativeAdEnabled();

        // With both flags true both rows show; with only the pro flag, only layout2 shows; with
        // native ads alone, or neither flag, both rows are hidden.
        boolean twoItems = hasPro && hasAd;

        if (twoItems) {
            layout.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
        } else if (hasPro) {
            layout.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }

        loadAd();
    }

    /**
     * Releases whichever ad exists; both are null-checked since at most one is created.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.onDestroy();
        }

        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAd != null) {
            nativeAd.onResume();
        }
        // The banner is started on each resume and stopped in onStop.
        if (bannerAd != null) {
            bannerAd.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (nativeAd != null) {
            nativeAd.onStop();
        }
        if (bannerAd != null) {
            bannerAd.onStop();
        }
    }
}
