/*
 * Tests that PuzzleLayoutFactory, for every photo count from 2 to 9 and for both straight and
 * slanted kinds, returns a non-empty list whose index equals each layout's theme. Each cell must
 * cover at least 2% of the unit frame, and all cells together must cover it. Fetching one layout
 * by count, theme and kind must rebuild the same class with identical cell corners.
 */
package com.lordavia.photocollage.ui.view.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import org.junit.Test;

import java.util.List;

public class PuzzleLayoutFactoryTest {

    /**
     * The theme is read through the class that i() points to: slanted layouts are cast to
     * SlantThemeLayout and others to StraightThemeLayout, so a layout of any other class fails
     * with ClassCastException.
     */
    private static int theme(PuzzleLayout layout) {
        return layout.i() ? ((SlantThemeLayout) layout).getTheme() : ((StraightThemeLayout) layout).getTheme();
    }

    /** The template grid lists both kinds for 2 to 9 photos; the collage screen asks for one back. */
    @Test
    public void offersLayoutsOfBothKindsWhoseCellsTileTheFrame() {
        for (int count = 2; count <= 9; count++) {
            for (boolean slant : new boolean[]{false, true}) {
                List<PuzzleLayout> layouts = PuzzleLayoutFactory.createLayouts(count, slant);
                assertFalse(layouts.isEmpty());
                for (int theme = 0; theme < layouts.size(); theme++) {
                    PuzzleLayout layout = layouts.get(theme);
                    assertEquals(count, layout.d());
                    assertEquals(slant, layout.i());
                    // The list position must equal the theme, because getPuzzleLayout below is
                    // asked for the layout by that number.
                    assertEquals(theme, theme(layout));
                    float area = 0;
                    for (int i = 0; i < count; i++) {
                        float cell = area(layout.getCell(i));
                        // Cells are in 0..1 units, so the frame has area 1 and this floor is 2% of
                        // it.
                        assertFalse(cell < 0.02f);
                        area += cell;
                    }
                    // The total must be 1 within 1e-4: a gap makes it smaller and an overlap
                    // larger, unless the two happen to balance.
                    assertEquals(1f, area, 1e-4f);

                    PuzzleLayout offered = PuzzleLayoutFactory.getPuzzleLayout(count, theme, slant);
                    assertEquals(layout.getClass(), offered.getClass());
                    assertEquals(theme, theme(offered));
                    for (int i = 0; i < count; i++) {
                        // A delta of 0 demands exactly the same corner values, not just close
                        // ones.
                        assertArrayEquals(layout.getCell(i), offered.getCell(i), 0f);
                    }
                }
            }
        }
    }

    /** Shoelace area of a polygon given as x,y pairs. */
    private static float area(float[] p) {
        float sum = 0;
        for (int k = 0; k < p.length; k += 2) {
            // n indexes the next corner's x and wraps to 0 after the last pair, so the closing
            // edge is counted; for the unit square 0,0,1,0,1,1,0,1 the terms are 0,1,1,0, the sum
            // is 2 and the area is 1.
            int n = (k + 2) % p.length;
            sum += p[k] * p[n + 1] - p[n] * p[k + 1];
        }
        // abs makes the result the same whether the corners run clockwise or counter-clockwise.
        return Math.abs(sum) / 2;
    }
}
