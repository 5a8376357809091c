/* Stand-in for the puzzle view library's piece: one photo in one cell of the puzzle view (see f). */
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public class PuzzlePiece {
    Bitmap bitmap;
    Path path = new Path();
    final Matrix matrix = new Matrix();

    PuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    RectF bounds() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    /** Scales the bitmap to cover the cell and centres it there. */
    void fit() {
        RectF r = bounds();
        float scale = Math.max(r.width() / bitmap.getWidth(), r.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(r.centerX() - bitmap.getWidth() * scale / 2, r.centerY() - bitmap.getHeight() * scale / 2);
    }

    boolean contains(float x, float y) {
        RectF r = bounds();
        Region region = new Region();
        region.setPath(path, new Region((int) r.left, (int) r.top, (int) Math.ceil(r.right), (int) Math.ceil(r.bottom)));
        return region.contains((int) x, (int) y);
    }
}
