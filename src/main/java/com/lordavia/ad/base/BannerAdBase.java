package com.lordavia.ad.base;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner slot: the ad adds its views to this layout. The screen sets the unit id, then calls
 * onStart (the first one loads the ad), onStop and onDestroy from its own lifecycle.
 */
public abstract class BannerAdBase extends FrameLayout {
    private String unitId;
    /**
     * Set by the first onStart and never cleared, so loadAd runs at most once per banner.
     */
    private boolean loaded;

    public BannerAdBase(Context context) {
        super(context);
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void loadAd(String slotId);

    public abstract void onDestroy();

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void onStart() {
        if (!loaded) {
            // Set before loadAd, so a later onStart resumes instead of loading again, even if this
            // load fails.
            loaded = true;
            // Null unless setUnitId ran first.
            loadAd(unitId);
        } else {
            onResume();
        }
    }

    public void onStop() {
        onPause();
    }

    protected void notifyLoaded() {
        setVisibility(VISIBLE);
    }

    protected void notifyShown() {
        Log.d("BannerAd", "shown: " + unitId);
    }
}
