/* Stand-in for the puzzle view library's layout: the cells of a collage, each a polygon in 0..1
 * coordinates of the view's width and height (see f). */
package com.xiaopo.flying.puzzle;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayout {
    private final boolean slant;
    private final List<float[]> cells = new ArrayList<>();

    protected PuzzleLayout(boolean slant) {
        this.slant = slant;
    }

    /** Adds a cell given by its corners as x,y pairs in order around it. */
    public void addCell(float[] corners) {
        cells.add(corners);
    }

    public float[] getCell(int index) {
        return cells.get(index);
    }

    /** Number of cells. */
    public int d() {
        return cells.size();
    }

    /** Whether the dividing lines are slanted. */
    public boolean i() {
        return slant;
    }

    Path getPath(int index, float width, float height) {
        float[] p = cells.get(index);
        Path path = new Path();
        path.moveTo(p[0] * width, p[1] * height);
        for (int k = 2; k < p.length; k += 2) {
            path.lineTo(p[k] * width, p[k + 1] * height);
        }
        path.close();
        return path;
    }
}
