/* Stand-in for the image-edit library's sticker view: a frame whose first ImageView child shows the
   photo; stickers are drawn over it, one finger drags the touched sticker, two fingers scale and
   rotate it, and d() merges them into the photo at the photo's own size. */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    /** Sticker events: a added, b touched, c released after a drag; d, e, f are not sent here. */
    public interface b {
        void a(f sticker);

        void b(f sticker);

        void c(f sticker);

        void d(f sticker);

        void e(f sticker);

        void f(f sticker);
    }

    private final List<f> stickers = new ArrayList<f>();
    private f handling;
    private b listener;
    private boolean locked;
    private boolean constrained;
    private float lastX, lastY, lastSpan, lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Drops the touched sticker, so the next touch starts afresh. */
    public void a() {
        handling = null;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** When constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(b listener) {
        this.listener = listener;
    }

    /** Adds a sticker in the middle, its longer side a third of the view's shorter one. */
    public void b(f sticker) {
        float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(sticker.width(), sticker.height());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.width() * scale) / 2, (getHeight() - sticker.height() * scale) / 2);
        stickers.add(sticker);
        handling = sticker;
        invalidate();
        if (listener != null) {
            listener.a(sticker);
        }
    }

    /** Removes all stickers. */
    public void c() {
        stickers.clear();
        handling = null;
        invalidate();
    }

    /** The photo of the first ImageView child with the stickers drawn in; null without one. */
    public Bitmap d() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView && ((ImageView) getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
                ImageView photoView = (ImageView) getChildAt(i);
                Bitmap out = ((BitmapDrawable) photoView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                Matrix toView = new Matrix(photoView.getImageMatrix());
                toView.postTranslate(photoView.getLeft() + photoView.getPaddingLeft(), photoView.getTop() + photoView.getPaddingTop());
                Matrix toPhoto = new Matrix();
                toView.invert(toPhoto);
                Canvas canvas = new Canvas(out);
                canvas.concat(toPhoto);
                for (f sticker : stickers) {
                    sticker.draw(canvas);
                }
                return out;
            }
        }
        return null;
    }

    /** True when there is no sticker. */
    public boolean e() {
        return stickers.isEmpty();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (f sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handling = null;
                for (int i = stickers.size() - 1; i >= 0 && handling == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        handling = stickers.get(i);
                    }
                }
                if (handling == null) {
                    return false;
                }
                if (listener != null) {
                    listener.b(handling);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (handling == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float[] c = handling.centre();
                    float span = span(event);
                    handling.matrix.postScale(span / lastSpan, span / lastSpan, c[0], c[1]);
                    handling.matrix.postRotate(angle(event) - lastAngle, c[0], c[1]);
                    lastSpan = span;
                    lastAngle = angle(event);
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (constrained) {
                        float[] c = handling.centre();
                        dx = Math.max(-c[0], Math.min(dx, getWidth() - c[0]));
                        dy = Math.max(-c[1], Math.min(dy, getHeight() - c[1]));
                    }
                    handling.matrix.postTranslate(dx, dy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (handling != null && listener != null) {
                    listener.c(handling);
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
