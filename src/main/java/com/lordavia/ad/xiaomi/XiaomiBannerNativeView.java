/*
 * A banner that fills itself with a native feed ad. loadAd asks the SDK's CustomNewsFeedAd for one
 * ad, onNativeInfoSuccess builds a view from the first result, and that view replaces this view's
 * children. A request failure, a render error or a successful view creation sets pendingRequest,
 * and the next onResume then repeats the request with the last slot id. The SDK object is created
 * once in the constructor and reused for every request.
 */
package com.lordavia.ad.xiaomi;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.ad.display.DisplayUtil;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.CustomNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.internal.CustomNewsFeedJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XiaomiBannerNativeView extends BannerAdBase implements NativeAdListener{

    private CustomNewsFeedAd nativeAd = null;
    private int screenWidth = 0;
    private int viewWidth = 0;

    /**
     * loadAd stores the slot id here so onResume can repeat the request; it is null until loadAd
     * has run.
     */
    private String slotId;

    /**
     * onResume clears this flag before it requests again. As a result, each event that sets the
     * flag leads to at most one new request on the next resume.
     */
    private boolean pendingRequest = false;

    public XiaomiBannerNativeView(Context context) {
        super(context);
        nativeAd = new CustomNewsFeedAd(context);
        screenWidth = DisplayUtil.getScreenWidth(context);
    }

    /**
     * Builds the banner layout description; only the install variant adds the install button id.
     * Returns null if the builder throws.
     */
    private JSONObject buildAdJson(boolean isInstallApp) {
        JSONObject ret = null;
        try {
            CustomNewsFeedJson.Builder jsonBuild = new CustomNewsFeedJson.Builder(1);
            ArrayList<Integer> imgs = new ArrayList<Integer>();
            CustomNewsFeedJson customNewsFeedJson;
            if (isInstallApp) {
                imgs.add(R.id.icon);
                customNewsFeedJson = jsonBuild.setTitleId(R.id.title)
                        .setPopularizeId(R.id.popularize)
                        .setLayoutId(R.layout.custom_native_banner_ad_app_layout)
                        .setIsInstallApp(isInstallApp)
                        .setSumaryId(R.id.summary)
                        .setSmallImageIds(imgs)
                        .setInstallId(R.id.install)
                        .build();
            } else {
                imgs.add(R.id.icon);
                customNewsFeedJson = jsonBuild.setTitleId(R.id.title)
                        .setPopularizeId(R.id.popularize)
                        .setLayoutId(R.layout.custom_native_banner_ad_layout)
                        .setIsInstallApp(isInstallApp)
                        .setSumaryId(R.id.summary)
                        .setSmallImageIds(imgs)
                        .build();
            }
            ret = customNewsFeedJson.toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        Log.d("Xiaomi BannerNativeView", "resume");
        // The flag is cleared before the request, so a second resume sends nothing until a
        // callback sets the flag again.
        if (pendingRequest) {
            Log.d("Xiaomi BannerNativeView", " resume request again");
            pendingRequest = false;
            nativeAd.requestAd(slotId, 1, this);
        }
    }

    @Override
    public void loadAd(String slotId){
        this.slotId = slotId;
        // getWidth returns 0 before the view has been laid out, in which case the screen width
        // read in the constructor is used.
        viewWidth = getWidth();
        if (viewWidth == 0) {
            viewWidth = screenWidth;
        }
        // Requests one ad. The result arrives in onNativeInfoSuccess or onNativeInfoFail on this
        // object.
        nativeAd.requestAd(slotId, 1, this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNativeInfoFail(AdError adError) {
        pendingRequest = true;
        Log.e("Xiaomi BannerNativeView", "onNativeInfoFail e : " + adError);
    }

    @Override
    public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
        // Only the first ad in the list is rendered.
        NativeAdInfoIndex nativeAdInfo = list.get(0);
                // buildAdJson(true) always selects the app-install banner layout, whatever kind of
                // ad was returned.
                nativeAd.buildViewAsync(nativeAdInfo, buildAdJson(true), new AdListener() {


                    @Override
                    public void onViewCreated(View view) {
                        // Because the flag is set here too, the next onResume requests a fresh ad
                        // even after a successful render.
                        pendingRequest = true;
                        Log.e("Xiaomi BannerNativeView", "onViewCreated");
                        // Clearing the old children first keeps only the newest ad view in the
                        // banner.
                        removeAllViews();
                        addView(view);
                    }

                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        // Event types are only logged here; no other action is taken.
                        if (adEvent.mType == 1) {
                            Log.d("Xiaomi BannerNativeView", "ad has been clicked!");
                        } else if (adEvent.mType == 2) {
                            Log.d("Xiaomi BannerNativeView", "x button has been clicked!");
                        } else if (adEvent.mType == 0) {
                            Log.d("Xiaomi BannerNativeView", "ad has been showed!");
                        }
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        pendingRequest = true;
                        Log.e("Xiaomi BannerNativeView", "error : remove all views");
                        // After a render error the banner stays empty until onResume requests
                        // again.
                        removeAllViews();
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
    }
}
