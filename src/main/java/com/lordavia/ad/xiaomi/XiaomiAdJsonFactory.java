/*
 * Builds the JSON layout descriptions that the SDK's CustomNewsFeedAd uses to inflate a native ad
 * view. Each description names the layout resource and the view ids for the title, summary,
 * promotion label, icon and, for app-install ads, the install button. The small and middle
 * builders differ only in the builder argument, the layouts chosen and whether the icon is
 * registered as a small or a big image. Both return null if building throws, so callers receive
 * null on failure.
 */
package com.lordavia.ad.xiaomi;

import com.xiaomi.ad.internal.CustomNewsFeedJson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * XiaoMi 广告 Json 配置文件工厂
 */
public class XiaomiAdJsonFactory {

    /**
     * Picks one of four small layouts from the two flags. For example, isInstallApp true with
     * isLight false gives custom_native_samll_ad_app_layout with the install button id set.
     */
    static JSONObject buildSmallAdJson(boolean isInstallApp, boolean isLight){
        JSONObject ret = null;
        try {
            // The builder argument here is 1, whereas buildMiddleAdJson passes 0.
            CustomNewsFeedJson.Builder jsonBuild = new CustomNewsFeedJson.Builder(1);
            CustomNewsFeedJson customNewsFeedJson;
            ArrayList<Integer> imgs = new ArrayList<>();
            // In every variant the icon id is the only image slot.
            imgs.add(R.id.icon);
            // Only app-install ads get setInstallId, so the non-install layouts need no install
            // view.
            if (isInstallApp) {
                customNewsFeedJson = jsonBuild
                        .setLayoutId(isLight ? R.layout.custom_native_samll_ad_app_layout_light : R.layout.custom_native_samll_ad_app_layout)
                        .setTitleId(R.id.title)
                        .setSumaryId(R.id.summary)
                        .setPopularizeId(R.id.popularize)
                        .setIsInstallApp(isInstallApp)
                        .setSmallImageIds(imgs)
                        .setInstallId(R.id.install)
                        .build();
            } else {
                customNewsFeedJson = jsonBuild.setTitleId(R.id.title)
                        .setLayoutId(isLight ? R.layout.custom_native_samll_ad_layout_light : R.layout.custom_native_samll_ad_layout)
                        .setSumaryId(R.id.summary)
                        .setPopularizeId(R.id.popularize)
                        .setIsInstallApp(isInstallApp)
                        .setSmallImageIds(imgs)
                        .build();
            }
            ret = customNewsFeedJson.toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses the same four-way layout choice as buildSmallAdJson, but with the middle layouts, and
     * registers the icon through setBigImageIds instead of setSmallImageIds.
     */
    static JSONObject buildMiddleAdJson(boolean isInstallApp, boolean isLight){
        JSONObject ret = null;
        try {
            CustomNewsFeedJson.Builder jsonBuild = new CustomNewsFeedJson.Builder(0);
            CustomNewsFeedJson customNewsFeedJson;
            ArrayList<Integer> imgs = new ArrayList<>();
            imgs.add(R.id.icon);
            if (isInstallApp) {
                customNewsFeedJson = jsonBuild
                        .setLayoutId(isLight ? R.layout.custom_native_middle_ad_app_layout_light : R.layout.custom_native_middle_ad_app_layout)
                        .setTitleId(R.id.title)
                        .setSumaryId(R.id.summary)
                        .setPopularizeId(R.id.popularize)
                        .setIsInstallApp(isInstallApp)
                        .setBigImageIds(imgs)
                        .setInstallId(R.id.install)
                        .build();
            } else {
                customNewsFeedJson = jsonBuild
                        .setTitleId(R.id.title)
                        .setLayoutId(isLight ? R.layout.custom_native_middle_ad_layout_light : R.layout.custom_native_middle_ad_layout)
                        .setSumaryId(R.id.summary)
                        .setPopularizeId(R.id.popularize)
                        .setIsInstallApp(isInstallApp)
                        .setBigImageIds(imgs)
                        .build();
            }
            ret = customNewsFeedJson.toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
