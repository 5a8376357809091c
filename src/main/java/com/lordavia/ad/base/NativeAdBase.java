package com.lordavia.ad.base;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A native ad shown in a container of the screen. A request is in flight from loadAd until the
 * platform answers (clearError); an ad that ended without a view is asked for again on resume.
 */
public abstract class NativeAdBase {
    public interface Listener {
        void onFailed(String message);
    }

    protected String slotId;
    /** 2 asks for the small template, anything else the middle one. */
    protected int adSize;
    /** True while a request is in flight. */
    protected boolean requested;
    /**
     * Weak, so the ad does not keep the screen's container alive.
     */
    protected WeakReference<ViewGroup> containerRef;
    private Listener listener;
    private int layoutType;
    private int adCount = 1;
    private boolean viewReady;

    public NativeAdBase(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void loadAd(ViewGroup container) throws Exception {
        // The base only remembers the container; the request itself is not made here.
        containerRef = new WeakReference<>(container);
    }

    public void showIn(ViewGroup container) throws Exception {
        loadAd(container);
    }

    public boolean isLoading() {
        return requested;
    }

    /** Ends the request in flight, so that a later resume may ask again. */
    public void clearError() {
        requested = false;
    }

    public boolean shouldRetry() {
        // Once onViewReady has run this stays false, since viewReady is never reset.
        return !requested && !viewReady;
    }

    public void onViewReady() {
        viewReady = true;
    }

    public ViewGroup getContainer() {
        // Null before loadAd, after onDestroy, or once the container has been collected.
        return containerRef == null ? null : containerRef.get();
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        ViewGroup container = getContainer();
        if (container != null) {
            // The container belongs to the screen, so only the ad's views are removed and the
            // container stays.
            container.removeAllViews();
        }
        // Dropped so that later getContainer calls return null.
        containerRef = null;
    }
}
