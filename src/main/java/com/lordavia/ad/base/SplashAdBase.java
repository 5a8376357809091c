package com.lordavia.ad.base;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An ad shown in a container at app start; the listener hears when it ends.
 */
public abstract class SplashAdBase {
    public interface Listener {
        void onFinished();

        void onFailed(String message);

        void onPresented();
    }

    protected String slotId;
    protected boolean splashPresented;
    /**
     * Null until setListener runs; getListener hands that null back.
     */
    private Listener listener;

    public SplashAdBase(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Subclasses report the outcome through the listener: finished, failed with a message, or
     * presented.
     */
    public abstract void show(Activity activity, ViewGroup container);

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
