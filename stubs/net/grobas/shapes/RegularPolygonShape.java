/* Stand-in for the polygon image view library (net.grobas.shapes): a regular polygon. */
package net.grobas.shapes;

import android.graphics.Path;
import android.graphics.PointF;

public class RegularPolygonShape extends BasePolygonShape {
    @Override
    public void buildPath(Path path, float cx, float cy, float radius, int vertices, float rotation) {
        for (int i = 0; i < vertices; i++) {
            PointF p = point(cx, cy, radius, rotation + 360f * i / vertices);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
    }
}
