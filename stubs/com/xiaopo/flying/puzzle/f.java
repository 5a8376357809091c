/* Stand-in for the puzzle view library's view: lays one photo into each cell of a PuzzleLayout,
 * draws the dividing lines, and lets a touch pick a photo and drag it inside its cell. */
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f extends View {
    /** File path of each piece's photo. */
    public static final Map<PuzzlePiece, String> a_4 = new HashMap<>();

    private PuzzleLayout layout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private PuzzlePiece handling;
    private boolean touchEnable, needDrawLine, needDrawOuterLine;
    private int animateDuration;
    private float lastX, lastY;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(0xFF2196F3);
        selectPaint.setStrokeWidth(6);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineSize(int size) {
        linePaint.setStrokeWidth(size);
        invalidate();
    }

    public void setAnimateDuration(int duration) {
        // The duration is only stored in this stub and nothing animates, unlike the puzzle view
        // library, which animates piece moves with it.
        animateDuration = duration;
    }

    /** Adds a piece with this photo in the next free cell. */
    public void a(Bitmap bitmap, String path) {
        PuzzlePiece piece = new PuzzlePiece(bitmap);
        pieces.add(piece);
        a_4.put(piece, path);
        place(pieces.size() - 1);
        invalidate();
    }

    /** Puts this photo into the selected piece. */
    public void a(Bitmap bitmap) {
        handling.bitmap = bitmap;
        handling.fit();
        invalidate();
    }

    public String a(PuzzlePiece piece) {
        return a_4.get(piece);
    }

    public PuzzlePiece getHandlingPiece() {
        return handling;
    }

    /** Rotates the selected photo by degrees. */
    public void a(float degrees) {
        transform(1, 1, degrees);
    }

    /** Flips the selected photo upside down. */
    public void a() {
        transform(1, -1, 0);
    }

    /** Flips the selected photo left to right. */
    public void d() {
        transform(-1, 1, 0);
    }

    /** Zooms the selected photo in. */
    public void b() {
        transform(1.1f, 1.1f, 0);
    }

    /** Zooms the selected photo out. */
    public void c() {
        transform(1 / 1.1f, 1 / 1.1f, 0);
    }

    /** Removes all pieces. */
    public void e() {
        pieces.clear();
        handling = null;
        invalidate();
    }

    /** Drops the selection. */
    public void f() {
        handling = null;
        invalidate();
    }

    private void transform(float scaleX, float scaleY, float degrees) {
        RectF r = handling.bounds();
        handling.matrix.postRotate(degrees, r.centerX(), r.centerY());
        handling.matrix.postScale(scaleX, scaleY, r.centerX(), r.centerY());
        invalidate();
    }

    private void place(int index) {
        PuzzlePiece piece = pieces.get(index);
        piece.path = layout.getPath(index, getWidth(), getHeight());
        piece.fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < pieces.size(); i++) {
            place(i);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        // Only a tap that selects and a one-finger drag are handled in this stub; the puzzle view
        // library also pinch-zooms the selected photo and lets the dividing lines be dragged.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handling = null;
            for (PuzzlePiece piece : pieces) {
                if (piece.contains(event.getX(), event.getY())) {
                    handling = piece;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && handling != null) {
            handling.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (PuzzlePiece piece : pieces) {
            canvas.save();
            canvas.clipPath(piece.path);
            canvas.drawBitmap(piece.bitmap, piece.matrix, bitmapPaint);
            canvas.restore();
        }
        float w = getWidth(), h = getHeight();
        for (int i = 0; i < layout.d(); i++) {
            float[] p = layout.getCell(i);
            for (int k = 0; k < p.length; k += 2) {
                int n = (k + 2) % p.length;
                // an edge of the frame lies on one side of the unit square
                boolean outer = p[k] == p[n] && (p[k] == 0 || p[k] == 1)
                        || p[k + 1] == p[n + 1] && (p[k + 1] == 0 || p[k + 1] == 1);
                if (outer ? needDrawOuterLine : needDrawLine) {
                    canvas.drawLine(p[k] * w, p[k + 1] * h, p[n] * w, p[n + 1] * h, linePaint);
                }
            }
        }
        if (handling != null) {
            canvas.drawPath(handling.path, selectPaint);
        }
    }
}
