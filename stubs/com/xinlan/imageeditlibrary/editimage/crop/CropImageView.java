/* Stand-in for the image-edit library's crop view: shows the photo fitted to the view with a crop
   frame; a corner dragged resizes the frame, a drag inside moves it. */
package com.xinlan.imageeditlibrary.editimage.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    /** The frame in photo pixels. */
    private final RectF crop = new RectF();
    private final Paint paint = new Paint();
    private int photoWidth, photoHeight;
    /** -1 none, 0 the whole frame, 1..4 the corners left-top, right-top, right-bottom, left-bottom. */
    private int handle = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    /** Shows the photo with the frame around all of it. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        photoWidth = bm.getWidth();
        photoHeight = bm.getHeight();
        crop.set(0, 0, photoWidth, photoHeight);
    }

    /** The frame in photo pixels. */
    public RectF getCropRect() {
        return new RectF(crop);
    }

    private RectF frameOnView() {
        RectF r = new RectF(crop);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(frameOnView(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RectF r = frameOnView();
            float[] xs = {r.left, r.right, r.right, r.left};
            float[] ys = {r.top, r.top, r.bottom, r.bottom};
            float reach = 24 * getResources().getDisplayMetrics().density;
            handle = r.contains(x, y) ? 0 : -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - xs[i]) < reach && Math.abs(y - ys[i]) < reach) {
                    handle = i + 1;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && handle >= 0) {
            float[] v = new float[9];
            getImageMatrix().getValues(v);
            float dx = (x - lastX) / v[0];
            float dy = (y - lastY) / v[4];
            if (handle == 0) {
                crop.offset(Math.max(-crop.left, Math.min(dx, photoWidth - crop.right)),
                        Math.max(-crop.top, Math.min(dy, photoHeight - crop.bottom)));
            } else {
                if (handle == 1 || handle == 4) {
                    crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - 1));
                } else {
                    crop.right = Math.min(photoWidth, Math.max(crop.right + dx, crop.left + 1));
                }
                if (handle <= 2) {
                    crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - 1));
                } else {
                    crop.bottom = Math.min(photoHeight, Math.max(crop.bottom + dy, crop.top + 1));
                }
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return handle >= 0;
    }
}
