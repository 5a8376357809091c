/* Stand-in for the polygon image view library (net.grobas.shapes): a star. */
package net.grobas.shapes;

import android.graphics.Path;
import android.graphics.PointF;

public class StarPolygonShape extends BasePolygonShape {
    private final float ratio;

    /**
     * @param ratio   the inner corners' radius as a share of the outer corners' radius
     * @param concave straight edges to the inner corners (the only kind the app asks for)
     */
    public StarPolygonShape(float ratio, boolean concave) {
        this.ratio = ratio;
    }

    @Override
    public void buildPath(Path path, float cx, float cy, float radius, int vertices, float rotation) {
        float step = 180f / vertices;
        PointF start = point(cx, cy, radius, rotation);
        path.moveTo(start.x, start.y);
        for (int i = 0; i < vertices; i++) {
            PointF inner = point(cx, cy, radius * ratio, rotation + step * (2 * i + 1));
            PointF outer = point(cx, cy, radius, rotation + step * (2 * i + 2));
            path.lineTo(inner.x, inner.y);
            path.lineTo(outer.x, outer.y);
        }
        path.close();
    }
}
