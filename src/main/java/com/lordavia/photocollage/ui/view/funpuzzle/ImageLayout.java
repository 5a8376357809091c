/*
 * Shows a square collage view whose pictures are drawn clipped to path-shaped pieces and edited by
 * touch. On the first layout after a template is set, getLayout builds one piece per path, taking
 * the paths from setPaths or from PuzzlePathFactory. One finger drags the touched picture, a
 * second finger pinch-scales it, and holding still for 500 ms enters a swap mode in which
 * releasing over another piece trades their pictures. Each gesture rebuilds the piece matrix from
 * a snapshot taken at the first finger down. The public rotate, flip and zoom methods act on
 * selectedPiece and then re-snapshot it.
 */
package com.lordavia.photocollage.ui.view.funpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLayout extends View {
    private final int layerType = LAYER_TYPE_SOFTWARE;
    /**
     * Drawn in list order, so later pieces paint over earlier ones, while findPieceAt returns the
     * earliest piece containing the point.
     */
    private List<PuzzlePiece> pieces = new ArrayList<>();
    private boolean touchable = true;
    private TouchMode touchMode = TouchMode.NONE;
    private PointF midPoint = new PointF();
    private float initialSpacing;
    /**
     * Piece handled by the previous gesture; a short tap on that same piece again clears the
     * selection.
     */
    private PuzzlePiece previousPiece;
    /**
     * Target of gesture moves, the public edit methods and setPieceImage; handlePiece instead
     * drives the red outline and getHandlePiece. Both are set on each first finger down.
     */
    private PuzzlePiece selectedPiece;

    public void setOnTouchable(boolean touchable){
        this.touchable = touchable;
    }

    /**
     * This runs 500 ms after a single-finger down unless the finger has moved more than 10 px or a
     * second finger came down. It switches to SWAP mode, which also hides the red selection
     * outline.
     */
    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            touchMode = TouchMode.SWAP;
            invalidate();
        }
    };

    private enum TouchMode {NONE, DRAG, ZOOM, SWAP}

    /**
     * Passed to PuzzlePathFactory in getLayout, so a change only affects layouts built afterwards.
     */
    private float padding = 10;
    /**
     * When empty, getLayout fills it from the factory; a non-empty list is used as given.
     */
    private List<Path> paths = new ArrayList<>();
    /**
     * Shared with the pieces; it fills empty pieces with the dark color and is also used to draw
     * bitmaps.
     */
    private Paint paint;
    /**
     * The value -1 means the pieces have not been built yet. The pieces are built only on the
     * first onLayout after the template is set, so later layout passes keep the user's edits.
     */
    private int layoutState = -1;
    private int pieceCount;
    private int themeId;
    private PuzzlePiece handlePiece;
    /**
     * Keyed by piece object, since PuzzlePiece does not override equals or hashCode; in a swap
     * each label moves with its picture.
     */
    private Map<PuzzlePiece, String> pieceLabels;
    private int position;
    /**
     * Down position of the first finger, also the point findPieceAt tests, so the swap release
     * overwrites it before hit-testing.
     */
    private float downX;
    private float downY;

    public ImageLayout(Context context) {
        this(context, null);
    }

    public ImageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(layerType, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#40464a"));
        pieceLabels = new HashMap<>();
        Log.e("===", "===========初始化");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square from the measured width; for example, 1080 wide gives 1080 by 1080
        // whatever the height spec was.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Also rebuilds when the state is 0, though the code only ever sets it to -1 or 1.
        if (layoutState <= 0) {
            layoutState = 1;
            initPieces();
        }
    }

    private void initPieces() {
        Log.e("===", "===========onLayout-init");
        pieces = getLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("===", "===========onDraw");
        drawLayout(canvas);
        if (handlePiece != null && touchMode != TouchMode.SWAP) {
            drawSelectionOutline(canvas, handlePiece);
        }
    }

    private void drawLayout(Canvas canvas) {
        // Pieces with a bitmap are clipped to their path, and the bitmap is drawn through the
        // piece matrix; pieces without one are filled with the dark paint.
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            if (piece.getBitmap() != null) {
                canvas.save();
                canvas.clipPath(piece.getPath());
                canvas.drawBitmap(piece.getBitmap(), piece.getMatrix(), paint);
                canvas.restore();
            } else {
                canvas.drawPath(piece.getPath(), paint);
            }
        }
    }

    /**
     * The 10 px stroke is centered on the path and drawn after the clip is restored, so half of it
     * falls outside the piece.
     */
    private void drawSelectionOutline(Canvas canvas, PuzzlePiece puzzlePiece) {
        Paint piecePaint = new Paint();
        piecePaint.setColor(Color.RED);
        piecePaint.setStrokeWidth(10);
        piecePaint.setStyle(Paint.Style.STROKE);
        piecePaint.setAntiAlias(true);
        canvas.drawPath(puzzlePiece.getPath(), piecePaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When editing is off, the default View handling is used and no piece changes.
        if (!touchable) {
            return super.onTouchEvent(event);
        }

        // Masking strips the pointer index, so ACTION_POINTER_DOWN matches whichever finger comes
        // down second.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 第一个点
                downX = event.getX();
                downY = event.getY();
                // Null when the finger lands in a gap, which also clears the outline.
                selectedPiece = findPieceAt();
                handlePiece = selectedPiece;
                updateTouchMode(event);
                // The snapshot taken here is what every later move and pinch of this gesture
                // starts from.
                saveMatrices(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 多点触控
                // The spacing and midpoint are captured once here. Later zoom scales are relative
                // to them, for example fingers 100 px apart that move to 150 px give a scale of
                // 1.5. A second finger is a pinch, so the pending long press is dropped.
                removeCallbacks(longPressTask);
                initialSpacing = pointerSpacing(event);
                computeMidPoint(event, midPoint);
                updateTouchMode(event);
                break;
            case MotionEvent.ACTION_MOVE:
                applyTouchMove(event);
                //如果触碰点有滑动
                if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                    if (touchMode != TouchMode.SWAP) {
                        removeCallbacks(longPressTask);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs before the mode reset because it branches on the mode of the gesture that
                // is ending.
                handleTouchRelease(event);
                touchMode = TouchMode.NONE;
                removeCallbacks(longPressTask);
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        invalidate();
        return true;
    }

    /**
     * A pinch can only start from DRAG, so a second finger during SWAP leaves the mode as SWAP.
     */
    private void updateTouchMode(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            touchMode = TouchMode.DRAG;
            postDelayed(longPressTask, 500);
        } else if (event.getPointerCount() > 1 && touchMode == TouchMode.DRAG) {
            touchMode = TouchMode.ZOOM;
        }
    }

    /**
     * Averages pointers 0 and 1; for example, (100,200) and (300,400) give (200,300).
     */
    private void computeMidPoint(MotionEvent event, PointF pointF) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        pointF.x = x / 2;
        pointF.y = y / 2;
    }

    /**
     * SWAP moves the picture like a drag so it follows the finger; NONE clears the outline.
     */
    private void applyTouchMove(MotionEvent event) {
        switch (touchMode) {
            case DRAG:
                translatePiece(selectedPiece, event);
                break;

            case ZOOM:
                scalePiece(selectedPiece, event);
                break;

            case NONE:
                handlePiece = null;
                break;
            case SWAP:
                translatePiece(selectedPiece, event);
        }
    }

    private void saveMatrices(MotionEvent event) {
        if (selectedPiece == null) {
            return;
        }
        switch (touchMode) {
            case DRAG:
                selectedPiece.saveMatrix();
                break;

            case ZOOM:
                selectedPiece.saveMatrix();
                break;
        }
    }

    /**
     * The offset is measured from the down point and applied to the snapshot, so each move
     * replaces the last one; for example, down at (100,100) and move to (130,90) translates by
     * (30,-10).
     */
    private void translatePiece(PuzzlePiece selectedPiece, MotionEvent event) {
        if (selectedPiece != null && selectedPiece.getPath() != null && event != null) {
            float translationX = event.getX() - downX;
            float translationY = event.getY() - downY;
            selectedPiece.moveFromSaved(translationX, translationY);
        }
    }

    /**
     * Translation follows pointer 0, and the scale is taken relative to the spacing at the second
     * finger down. Once a finger lifts, the pointer-count check makes further moves do nothing
     * until release.
     */
    private void scalePiece(PuzzlePiece selectedPiece, MotionEvent event) {
        if (selectedPiece != null && selectedPiece.getPath() != null && event != null && event.getPointerCount() >= 2) {
            float scale = pointerSpacing(event) / initialSpacing;
            float translationX = event.getX() - downX;
            float translationY = event.getY() - downY;
            selectedPiece.transform(scale, scale, midPoint, translationX, translationY);
        }
    }

    private void handleTouchRelease(MotionEvent event) {
        switch (touchMode) {
            case DRAG:
                // A release within 3 px of the down point on the piece from the previous gesture
                // counts as a second tap and deselects.
                if (previousPiece == handlePiece && Math.abs(downX - event.getX()) < 3 && Math.abs(downY - event.getY()) < 3) {
                    handlePiece = null;
                    selectedPiece = null;
                }

                previousPiece = handlePiece;
                break;

            case ZOOM:
                previousPiece = handlePiece;
                break;

            case SWAP:
                if (handlePiece != null && selectedPiece != null) {
                    // Dropped on another piece, the two trade pictures; anywhere else the dragged
                    // picture goes back.
                    downX = event.getX();
                    downY = event.getY();
                    PuzzlePiece target = findPieceAt();
                    // Restores the dragged picture to its position at the first finger down.
                    selectedPiece.moveFromSaved(0, 0);
                    if (target != null && target != selectedPiece) {
                        Bitmap bitmap = selectedPiece.getBitmap();
                        String label = getPieceLabel(selectedPiece);
                        // setPieceImage acts on selectedPiece, so the dragged piece first takes
                        // the target's picture, and the reassignment below lets the saved picture
                        // go into the target. Both pictures are refitted to their new outlines.
                        setPieceImage(getPieceLabel(target), target.getBitmap());
                        selectedPiece = target;
                        setPieceImage(label, bitmap);
                    }
                    handlePiece = null;
                    selectedPiece = null;
                    previousPiece = null;
                }
                break;
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example, offsets of 30 and 40 give 50.
     */
    private float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }


    private PuzzlePiece findPieceAt() {
        for (PuzzlePiece puzzlePiece : pieces) {
            if (puzzlePiece.contains(downX, downY)) {
                return puzzlePiece;
            }
        }
        return null;
    }

    /**
     * Takes the larger ratio so the bitmap covers the box. For example, a 200x100 bitmap in a
     * 100x100 box gives 0.5 and 1, so the scale is 1 and the extra width is clipped away.
     */
    public float computeScale(Bitmap bitmap, float w1, float h1) {
        Log.e("====", "=========w1:" + w1 + "  h1:" + h1);
        float hd = w1 / bitmap.getWidth();
        float vd = h1 / bitmap.getHeight();
        return hd > vd ? hd : vd;
    }

    /**
     * Null for pieces built by getLayout that never received an image.
     */
    public String getPieceLabel(PuzzlePiece puzzlePiece) {
        return pieceLabels.get(puzzlePiece);
    }

    public void flipVertical() {
        if (selectedPiece != null) {
            selectedPiece.flipVertical();
            // Re-snapshotting makes the next drag start from the flipped state instead of undoing
            // it; the rotate and zoom methods do the same.
            selectedPiece.saveMatrix();
            invalidate();
        }
    }

    public void rotatePiece(float degrees) {
        if (selectedPiece != null) {
            selectedPiece.rotate(degrees);
            selectedPiece.saveMatrix();
            invalidate();
        }
    }

    public void setTemplate(int pieceCount, int themeId) {
        this.pieceCount = pieceCount;
        this.themeId = themeId;
        // A reused view builds the pieces of its new template on the next layout.
        paths = new ArrayList<>();
        pieces = new ArrayList<>();
        layoutState = -1;
        requestLayout();
        invalidate();
    }


    /**
     * The piece starts with an empty path. It gets a real outline and a fitted matrix only when
     * getLayout later runs with at least as many pieces as paths.
     */
    public void addPiece(Bitmap bitmap, String imgUrl) {
        Log.e("===", "===========setPiece");
        Matrix matrix = new Matrix();
        Path path = new Path();
        PuzzlePiece piece = new PuzzlePiece(path, bitmap, matrix, paint);
        pieceLabels.put(piece, imgUrl);
        pieces.add(piece);
        invalidate();
    }

    public void zoomIn() {
        if (selectedPiece != null) {
            selectedPiece.zoomIn();
            selectedPiece.saveMatrix();
            invalidate();
        }
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void zoomOut() {
        if (selectedPiece != null) {
            selectedPiece.zoomOut();
            selectedPiece.saveMatrix();
            invalidate();
        }
    }

    public void flipHorizontal() {
        if (selectedPiece != null) {
            selectedPiece.flipHorizontal();
            selectedPiece.saveMatrix();
            invalidate();
        }
    }

    public void setPaths(List<Path> paths) {
        this.paths = paths;
    }

    public void clearSelection() {
        selectedPiece = null;
        handlePiece = null;
        invalidate();
    }

    public PuzzlePiece getHandlePiece() {
        return handlePiece;
    }

    public void setPieceImage(String imgUrl, Bitmap bitmap) {
        // Needs a non-null selectedPiece. The matrix is reset to a fit-to-cover scale anchored at
        // the piece's top-left bounds, dropping earlier pans, zooms and rotations.
        float scale = computeScale(bitmap, selectedPiece.getWidth(), selectedPiece.getHeight());
        Matrix matrix = selectedPiece.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(selectedPiece.getLeft(), selectedPiece.getTop());
        selectedPiece.setMatrix(matrix);
        selectedPiece.setBitmap(bitmap);
        pieceLabels.put(selectedPiece, imgUrl);
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        Log.e("===", "===========setPosition");
    }

    /**
     * Reads the view size, so it is only meaningful once the view has been laid out.
     */
    public List<PuzzlePiece> getLayout() {
        final float width = getWidth();
        final float height = getHeight();
        PuzzlePathFactory factory = new PuzzlePathFactory(width, height, padding);
        if (paths.isEmpty()) {
            paths = factory.getLayoutPaths(pieceCount, themeId);
        }
        List<PuzzlePiece> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            Path path = paths.get(i);
            PuzzlePiece piece;
            // For example, 3 paths with 3 added pieces reuse those pieces by index and refit their
            // bitmaps; 3 paths with 2 pieces create 3 new empty pieces and drop the old ones.
            if (pieces.size() >= paths.size()) {
                piece = pieces.get(i);
                Matrix matrix = new Matrix();
                piece.setPath(path);
                float scale = computeScale(piece.getBitmap(), piece.getWidth(), piece.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate(piece.getLeft(), piece.getTop());
                piece.setMatrix(matrix);
            } else {
                piece = new PuzzlePiece(path, paint);
            }
            list.add(piece);
        }
        return list;
    }
}
