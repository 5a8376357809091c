/* Stand-in for the image-edit library's sticker (short name f): something drawn through its own
   matrix on a StickerView. */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class f {
    final Matrix matrix = new Matrix();

    abstract int width();

    abstract int height();

    /** Draws at (0, 0)-(width, height); the caller has applied the matrix. */
    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= width() && p[1] <= height();
    }

    float[] centre() {
        float[] p = {width() / 2f, height() / 2f};
        matrix.mapPoints(p);
        return p;
    }
}
