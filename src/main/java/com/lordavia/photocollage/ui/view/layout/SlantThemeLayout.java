package com.lordavia.photocollage.ui.view.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/**
 * A grid layout with slanted dividing lines; its theme is its index among the slant layouts
 * of its photo count.
 */
public class SlantThemeLayout extends PuzzleLayout {
    /**
     * The index of this layout in createLayouts' list for its count and slant.
     */
    private final int theme;

    public SlantThemeLayout(int theme) {
        // Slant layouts pass true here; straight ones pass false.
        super(true);
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }
}
