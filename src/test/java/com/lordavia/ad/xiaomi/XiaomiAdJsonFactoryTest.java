/*
 * Checks the JSON templates for small and middle native ads, where the layout resource and the
 * view ids must agree. The first argument marks an app-install ad, which picks the app layout,
 * adds installId and sets isInstallApp; the second picks the light variant. The small template
 * uses mode 1 and lists the icon among small images, while the middle uses mode 0 and binds the
 * icon as its big image.
 */
package com.lordavia.ad.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdJsonFactoryTest {

    @Test
    public void smallTemplateHoldsTheIdsOfTheLayoutPicked() throws Exception {
        JSONObject app = XiaomiAdJsonFactory.buildSmallAdJson(true, true);
        assertEquals(1, app.getInt("mode"));
        assertEquals(R.layout.custom_native_samll_ad_app_layout_light, app.getInt("layoutId"));
        assertEquals(R.id.install, app.getInt("installId"));
        assertEquals(R.id.icon, app.getJSONArray("smallImageIds").getInt(0));
        assertEquals(R.id.title, app.getInt("titleId"));

        JSONObject plain = XiaomiAdJsonFactory.buildSmallAdJson(false, false);
        assertEquals(R.layout.custom_native_samll_ad_layout, plain.getInt("layoutId"));
        // Without the install flag the installId key is absent altogether, not zero, and
        // isInstallApp is written as false.
        assertFalse(plain.has("installId"));
        assertFalse(plain.getBoolean("isInstallApp"));
    }

    @Test
    public void middleTemplateBindsTheIconAsBigImage() throws Exception {
        JSONObject app = XiaomiAdJsonFactory.buildMiddleAdJson(true, false);
        assertEquals(0, app.getInt("mode"));
        assertEquals(R.layout.custom_native_middle_ad_app_layout, app.getInt("layoutId"));
        assertEquals(R.id.icon, app.getJSONArray("bigImageIds").getInt(0));
        assertTrue(app.getBoolean("isInstallApp"));

        JSONObject light = XiaomiAdJsonFactory.buildMiddleAdJson(false, true);
        assertEquals(R.layout.custom_native_middle_ad_layout_light, light.getInt("layoutId"));
        // The light middle layout still carries the summary id next to the other bindings.
        assertEquals(R.id.summary, light.getInt("summaryId"));
    }
}
