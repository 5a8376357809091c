package com.lordavia.ad.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A full-screen ad; show asks for it and shows it once ready. finish lets the activity go.
 */
public abstract class InterstitialAdBase {
    protected String slotId;
    /**
     * Weak, so the ad does not keep the activity alive; get() is null once the activity is
     * collected or after finish.
     */
    protected WeakReference<Activity> activityRef;

    public InterstitialAdBase(Activity activity, String slotId) {
        this.activityRef = new WeakReference<>(activity);
        this.slotId = slotId;
    }

    public abstract void show();

    public void finish() {
        activityRef.clear();
    }
}
