/* Stand-in for the polygon image view library (net.grobas.view): an image drawn inside a polygon, with rounded corners, a border and a shadow. */
package net.grobas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import net.grobas.shapes.BasePolygonShape;
import net.grobas.shapes.RegularPolygonShape;

public class PolygonImageView extends ImageView {
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private Bitmap bitmap;
    private BasePolygonShape shape = new RegularPolygonShape();
    private int vertices = 5;
    private float rotationAngle;
    private float borderSize;
    private float shadowRadius;
    private float shadowReach;

    public PolygonImageView(Context context) {
        super(context);
        // Shadow layers under paths are drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        imagePaint.setShader(bm == null ? null : new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        super.setImageBitmap(bm);
    }

    public void setPolygonShape(BasePolygonShape shape) {
        this.shape = shape;
        invalidate();
    }

    /** Number of corners, at least 3. */
    public void setVertices(int vertices) {
        this.vertices = Math.max(3, vertices);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        CornerPathEffect corners = new CornerPathEffect(radius);
        imagePaint.setPathEffect(corners);
        borderPaint.setPathEffect(corners);
        shadowPaint.setPathEffect(corners);
        invalidate();
    }

    /** Turns the polygon (not the image) by {@code degrees} clockwise. */
    public void setRotationAngle(float degrees) {
        rotationAngle = degrees;
        invalidate();
    }

    public void addBorder(float size, int color) {
        borderSize = size;
        borderPaint.setStrokeWidth(size);
        borderPaint.setColor(color);
        invalidate();
    }

    public void addShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowReach = radius + Math.max(Math.abs(dx), Math.abs(dy));
        shadowPaint.setColor(color);
        shadowPaint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    /** Only the polygon is drawn: the rest of the view's box always shows what lies under it. */
    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The polygon shrinks to leave room for the border and the shadow inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderSize / 2 - shadowReach;
        if (radius <= 0) {
            return;
        }
        path.reset();
        shape.buildPath(path, getWidth() / 2f, getHeight() / 2f, radius, vertices, rotationAngle);
        if (shadowRadius > 0) {
            canvas.drawPath(path, shadowPaint);
        }
        if (bitmap != null) {
            // The image is scaled to cover the polygon's bounds and centred on them.
            path.computeBounds(bounds, true);
            float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2,
                    bounds.centerY() - bitmap.getHeight() * scale / 2);
            imagePaint.getShader().setLocalMatrix(matrix);
            canvas.drawPath(path, imagePaint);
        }
        if (borderSize > 0) {
            canvas.drawPath(path, borderPaint);
        }
    }
}
