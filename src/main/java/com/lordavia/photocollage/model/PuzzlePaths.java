/*
 * Holds the outline paths that split a collage layout into pieces, along with the layout's piece
 * count and theme id.
 */
package com.lordavia.photocollage.model;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储Puzzle切分的图层
 */
public class PuzzlePaths {
        private List<Path> paths = new ArrayList<>();
        private int pieceCount;
        private int themeId;

        /**
         * Keeps the given list by reference rather than copying it, replacing the empty initial
         * list.
         */
        public PuzzlePaths(List<Path> paths, int pieceCount, int themeId) {
                this.paths = paths;
                this.pieceCount = pieceCount;
                this.themeId = themeId;
        }

        public int getPieceCount() {
                return pieceCount;
        }

        public int getThemeId() {
                return themeId;
        }
}
