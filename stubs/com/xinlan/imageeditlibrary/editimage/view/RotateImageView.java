/* Stand-in for the image-edit library's rotate view: draws the photo turned by its angle, as large
   as fits the view, and makes flipped copies of it. */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateImageView extends View {
    private Bitmap bitmap;
    private int angle;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the photo unturned. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        angle = 0;
        invalidate();
    }

    /** Turns the photo to this angle, clockwise in degrees. */
    public void a(int angle) {
        this.angle = angle;
        invalidate();
    }

    /** Mirrors the shown photo: (-1, 1) left to right, (1, -1) top to bottom; returns the copy. */
    public Bitmap a(int scaleX, int scaleY) {
        Matrix m = new Matrix();
        m.setScale(scaleX, scaleY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        invalidate();
        return bitmap;
    }

    public int getRotateAngle() {
        return angle;
    }

    /** The turned photo's bounding box in photo pixels. */
    private RectF turnedBox() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix m = new Matrix();
        m.setRotate(angle);
        m.mapRect(r);
        return r;
    }

    /** How much the photo is enlarged so that the turned photo fits the view. */
    public float getScale() {
        RectF r = turnedBox();
        return Math.min(getWidth() / r.width(), getHeight() / r.height());
    }

    /** The turned photo's box on the view, at (0, 0). */
    public RectF getImageNewRect() {
        RectF r = turnedBox();
        return new RectF(0, 0, r.width() * getScale(), r.height() * getScale());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(getScale(), getScale());
        canvas.rotate(angle);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
    }
}
