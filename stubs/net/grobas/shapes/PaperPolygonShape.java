/* Stand-in for the polygon image view library (net.grobas.shapes): a polygon with torn-paper edges. */
package net.grobas.shapes;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.Random;

public class PaperPolygonShape extends BasePolygonShape {
    private static final int STEPS = 8;
    private final int tear1;
    private final int tear2;

    /**
     * @param tear1 how far (in 1/200 of the radius; negative is inwards) every other point along an edge is pushed out
     * @param tear2 the same for the points between
     */
    public PaperPolygonShape(int tear1, int tear2) {
        this.tear1 = tear1;
        this.tear2 = tear2;
    }

    @Override
    public void buildPath(Path path, float cx, float cy, float radius, int vertices, float rotation) {
        float unit = radius / 200f;
        // The corners sit inside the radius by the largest tear, so the torn edge stays within it.
        float base = radius - Math.max(Math.abs(tear1), Math.abs(tear2)) * unit;
        Random random = new Random(31 * tear1 + tear2);
        for (int i = 0; i < vertices; i++) {
            PointF a = point(cx, cy, base, rotation + 360f * i / vertices);
            PointF b = point(cx, cy, base, rotation + 360f * (i + 1) / vertices);
            float length = (float) Math.hypot(b.x - a.x, b.y - a.y);
            for (int k = 0; k < STEPS; k++) {
                float t = (float) k / STEPS;
                float tear = k == 0 ? 0 : (k % 2 == 1 ? tear1 : tear2) * unit * (0.5f + random.nextFloat() / 2);
                // (dy, -dx) is the edge's outward normal: the corners run clockwise.
                float x = a.x + (b.x - a.x) * t + (b.y - a.y) / length * tear;
                float y = a.y + (b.y - a.y) * t - (b.x - a.x) / length * tear;
                if (i == 0 && k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        path.close();
    }
}
