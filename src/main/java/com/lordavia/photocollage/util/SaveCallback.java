/*
 * Receives the outcome of the ImageUtil save methods: success or failure.
 */
package com.lordavia.photocollage.util;

public interface SaveCallback {
    public void onSaved();
    public void onSaveFailed();
}
