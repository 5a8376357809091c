/*
 * Exercises the ad layer's paths for when no ad is served, under Robolectric, with one activity
 * per test. The singleton manager hands out a banner and a native ad, a factory builds the
 * interstitial and splash ads, and each test checks that views stay empty and listeners hear of
 * the failure. Idling the main looper after a call lets posted callbacks run, so an assert placed
 * before the idle would still see the state from before the callback.
 */
package com.lordavia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.ad.base.InterstitialAdBase;
import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.ad.base.SplashAdBase;
import com.lordavia.ad.xiaomi.XiaomiAdFactory;
import com.lordavia.ad.xiaomi.XiaomiBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * setup() drives the activity through its whole lifecycle, so each ad is created against a
     * resumed screen; JUnit builds a new test object per method, so no test shares this activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerOfTheChannelLoadsEmpty() {
        BannerAdBase banner = AdManager.getInstance().createBannerAd(activity);
        assertTrue(banner instanceof XiaomiBannerView);
        banner.setUnitId(AdManager.getInstance().getAdConfig().getBannerUnitId());
        banner.onStart();
        banner.onStop();
        banner.onDestroy();
        // After start, stop and destroy, the banner must hold no child views, since no ad content
        // was ever added.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void nativeAdWithNoFillLeavesContainerEmptyAndTellsListener() throws Exception {
        final List<String> failures = new ArrayList<>();
        String unit = AdManager.getInstance().getPlatformConfig("xiaomi").getUnitId("native_exit");
        assertEquals("xiaomi-native-exit-unit", unit);
        NativeAdBase ad = AdManager.getInstance().createNativeAd(activity, unit);
        ad.setListener(new NativeAdBase.Listener() {
            @Override
            public void onFailed(String message) {
                failures.add(message);
            }
        });
        FrameLayout container = new FrameLayout(activity);
        ad.showIn(container);
        // Loading is asynchronous: isLoading is still true here and the failure callback only
        // arrives once the looper idles.
        assertTrue(ad.isLoading());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        assertEquals(0, container.getChildCount());
        // After a no-fill the ad reports that a retry is wanted, and onResume acts on it, so a
        // second failure reaches the listener after the next idle.
        assertTrue(ad.shouldRetry());
        ad.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, failures.size());
    }

    @Test
    public void interstitialAndSplashRunTheirNoAdPaths() {
        XiaomiAdFactory factory = new XiaomiAdFactory();
        InterstitialAdBase interstitial = factory.createInterstitialAd(activity, "unit");
        // Nothing is asserted for the interstitial; show and the callbacks it queues only have to
        // run without throwing.
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> events = new ArrayList<>();
        SplashAdBase splash = factory.createSplashAd("unit");
        splash.setListener(new SplashAdBase.Listener() {
            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onFailed(String message) {
                events.add("failed");
            }

            @Override
            public void onPresented() {
                events.add("presented");
            }
        });
        splash.show(activity, new FrameLayout(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure callback fires, and neither presented nor finished follows it.
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void platformWithNoFactoryGivesNoAd() {
        // A platform with no factory gives null from createNativeAd and an empty unit id, not an
        // exception.
        assertNull(AdManager.getInstance().createNativeAd("facebook", activity, "unit"));
        assertEquals("", AdManager.getInstance().getPlatformConfig("facebook").getUnitId("native_exit"));
    }
}
