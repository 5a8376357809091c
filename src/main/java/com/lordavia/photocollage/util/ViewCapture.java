package com.lordavia.photocollage.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCapture {
    /** A bitmap of what {@code view} draws (background and children), or null if it has no size yet. */
    public static Bitmap captureView(View view) {
        // A bitmap cannot have a zero width or height, so a view not yet laid out yields null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap matches the view's own size and origin.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
