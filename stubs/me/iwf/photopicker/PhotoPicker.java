/* Stand-in for the photo picker library (me.iwf.photopicker): its builder starts PhotoPickerActivity for result. */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    private int maxCount = 9;

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    /** Most photos the user may tick. */
    public PhotoPicker a(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    // The gif, camera and crop options (and the crop's aspect and colours) are not offered by this stand-in.
    public PhotoPicker a(boolean showGif) {
        // The flag is ignored in this stub; in the library, gif files are listed only when it is
        // true.
        return this;
    }

    public PhotoPicker b(boolean showCamera) {
        return this;
    }

    public PhotoPicker c(boolean crop) {
        return this;
    }

    public PhotoPicker a(int aspectX, int aspectY) {
        return this;
    }

    public PhotoPicker b(int titleColor, int statusBarColor) {
        return this;
    }

    /** Opens the picker; the ticked paths come back to onActivityResult under {@link #KEY_SELECTED_PHOTOS}. */
    public void a(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(Activity activity, int requestCode) {
        a(activity, requestCode);
    }
}
