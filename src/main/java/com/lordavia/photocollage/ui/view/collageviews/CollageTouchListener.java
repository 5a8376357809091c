/*
 * Drives one collage photo from its touch events. Down records the start point. A second finger
 * switches to pinch mode and stores the distance, angle, scale and rotation at that moment. Each
 * move then either pinch-transforms the photo or drags it by the change since the last event, and
 * up reports a tap when nothing moved. Positions are mapped through the view's matrix, so they do
 * not shift while the view moves, scales and turns. Returning true for every event keeps the whole
 * gesture coming to the view.
 */
package com.lordavia.photocollage.ui.view.collageviews;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves a collage photo with one finger, scales and turns it with two (around its centre), and
 * reports a tap.
 */
public class CollageTouchListener implements View.OnTouchListener {

    public interface ImageClickListener {
        void onImageClick(View view);
    }

    private final ImageClickListener clickListener;
    /**
     * Scratch result of toParent; distance and angle copy the first pointer out before the second
     * call overwrites it.
     */
    private final float[] point = new float[2];
    private float lastX, lastY;
    private float downX, downY;
    private boolean moved;
    private boolean pinching;
    /**
     * Pinch moves work from these values, not from the last move, so rounding does not add up.
     */
    private float startDistance, startAngle, startScale, startRotation;

    public CollageTouchListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                toParent(view, event, 0);
                downX = lastX = point[0];
                downY = lastY = point[1];
                moved = false;
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; moved is set so the gesture can no longer
                // end as a tap.
                if (event.getPointerCount() == 2) {
                    moved = true;
                    pinching = true;
                    startDistance = distance(view, event);
                    startAngle = angle(view, event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching) {
                    // Example: fingers 100 px apart at scale 1, now 150 apart, give scale 1.5.
                    float scale = startScale * distance(view, event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                    break;
                }
                toParent(view, event, 0);
                // A finger that stays within the touch slop is a tap, and the photo stays put.
                if (!moved && Math.hypot(point[0] - downX, point[1] - downY)
                        <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    break;
                }
                moved = true;
                view.setTranslationX(view.getTranslationX() + point[0] - lastX);
                view.setTranslationY(view.getTranslationY() + point[1] - lastY);
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger that is lifting, so 2 means one finger
                // stays, at the other index.
                if (event.getPointerCount() == 2) {
                    // The finger left on the photo drags it on from where it is.
                    pinching = false;
                    toParent(view, event, event.getActionIndex() == 0 ? 1 : 0);
                    lastX = point[0];
                    lastY = point[1];
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    clickListener.onImageClick(view);
                }
                break;
        }
        return true;
    }

    /** Puts the pointer's position, in the view's parent's frame, into {@link #point}. */
    private void toParent(View view, MotionEvent event, int pointerIndex) {
        point[0] = event.getX(pointerIndex);
        point[1] = event.getY(pointerIndex);
        // getMatrix leaves out the view's left and top, so point is off by a constant; only
        // differences and angles are used, where it cancels.
        view.getMatrix().mapPoints(point);
    }

    private float distance(View view, MotionEvent event) {
        toParent(view, event, 1);
        float x = point[0], y = point[1];
        toParent(view, event, 0);
        return (float) Math.hypot(x - point[0], y - point[1]);
    }

    private float angle(View view, MotionEvent event) {
        toParent(view, event, 1);
        float x = point[0], y = point[1];
        toParent(view, event, 0);
        // The angle runs from -180 to 180 degrees; a pinch crossing that edge jumps by 360, which
        // gives the same rotation.
        return (float) Math.toDegrees(Math.atan2(y - point[1], x - point[0]));
    }
}
