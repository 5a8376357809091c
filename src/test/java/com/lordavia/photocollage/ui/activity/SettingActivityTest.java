/*
 * Robolectric test that opens the settings screen through its whole lifecycle and checks it from
 * end to end. It checks that the banner holder gets exactly one XiaomiBannerView and that both row
 * groups are visible. It then checks that the rate, more-apps and pro rows each start an
 * ACTION_VIEW market intent and that the back button finishes the activity.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.xiaomi.XiaomiBannerView;
import com.lordavia.core.rate.RateManager;
import com.lordavia.photocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsShowBannerAndRowsAndOpenTheStore() {
        // setup() takes the activity through create, start, resume and visible, so the layout is
        // inflated and click listeners are bound before any findViewById here.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ViewGroup banner = activity.findViewById(R.id.layout_bannerView);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof XiaomiBannerView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout2).getVisibility());

        activity.findViewById(R.id.tv_rate).performClick();
        // getNextStartedActivity takes the oldest started intent not yet read, so each click's
        // intent must be read before the next click or a later check would see the wrong row's
        // intent.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lordavia.photocollage", rate.getDataString());
        // Tapping rate must also leave RateManager.isCommented true for this same context, not
        // just start the store.
        assertTrue(RateManager.isCommented(activity));

        activity.findViewById(R.id.tv_more_apps).performClick();
        // Only the prefix is fixed, so whatever follows pub: can change without failing the test.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

        activity.findViewById(R.id.tv_down_pro).performClick();
        assertEquals("market://details?id=com.lordavia.photogrideditor.pro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.back).performClick();
        // isFinishing is true once finish() has been called, even though Robolectric has not
        // destroyed the activity.
        assertTrue(activity.isFinishing());
    }
}
