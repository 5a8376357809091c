/*
 * A native ad placed into a caller-supplied container. loadAd creates a new SDK CustomNewsFeedAd
 * and requests one ad. onNativeInfoSuccess builds a view from the first result, with the layout
 * chosen by adSize and layout type, and that view replaces the container's children before
 * onViewReady is called. On a request failure clearError is called and the listener is told; on a
 * render error clearError is called and the container is emptied. onResume reloads into the
 * remembered container when shouldRetry() allows it.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.ad.display.DisplayUtil;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.CustomNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.List;

import org.json.JSONObject;

public class XiaomiNativeAd extends NativeAdBase implements NativeAdListener{

    private CustomNewsFeedAd nativeAd = null;
    private int screenWidth = 0;
    private int viewWidth = 0;

    public XiaomiNativeAd(Activity activity, String slotId) {
        super(activity, slotId);
        // The screen width is read once here and used as a fallback when the container has not
        // been laid out.
        screenWidth = DisplayUtil.getScreenWidth(activity);
    }

    // size 2 uses the small layout, anything else the middle one; layout type 1 picks the light variant
    private JSONObject buildAdJson(boolean isInstallApp) {
        JSONObject ret = null;
        if(adSize == 2){
            ret = XiaomiAdJsonFactory.buildSmallAdJson(isInstallApp, getLayoutType() == 1);
        }else{
            ret = XiaomiAdJsonFactory.buildMiddleAdJson(isInstallApp, getLayoutType() == 1);
        }
        return ret;
    }

    @Override
    public void loadAd(ViewGroup viewGroup) throws Exception {
        // The base loadAd runs first. A new request is then sent only when isLoading() reports
        // false.
        super.loadAd(viewGroup);
        if(!isLoading()) {
            requested = true;
            viewWidth = viewGroup.getWidth();
            if (viewWidth == 0) {
                viewWidth = screenWidth;
            }
            // Each load replaces nativeAd with a new SDK object. onNativeInfoSuccess builds its
            // view with whichever object the field holds at that moment.
            nativeAd = new CustomNewsFeedAd(viewGroup.getContext());
            nativeAd.requestAd(slotId, 1, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("XiaoMi NativeAd", "resume");
        // Reloads only when the container reference is still alive and shouldRetry() agrees.
        // Exceptions from loadAd are printed, not propagated.
        if (containerRef != null && containerRef.get() != null && shouldRetry()) {
            Log.d("XiaoMi NativeAd", " resume request again");
            try {
                loadAd(containerRef.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNativeInfoFail(AdError adError) {
        clearError();
        Log.e("XiaoMi NativeAd", "onNativeInfoFail e : " + adError);
        // The failure text, including the SDK error, is passed to the listener only if one is set.
        if (getListener() != null) {
            getListener().onFailed("onNativeInfoFail e : " + adError);
        }
    }

    @Override
    public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
        NativeAdInfoIndex nativeAdInfo = list.get(0);
                // Always passes true, so the install-button variant of the chosen layout is used.
                nativeAd.buildViewAsync(nativeAdInfo, buildAdJson(true), new AdListener() {


                    @Override
                    public void onViewCreated(View view) {
                        clearError();
                        Log.e("XiaoMi NativeAd", "onViewCreated");
                        ViewGroup container = getContainer();
                        // If the container is gone the view is dropped, but onViewReady still
                        // runs.
                        if (container != null ) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                        onViewReady();
                    }

                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        if (adEvent.mType == 1) {
                            Log.d("XiaoMi NativeAd", "ad has been clicked!");
                        } else if (adEvent.mType == 2) {
                            Log.d("XiaoMi NativeAd", "x button has been clicked!");
                        } else if (adEvent.mType == 0) {
                            Log.d("XiaoMi NativeAd", "ad has been showed!");
                        }
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        clearError();
                        Log.e("XiaoMi NativeAd", "error : remove all views");
                        // A render error empties the container. Unlike onNativeInfoFail, it does
                        // not notify the listener.
                        ViewGroup container = getContainer();
                        if (container != null ) {
                            container.removeAllViews();
                        }
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
    }
}
