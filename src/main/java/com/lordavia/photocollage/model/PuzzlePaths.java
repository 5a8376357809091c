package com.lordavia.photocollage.model;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储Puzzle切分的图层
 */
public class PuzzlePaths {
        /**
         * The initializer is replaced by the constructor argument, so a null list passed in stays
         * null.
         */
        private List<Path> paths = new ArrayList<>();
        private int width;
        private int height;

        /**
         * The paths list is kept by reference, not copied.
         */
        public PuzzlePaths(List<Path> paths, int width, int height) {
                this.paths = paths;
                this.width = width;
                this.height = height;
        }

        public int getWidth() {
                return width;
        }

        public int getHeight() {
                return height;
        }
}
