/*
 * Holds one picture slot: an outline path, an optional bitmap, and a matrix mapping the bitmap
 * into view coordinates. saveMatrix stores a snapshot, and moveFromSaved and transform rebuild the
 * matrix from it, so repeated move events do not compound. Rotate, zoom and flip post onto the
 * current matrix about the center of the path's bounding box. The geometry getters recompute those
 * bounds from the path on each call.
 */
package com.lordavia.photocollage.ui.view.funpuzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

public class PuzzlePiece {
    private Path path;
    private Bitmap bitmap;
    private Matrix matrix;
    private Paint paint;
    private Matrix savedMatrix;

    public PuzzlePiece(Path path, Bitmap bitmap, Matrix matrix, Paint paint) {
        this.path = path;
        this.bitmap = bitmap;
        this.matrix = matrix;
        savedMatrix = new Matrix();
        this.paint = paint;
    }

    /**
     * Leaves bitmap and matrix null; ImageLayout draws such a piece as a filled path.
     */
    public PuzzlePiece(Path path, Paint paint) {
        this.path = path;
        savedMatrix = new Matrix();
        this.paint = paint;
    }

    /**
     * Limits the region to the path's bounds truncated to whole pixels, so a point inside the
     * bounding box but outside a curved or concave outline still returns false.
     */
    public boolean contains(float x, float y) {
        Region region = new Region();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains((int) x, (int) y);
    }

    public Path getPath() {
        return path;
    }

    public void saveMatrix() {
        savedMatrix.set(matrix);
    }

    /**
     * For example, moveFromSaved(0, 0) simply restores the snapshot.
     */
    public void moveFromSaved(float translationX, float translationY) {
        matrix.set(savedMatrix);
        translate(translationX, translationY);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    private void translate(float deltaX, float deltaY) {
        matrix.postTranslate(deltaX, deltaY);
    }

    private void scale(float sx, float sy, PointF midPoint) {
        matrix.postScale(sx, sy, midPoint.x, midPoint.y);
    }

    /**
     * The scale is posted after the translation, so the shift is scaled too; for example, a point
     * at the midpoint moved 10 px and then scaled by 2 ends 20 px away.
     */
    public void transform(float scaleX, float scaleY, PointF midPoint, float translationX, float translationY) {
        matrix.set(savedMatrix);
        translate(translationX, translationY);
        scale(scaleX, scaleY, midPoint);
    }

    public void rotate(float angle) {
        matrix.postRotate(angle, centerX(), centerY());
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float centerX() {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        return rectF.centerX();
    }

    public float getLeft() {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        return rectF.left;
    }

    public float getTop() {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        return rectF.top;
    }

    public float centerY() {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        return rectF.centerY();
    }

    public float getWidth() {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        return rectF.width();
    }

    public float getHeight() {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        return rectF.height();
    }

    /**
     * Not the inverse of zoomOut: one zoomIn followed by one zoomOut leaves a net scale of 1.2 ×
     * 0.9 = 1.08.
     */
    public void zoomIn() {
        matrix.postScale(1.2f, 1.2f, centerX(), centerY());
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void zoomOut() {
        matrix.postScale(0.9f, 0.9f, centerX(), centerY());
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Mirrors the picture about the horizontal line through the center of the outline's bounds.
     */
    public void flipVertical() {
        matrix.postScale(1, -1, centerX(), centerY());
    }

    public void flipHorizontal() {
        matrix.postScale(-1, 1, centerX(), centerY());
    }
}
