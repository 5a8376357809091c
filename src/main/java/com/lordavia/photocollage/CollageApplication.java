/*
 * Prepares app-wide state in order: CoreConfig comes first because AdManager and the ad classes
 * read CoreConfig.getInstance, then the image loader with defaults, then the one ad platform.
 */
package com.lordavia.photocollage;

import android.app.Application;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.xiaomi.XiaomiAdFactory;
import com.lordavia.core.config.CoreConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * App start: the settings, the image loader and the ad platform.
 */
public class CollageApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CoreConfig.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        XiaomiAdFactory xiaomiAdFactory = new XiaomiAdFactory();
        // AdManager matches this name against the channel setting, so ads come only when the
        // channel is xiaomi.
        AdManager.getInstance().registerFactory("xiaomi", xiaomiAdFactory);
        xiaomiAdFactory.initSdk(this, getString(R.string.xiaomi_app_id));
    }
}
