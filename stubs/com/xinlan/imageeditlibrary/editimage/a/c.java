/* Stand-in for the image edit library's thumbnail maker (com.xinlan.imageeditlibrary.editimage.a.c). */
package com.xinlan.imageeditlibrary.editimage.a;

import android.graphics.Bitmap;

public class c {
    private final Bitmap bitmap;

    public c(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A copy of the bitmap scaled to about {@code size} pixels on its longer side, keeping its aspect. */
    public Bitmap a(int size) {
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
