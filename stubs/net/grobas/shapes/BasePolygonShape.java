/* Stand-in for the polygon image view library (net.grobas.shapes): the outline a PolygonImageView draws its image in. */
package net.grobas.shapes;

import android.graphics.Path;
import android.graphics.PointF;

public abstract class BasePolygonShape {
    /**
     * Adds to {@code path} the closed outline of a shape with {@code vertices} corners on the circle of
     * {@code radius} around (cx, cy), the first corner {@code rotation} degrees clockwise from the top.
     */
    public abstract void buildPath(Path path, float cx, float cy, float radius, int vertices, float rotation);

    /** The point on the circle of {@code radius} around (cx, cy), {@code degrees} clockwise from the top. */
    static PointF point(float cx, float cy, float radius, float degrees) {
        double angle = Math.toRadians(degrees - 90);
        return new PointF(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle));
    }
}
