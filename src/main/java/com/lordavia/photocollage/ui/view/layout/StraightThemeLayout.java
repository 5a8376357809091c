package com.lordavia.photocollage.ui.view.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/**
 * A grid layout with straight dividing lines; its theme is its index among the straight layouts
 * of its photo count.
 */
public class StraightThemeLayout extends PuzzleLayout {
    /**
     * The index of this layout in createLayouts' list for its count and slant.
     */
    private final int theme;

    public StraightThemeLayout(int theme) {
        // Straight layouts pass false here; slant ones pass true.
        super(false);
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }
}
