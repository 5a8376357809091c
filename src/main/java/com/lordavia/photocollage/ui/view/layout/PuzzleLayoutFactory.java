package com.lordavia.photocollage.ui.view.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid layouts offered for a number of photos: the photos sit in rows of about equal length
 * (theme 0) or in the same grid turned into columns (theme 1, offered where it differs). Slant
 * layouts tilt every dividing line; the frame stays straight.
 */
public class PuzzleLayoutFactory {
    /**
     * Slant dividers rise 0.1 of the frame's size across its full width; rows and columns lean
     * opposite ways.
     */
    private static final float TILT = 0.1f;

    public static List<PuzzleLayout> createLayouts(int count, boolean slant) {
        // For example, 5 photos give round(2.24) = 2 rows, and 4 photos give 2 rows.
        int rows = Math.round((float) Math.sqrt(count));
        float tilt = slant ? TILT : 0f;
        List<PuzzleLayout> layouts = new ArrayList<>();
        // A square count fills every row alike, so turning it yields the same grid and only theme
        // 0 is offered.
        for (int theme = 0; theme < (rows * rows == count ? 1 : 2); theme++) {
            PuzzleLayout layout = slant ? new SlantThemeLayout(theme) : new StraightThemeLayout(theme);
            for (int r = 0; r < rows; r++) {
                // the rows' lengths add up to count, the longer rows last
                int columns = (count + r) / rows;
                float[] top = divider((float) r / rows, tilt);
                float[] bottom = divider((float) (r + 1) / rows, tilt);
                for (int c = 0; c < columns; c++) {
                    // Columns tilt against the rows, so in corners the denominator is 1 + t * t
                    // and never zero.
                    float[] left = divider((float) c / columns, -tilt);
                    float[] right = divider((float) (c + 1) / columns, -tilt);
                    // Corners run top-left, top-right, bottom-right, bottom-left.
                    layout.addCell(corners(theme == 1, left, top, right, top, right, bottom, left, bottom));
                }
            }
            layouts.add(layout);
        }
        return layouts;
    }

    /**
     * The layout that createLayouts offers with this theme.
     */
    public static PuzzleLayout getPuzzleLayout(int count, int themeId, boolean slant) {
        // This rebuilds every layout; themeId must be below the theme count, which is 1 for square
        // counts.
        return createLayouts(count, slant).get(themeId);
    }

    /**
     * A dividing line {a, t} through 'at' (0..1) at the middle of the frame, tilted by t: across the
     * frame it is y = a + t * x, down the frame x = a + t * y. Lines on the frame stay straight.
     */
    private static float[] divider(float at, float tilt) {
        float t = at == 0 || at == 1 ? 0 : tilt;
        // Shifting by t / 2 makes the line pass 'at' mid-frame: 0.5 with t 0.1 gives a 0.45, and
        // 0.45 + 0.1 * 0.5 = 0.5.
        return new float[]{at - t / 2, t};
    }

    /**
     * Where each pair of lines (one down, one across the frame) cross, as x,y pairs; turned swaps
     * x and y.
     */
    private static float[] corners(boolean turned, float[]... lines) {
        float[] corners = new float[lines.length];
        for (int k = 0; k < lines.length; k += 2) {
            float[] down = lines[k], across = lines[k + 1];
            // This solves x = d0 + d1 * y together with y = a0 + a1 * x.
            float x = (down[0] + down[1] * across[0]) / (1 - down[1] * across[1]);
            float y = across[0] + across[1] * x;
            corners[k] = turned ? y : x;
            corners[k + 1] = turned ? x : y;
        }
        return corners;
    }
}
