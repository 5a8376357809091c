/*
 * Builds android Path outlines for collage puzzle layouts that split a width-by-height area into
 * two to five pieces, each inset from the outer edge by padding and separated from its neighbours
 * by gaps about one padding wide. The constructor fixes the size and padding and precomputes the
 * halves that every shape method reads; each shape method returns a new Path in that same
 * coordinate space. The pathsForType methods select a variant by index and assemble the shapes for
 * it. buildLayouts wraps every variant of a piece count in PuzzlePaths objects, while
 * getLayoutPaths returns the paths of one chosen variant. Frame pieces get their holes from
 * even-odd filling or from opposite winding, so that a centre shape can sit inside them.
 */
package com.lordavia.photocollage.ui.view.funpuzzle;

import android.graphics.Path;
import android.graphics.RectF;

import com.lordavia.photocollage.model.PuzzlePaths;

import java.util.ArrayList;
import java.util.List;

public class PuzzlePathFactory {
    /**
     * The constructor, the only one the class has, always overwrites this, so shape code never
     * reads the initial 10.
     */
    float padding = 10;
    /**
     * These four fields are derived only in the constructor. The fields are package-visible and
     * not final, so assigning padding, width or height later leaves the halves stale, and the
     * shapes would then mix old and new values.
     */
    float halfPadding;
    float width;
    float height;
    float halfWidth;
    float halfHeight;

    /**
     * For example, width 1000, height 800 and padding 10 give halfPadding 5, halfWidth 500 and
     * halfHeight 400. Pieces that meet at the vertical centre line use halfWidth ± halfPadding, so
     * two neighbours end at 495 and 505, one padding apart.
     */
    public PuzzlePathFactory(float width, float height, float padding) {
        this.padding = padding;
        this.width = width;
        this.height = height;
        halfPadding = padding / 2;
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    /**
     * Wraps every variant of the count in a PuzzlePaths, tagged with the count and the variant
     * index: 7 variants for 2 pieces, 15 for 3, and 1 each for 4 and 5. A count of 6, or any count
     * outside 2 to 5, yields an empty list, unlike getLayoutPaths, which falls back to a variant.
     */
    public List<PuzzlePaths> buildLayouts(int pieceCount) {

        List<PuzzlePaths> pieces = new ArrayList<>();
        switch (pieceCount) {
            case 2:
                pieces.addAll(buildType2Pieces());
                break;
            case 3:
                pieces.addAll(buildType3Pieces());
                break;
            case 4:
                pieces.addAll(buildType4Pieces());
                break;
            case 5:
                pieces.addAll(buildType5Pieces());
                break;
            case 6:
                break;
        }

        return pieces;
    }

    /**
     * Returns the shapes of one variant, built fresh on each call. choose is not range-checked, so
     * an index with no case in the selected pathsForType method gives an empty list rather than an
     * error.
     */
    public List<Path> getLayoutPaths(int pieceCount, int choose) {
        List<Path> paths;
        switch (pieceCount) {
            case 2:
                paths = pathsForType2(choose);
                break;
            case 3:
                paths = pathsForType3(choose);
                break;
            case 4:
                paths = pathsForType4(choose);
                break;
            case 5:
                paths = pathsForType5(choose);
                break;
            default:
                // unknown piece counts fall back to the first two-piece layout
                paths = pathsForType2(0);
                break;
        }
        return paths;
    }

    /**
     * The loop bound must equal the number of cases in pathsForType5. A higher bound would add
     * PuzzlePaths with empty path lists, and a lower one would leave variants out.
     */
    private List<PuzzlePaths> buildType5Pieces() {
        List<PuzzlePaths> layoutPaths = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            List<Path> paths = pathsForType5(i);
            PuzzlePaths pieces = new PuzzlePaths(paths, 5, i);
            layoutPaths.add(pieces);
        }
        return layoutPaths;
    }

    /**
     * Bound 1 matches the single case in pathsForType4.
     */
    private List<PuzzlePaths> buildType4Pieces() {
        List<PuzzlePaths> layoutPaths = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            List<Path> paths = pathsForType4(i);
            PuzzlePaths pieces = new PuzzlePaths(paths, 4, i);
            layoutPaths.add(pieces);
        }
        return layoutPaths;
    }

    private List<PuzzlePaths> buildType3Pieces() {
        List<PuzzlePaths> layoutPaths = new ArrayList<>();
        // Bound 15 matches cases 0 to 14 of pathsForType3.
        for (int i = 0; i < 15; i++) {
            List<Path> paths = pathsForType3(i);
            PuzzlePaths pieces = new PuzzlePaths(paths, 3, i);
            layoutPaths.add(pieces);
        }
        return layoutPaths;
    }

    private List<PuzzlePaths> buildType2Pieces() {
        List<PuzzlePaths> layoutPaths = new ArrayList<>();
        // Bound 7 matches cases 0 to 6 of pathsForType2.
        for (int i = 0; i < 7; i++) {
            List<Path> paths = pathsForType2(i);
            PuzzlePaths pieces = new PuzzlePaths(paths, 2, i);
            layoutPaths.add(pieces);
        }

        return layoutPaths;
    }

    /**
     * All sixteen shared shapes are built on every call, whatever choose is, and only those a case
     * adds are returned. Shapes used by a single case are built inside that case. Each case adds
     * three distinct Path objects, and list order is the piece order returned to callers.
     */
    public List<Path> pathsForType3(int choose) {
        List<Path> layouts = new ArrayList<>();

        Path quadL = leftSlantedQuad();
        Path quadR = rightSlantedQuad();
        Path triangleR = rightTriangle();
        Path triangleB = bottomTriangle();
        Path triangleL = leftTriangle();
        Path triangleT = topTriangle();
        Path trapezoidT = topLeftTrapezoid();
        Path diagonalLT = topLeftDiagonal();
        Path diagonalRB = bottomRightDiagonal();
        Path diagonalLB = bottomLeftDiagonal();
        Path diagonalRT = topRightDiagonal();
        Path block = centerRect();
        Path middleCircle = centerCircle();
        Path diamond = centerDiamond();
        Path notchL = leftNotch();
        Path notchR = rightNotch();

        switch (choose) {

            // Two top pieces with sloping lower edges over a bottom triangle. At 1000×1000 with
            // padding 10, the left quad's edge runs from (495,500) to (10,983), and the triangle's
            // edge runs from (500,507) to (14.1,990).
            case 0:
                layouts.add(quadL);
                layouts.add(quadR);
                layouts.add(triangleB);
                break;
            // Split along two diagonals that meet at the right triangle. The top trapezoid's
            // slanted edge starts at (983,10) and the triangle's at (990,17); that (7,7) offset
            // leaves about 9.9 across the 45° cut at 1000×1000 with padding 10.
            case 1:
                Path trapezoidB = bottomLeftTrapezoid();
                layouts.add(trapezoidT);
                layouts.add(triangleR);
                layouts.add(trapezoidB);
                break;
            // Top triangle between two wedges whose upper edges fall from the outer corner to the
            // centre, from (10,17) to (495,505) on the left at 1000×1000.
            case 2:
                Path wedgeL = leftWedge();
                Path wedgeR = rightWedge();
                layouts.add(triangleT);
                layouts.add(wedgeL);
                layouts.add(wedgeR);
                break;
            // Case 2 turned a quarter: a left triangle beside wedges that fill the top and bottom
            // halves.
            case 3:
                Path wedgeT = topWedge();
                Path wedgeB = bottomWedge();
                layouts.add(triangleL);
                layouts.add(wedgeT);
                layouts.add(wedgeB);
                break;
            // Cases 4 to 7 each pair one half-square diagonal triangle with the two quarter
            // triangles that fill the other half, turning the cut through the four corners.
            case 4:
                layouts.add(diagonalLT);
                layouts.add(triangleR);
                layouts.add(triangleB);
                break;
            case 5:
                layouts.add(triangleT);
                layouts.add(triangleL);
                layouts.add(diagonalRB);
                break;
            case 6:
                layouts.add(diagonalLB);
                layouts.add(triangleT);
                layouts.add(triangleR);
                break;
            case 7:
                layouts.add(triangleL);
                layouts.add(triangleB);
                layouts.add(diagonalRT);
                break;
            // Centre rectangle flanked by left and right brackets that wrap it on three sides.
            case 8:
                Path bracketL = leftBracket();
                Path bracketR = rightBracket();
                layouts.add(block);
                layouts.add(bracketL);
                layouts.add(bracketR);
                break;
            // Same idea as case 8 rotated: brackets above and below the rectangle.
            case 9:
                Path bracketT = topBracket();
                Path bracketB = bottomBracket();
                layouts.add(bracketT);
                layouts.add(bracketB);
                layouts.add(block);
                break;
            // Diamond between two halves whose inner edges point in towards its left and right
            // vertices.
            case 10:
                layouts.add(diamond);
                layouts.add(notchL);
                layouts.add(notchR);
                break;
            case 11:
                Path notchT = topNotch();
                Path notchB = bottomNotch();
                layouts.add(notchT);
                layouts.add(diamond);
                layouts.add(notchB);
                break;
            // Centre circle between two halves that have semicircular bites. The bites follow an
            // oval of radius 333.33 at 1000×1000, while centerCircle has radius 323.33, which
            // leaves a ring one padding wide.
            case 12:
                Path arcL = leftArcCut();
                Path arcR = rightArcCut();
                layouts.add(arcL);
                layouts.add(middleCircle);
                layouts.add(arcR);
                break;
            case 13:
                Path arcT = topArcCut();
                Path arcB = bottomArcCut();
                layouts.add(arcT);
                layouts.add(middleCircle);
                layouts.add(arcB);
                break;
            // A frame with two holes, each filled by its own circle. At 1000×1000 with padding 10,
            // the top-left hole has radius 255 around (275,275), and topLeftCircle has radius 245
            // around the same centre.
            case 14:
                Path twoCircle = twoCircleFrame();
                Path circleLT = topLeftCircle();
                Path circleRB = bottomRightCircle();
                layouts.add(twoCircle);
                layouts.add(circleLT);
                layouts.add(circleRB);
                break;
        }

        return layouts;
    }

    /**
     * One variant only: four triangles pointing at the centre, in the order left, right, top,
     * bottom. Any other choose gives an empty list.
     */
    public List<Path> pathsForType4(int choose) {
        List<Path> layouts = new ArrayList<>();

        switch (choose) {
            case 0:
                Path triangleL = leftTriangle();
                Path triangleR = rightTriangle();
                Path triangleT = topTriangle();
                Path triangleB = bottomTriangle();
                layouts.add(triangleL);
                layouts.add(triangleR);
                layouts.add(triangleT);
                layouts.add(triangleB);
                break;
        }

        return layouts;
    }

    /**
     * The six shared shapes are built on every call, whatever choose is; each case adds two Paths.
     */
    private List<Path> pathsForType2(int choose) {
        List<Path> layouts = new ArrayList<>();

        Path diagonalLT = topLeftDiagonal();
        Path diagonalRB = bottomRightDiagonal();
        Path diagonalLB = bottomLeftDiagonal();
        Path diagonalRT = topRightDiagonal();
        Path diamond = centerDiamond();
        Path middleCircle = centerCircle();


        switch (choose) {
            // Split along the anti-diagonal. The top-left half's cut runs from (983,10) to
            // (10,983) and the bottom-right half's from (990,17) to (17,990), so at 1000×1000 with
            // padding 10 the cut edges are offset by (7,7), about 9.9 apart.
            case 0:
                layouts.add(diagonalLT);
                layouts.add(diagonalRB);
                break;
            case 1:
                layouts.add(diagonalLB);
                layouts.add(diagonalRT);
                break;
            // At 1000×1000 the frame's hole has radius 333.33 and centerCircle has radius 323.33,
            // so the disc sits one padding inside the hole.
            case 2:
                Path circleFrame = circleFrame();
                layouts.add(circleFrame);
                layouts.add(middleCircle);
                break;
            // Unlike cases 2 and 4, the inner shape comes first and the frame second.
            case 3:
                Path heartFrame = heartFrame();
                Path heart = heart();
                layouts.add(heart);
                layouts.add(heartFrame);
                break;
            case 4:
                Path diamondFrame = diamondFrame();
                layouts.add(diamondFrame);
                layouts.add(diamond);
                break;
            // Left and right halves share a wavy vertical seam; case 6 does the same horizontally.
            case 5:
                Path waveL = leftWaveHalf();
                Path waveR = rightWaveHalf();
                layouts.add(waveL);
                layouts.add(waveR);
                break;
            case 6:
                Path waveT = topWaveHalf();
                Path waveB = bottomWaveHalf();
                layouts.add(waveT);
                layouts.add(waveB);
                break;

        }

        return layouts;
    }

    /**
     * Only case 0: four L-shaped corners around the centre rectangle, with the rectangle last. The
     * rectangle is built on every call.
     */
    private List<Path> pathsForType5(int choose) {
        List<Path> layouts = new ArrayList<>();

        Path block = centerRect();
        switch (choose) {
            case 0:
                Path cornerLT = topLeftCorner();
                Path cornerRT = topRightCorner();
                Path cornerLB = bottomLeftCorner();
                Path cornerRB = bottomRightCorner();

                layouts.add(cornerLT);
                layouts.add(cornerRT);
                layouts.add(cornerLB);
                layouts.add(cornerRB);
                layouts.add(block);

                break;

        }

        return layouts;
    }

    /**
     * At 1000×1000 with padding 10, the corners are (10,10), (983,10), (493,495) and (10,495); the
     * right edge slopes down to just left of the centre.
     */
    public Path topLeftTrapezoid() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(width - padding - padding * 0.7f, padding);
        path.lineTo(halfWidth - padding * 0.7f, halfHeight - halfPadding);
        path.lineTo(padding, halfHeight - halfPadding);
        path.lineTo(padding, padding);
        path.close();
        return path;
    }

    /**
     * At 1000×1000 with padding 10, the corners are (10,10), (495,10), (495,500) and (10,983); the
     * lower edge falls from the centre to the left side.
     */
    public Path leftSlantedQuad() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(halfWidth - halfPadding, padding);
        path.lineTo(halfWidth - halfPadding, halfHeight);
        path.lineTo(padding, height - padding * 1.7f);
        path.lineTo(padding, padding);
        path.close();
        return path;
    }

    /**
     * Mirror of leftSlantedQuad, with corners (505,10), (990,10), (990,983) and (505,500).
     */
    public Path rightSlantedQuad() {
        Path path = new Path();
        path.moveTo(halfWidth + halfPadding, padding);
        path.lineTo(width - padding, padding);
        path.lineTo(width - padding, height - padding * 1.7f);
        path.lineTo(halfWidth + halfPadding, halfHeight);
        path.lineTo(halfWidth + halfPadding, padding);
        path.close();
        return path;
    }

    /**
     * close() returns to (padding, 1.7 × padding), so the top edge is the diagonal; at 1000×1000
     * the corners are (10,17), (10,990), (495,990) and (495,505).
     */
    public Path leftWedge() {
        Path path = new Path();
        path.moveTo(padding, padding * 1.7f);
        path.lineTo(padding, height - padding);
        path.lineTo(halfWidth - halfPadding, height - padding);
        path.lineTo(halfWidth - halfPadding, halfHeight + halfPadding);
        path.close();
        return path;
    }

    /**
     * Mirror of leftWedge, with corners (990,17), (990,990), (505,990) and (505,505).
     */
    public Path rightWedge() {
        Path path = new Path();
        path.moveTo(width - padding, padding * 1.7f);
        path.lineTo(width - padding, height - padding);
        path.lineTo(halfWidth + halfPadding, height - padding);
        path.lineTo(halfWidth + halfPadding, halfHeight + halfPadding);
        path.close();
        return path;
    }

    /**
     * Corners (17,10), (990,10), (990,495) and (505,495); the closing edge is the diagonal that
     * faces leftTriangle.
     */
    public Path topWedge() {
        Path path = new Path();
        path.moveTo(padding * 1.7f, padding);
        path.lineTo(width - padding, padding);
        path.lineTo(width - padding, halfHeight - halfPadding);
        path.lineTo(halfWidth + halfPadding, halfHeight - halfPadding);
        path.close();
        return path;
    }

    /**
     * Mirror of topWedge below the centre, with corners (17,990), (990,990), (990,505) and
     * (505,505).
     */
    public Path bottomWedge() {
        Path path = new Path();
        path.moveTo(padding * 1.7f, height - padding);
        path.lineTo(width - padding, height - padding);
        path.lineTo(width - padding, halfHeight + halfPadding);
        path.lineTo(halfWidth + halfPadding, halfHeight + halfPadding);
        path.close();
        return path;
    }

    /**
     * At 1000×1000 with padding 10, the corners are (10,505), (493,505), (983,990) and (10,990);
     * the slanted edge faces rightTriangle in case 1.
     */
    public Path bottomLeftTrapezoid() {
        Path path = new Path();
        path.moveTo(padding, halfHeight + halfPadding);
        path.lineTo(halfWidth - padding * 0.7f, halfHeight + halfPadding);
        path.lineTo(width - padding * 0.7f - padding, height - padding);
        path.lineTo(padding, height - padding);
        path.lineTo(padding, halfHeight + padding);
        path.close();
        return path;
    }

    /**
     * Corners (10,17), (495,500) and (10,983) at 1000×1000 with padding 10.
     */
    public Path leftTriangle() {
        Path path = new Path();
        path.moveTo(padding, padding * 1.7f);
        path.lineTo(halfWidth - halfPadding, halfHeight);
        path.lineTo(padding, height - padding * 1.7f);
        path.close();

        return path;
    }

    /**
     * Corners (17,10), (983,10) and (500,495).
     */
    public Path topTriangle() {
        Path path = new Path();
        path.moveTo(padding * 1.7f, padding);
        path.lineTo(width - padding * 1.7f, padding);
        path.lineTo(halfWidth, halfHeight - halfPadding);
        path.close();
        return path;
    }

    /**
     * Corners (990,17), (990,983) and (505,500).
     */
    public Path rightTriangle() {
        Path path = new Path();
        path.moveTo(width - padding, padding * 0.7f + padding);
        path.lineTo(width - padding, height - padding * 0.7f - padding);
        path.lineTo(halfWidth + halfPadding, halfHeight);
        path.lineTo(width - padding, padding * 0.7f + padding);
        path.close();
        return path;
    }

    /**
     * Corners (500,507), (14.1,990) and (985.9,990). The apex sits 0.7 × padding below the centre,
     * while the side triangles' apexes sit at the centre height.
     */
    public Path bottomTriangle() {
        Path path = new Path();
        path.moveTo(halfWidth, halfHeight + padding * 0.7f);
        path.lineTo(padding * 1.41f, height - padding);
        path.lineTo(width - padding * 1.41f, height - padding);
        path.lineTo(halfWidth, halfHeight + padding * 0.7f);
        path.close();
        return path;
    }

    /**
     * Corners (10,10), (983,10) and (10,983) at 1000×1000 with padding 10.
     */
    public Path topLeftDiagonal() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(width - padding - padding * 0.7f, padding);
        path.lineTo(padding, height - padding * 0.7f - padding);
        path.lineTo(padding, padding);
        path.close();
        return path;
    }

    /**
     * Corners (17,10), (990,10) and (990,983).
     */
    public Path topRightDiagonal() {
        Path path = new Path();
        path.moveTo(padding * 1.7f, padding);
        path.lineTo(width - padding, padding);
        path.lineTo(width - padding, height - padding * 1.7f);
        path.close();
        return path;
    }

    /**
     * Corners (990,17), (990,990) and (17,990).
     */
    public Path bottomRightDiagonal() {
        Path path = new Path();
        path.moveTo(width - padding, padding * 1.7f);
        path.lineTo(width - padding, height - padding);
        path.lineTo(padding * 1.7f, height - padding);
        path.close();
        return path;
    }

    /**
     * Corners (10,17), (10,990) and (983,990).
     */
    public Path bottomLeftDiagonal() {
        Path path = new Path();
        path.moveTo(padding, padding * 1.7f);
        path.lineTo(padding, height - padding);
        path.lineTo(width - padding * 1.7f, height - padding);
        path.close();
        return path;
    }

    /**
     * Straight top edge to just left of centre, then a seam of four relative quadratic curves.
     * Each curve steps halfHeight / 2 down with its control point pushed ±halfWidth / 8 sideways,
     * so the seam bulges right and left around x = halfWidth − halfPadding.
     */
    public Path leftWaveHalf() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(halfWidth - halfPadding, padding);

        path.rQuadTo(halfWidth / 8, halfHeight / 4, 0, halfHeight / 2);
        path.rQuadTo(-halfWidth / 8, halfHeight / 4, 0, halfHeight / 2);
        path.rQuadTo(halfWidth / 8, halfHeight / 4, 0, halfHeight / 2);
        // The last step is 2 × padding shorter, so the seam ends at height − padding. Starting at
        // y = padding, the four steps add height − 2 × padding; at 1000×1000 that is 10 + 250 +
        // 250 + 250 + 230 = 990.
        path.rQuadTo(-halfWidth / 8, halfHeight / 4, 0, halfHeight / 2 - 2 * padding);

        path.lineTo(padding, height - padding);
        path.close();

        return path;
    }

    /**
     * Uses the same relative curves as leftWaveHalf, so its seam is the left seam shifted right by
     * padding (505 instead of 495 at 1000 wide), and the gap stays constant along the wave.
     */
    public Path rightWaveHalf() {
        Path path = new Path();
        path.moveTo(width - padding, padding);
        path.lineTo(halfWidth + halfPadding, padding);

        path.rQuadTo(halfWidth / 8, halfHeight / 4, 0, halfHeight / 2);
        path.rQuadTo(-halfWidth / 8, halfHeight / 4, 0, halfHeight / 2);
        path.rQuadTo(halfWidth / 8, halfHeight / 4, 0, halfHeight / 2);
        path.rQuadTo(-halfWidth / 8, halfHeight / 4, 0, halfHeight / 2 - 2 * padding);

        path.lineTo(width - padding, height - padding);
        path.close();

        return path;
    }

    /**
     * Runs along the top and down the right side to halfHeight − halfPadding, then waves leftwards
     * in four steps of halfWidth / 2, with control points offset ±halfHeight / 8 vertically.
     */
    public Path topWaveHalf() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(width - padding, padding);
        path.lineTo(width - padding, halfHeight - halfPadding);
        path.rQuadTo(-halfWidth / 4, halfHeight / 8, -halfWidth / 2, 0);
        path.rQuadTo(-halfWidth / 4, -halfHeight / 8, -halfWidth / 2, 0);
        path.rQuadTo(-halfWidth / 4, halfHeight / 8, -halfWidth / 2, 0);
        // 2 × padding shorter, so the seam ends at x = padding: at 1000 wide, 990 − 250 − 250 −
        // 250 − 230 = 10.
        path.rQuadTo(-halfWidth / 4, -halfHeight / 8, -halfWidth / 2 + 2 * padding, 0);
        path.close();
        return path;
    }

    /**
     * Same wave as topWaveHalf, but started halfPadding below the centre instead of above it,
     * keeping the two seams one padding apart.
     */
    public Path bottomWaveHalf() {
        Path path = new Path();

        path.moveTo(padding, height - padding);
        path.lineTo(width - padding, height - padding);
        path.lineTo(width - padding, halfHeight + halfPadding);
        path.rQuadTo(-halfWidth / 4, halfHeight / 8, -halfWidth / 2, 0);
        path.rQuadTo(-halfWidth / 4, -halfHeight / 8, -halfWidth / 2, 0);
        path.rQuadTo(-halfWidth / 4, halfHeight / 8, -halfWidth / 2, 0);
        path.rQuadTo(-halfWidth / 4, -halfHeight / 8, -halfWidth / 2 + 2 * padding, 0);
        path.close();
        return path;
    }

    /**
     * The left half minus a notch from x = halfWidth / 2 to the centre, between y = halfHeight / 2
     * and height − halfHeight / 2. At 1000×1000 the notch spans 250..495 by 250..750, and
     * centerRect fills 260..740 inside it.
     */
    public Path leftBracket() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(halfWidth - halfPadding, padding);
        path.lineTo(halfWidth - halfPadding, halfHeight / 2);
        path.lineTo(halfWidth / 2, halfHeight / 2);
        path.lineTo(halfWidth / 2, height - halfHeight / 2);
        path.lineTo(halfWidth - halfPadding, height - halfHeight / 2);
        path.lineTo(halfWidth - halfPadding, height - padding);
        path.lineTo(padding, height - padding);
        path.lineTo(padding, padding);
        path.close();

        return path;
    }

    /**
     * Mirror of leftBracket, with its notch spanning 505..750 by 250..750 at 1000×1000.
     */
    public Path rightBracket() {
        Path path = new Path();
        path.moveTo(halfWidth + halfPadding, padding);
        path.lineTo(width - padding, padding);
        path.lineTo(width - padding, height - padding);
        path.lineTo(halfWidth + halfPadding, height - padding);
        path.lineTo(halfWidth + halfPadding, height - halfHeight / 2);
        path.lineTo(width - halfWidth / 2, height - halfHeight / 2);
        path.lineTo(width - halfWidth / 2, halfHeight / 2);
        path.lineTo(halfWidth + halfPadding, halfHeight / 2);
        path.lineTo(halfWidth + halfPadding, padding);
        path.close();

        return path;
    }

    /**
     * The top half with a notch cut up from the centre to y = halfHeight / 2, between x =
     * halfWidth / 2 and width − halfWidth / 2. At 1000×1000 the lower edge steps from 495 up to
     * 250 across 250..750.
     */
    public Path topBracket() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(width - padding, padding);

        path.lineTo(width - padding, halfHeight - halfPadding);
        path.lineTo(width - halfWidth / 2, halfHeight - halfPadding);
        path.lineTo(width - halfWidth / 2, halfHeight / 2);
        path.lineTo(halfWidth / 2, halfHeight / 2);
        path.lineTo(halfWidth / 2, halfHeight - halfPadding);
        path.lineTo(padding, halfHeight - halfPadding);
        path.close();

        return path;
    }

    /**
     * Mirror of topBracket, with its upper edge stepping from 505 down to 750 across 250..750.
     */
    public Path bottomBracket() {
        Path path = new Path();
        path.moveTo(padding, height - padding);
        path.lineTo(width - padding, height - padding);
        path.lineTo(width - padding, halfHeight + halfPadding);
        path.lineTo(width - halfWidth / 2, halfHeight + halfPadding);
        path.lineTo(width - halfWidth / 2, height - halfHeight / 2);
        path.lineTo(halfWidth / 2, height - halfHeight / 2);
        path.lineTo(halfWidth / 2, halfHeight + halfPadding);
        path.lineTo(padding, halfHeight + halfPadding);
        path.close();

        return path;
    }

    /**
     * The top-left quarter with its inner corner square removed. At 1000×1000 with padding 10 the
     * corners are (10,10), (495,10), (495,250), (250,250), (250,495) and (10,495); centerRect
     * covers 260..740.
     */
    public Path topLeftCorner() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(halfWidth - halfPadding, padding);
        path.lineTo(halfWidth - halfPadding, halfHeight / 2);
        path.lineTo(halfWidth / 2, halfHeight / 2);
        path.lineTo(halfWidth / 2, halfHeight - halfPadding);
        path.lineTo(padding, halfHeight - halfPadding);
        path.close();

        return path;
    }

    /**
     * Mirror of topLeftCorner: (505,10), (990,10), (990,495), (750,495), (750,250) and (505,250).
     */
    public Path topRightCorner() {
        Path path = new Path();
        path.moveTo(halfWidth + halfPadding, padding);
        path.lineTo(width - padding, padding);
        path.lineTo(width - padding, halfHeight - halfPadding);
        path.lineTo(width - halfWidth / 2, halfHeight - halfPadding);
        path.lineTo(width - halfWidth / 2, halfHeight / 2);
        path.lineTo(halfWidth + halfPadding, halfHeight / 2);
        path.close();

        return path;
    }

    /**
     * Corners (10,990), (10,505), (250,505), (250,750), (495,750) and (495,990).
     */
    public Path bottomLeftCorner() {
        Path path = new Path();
        path.moveTo(padding, height - padding);
        path.lineTo(padding, halfHeight + halfPadding);

        path.lineTo(halfWidth / 2, halfHeight + halfPadding);
        path.lineTo(halfWidth / 2, height - halfHeight / 2);
        path.lineTo(halfWidth - halfPadding, height - halfHeight / 2);
        path.lineTo(halfWidth - halfPadding, height - padding);
        path.close();

        return path;
    }

    /**
     * Corners (990,990), (990,505), (750,505), (750,750), (505,750) and (505,990).
     */
    public Path bottomRightCorner() {
        Path path = new Path();
        path.moveTo(width - padding, height - padding);
        path.lineTo(width - padding, halfHeight + halfPadding);
        path.lineTo(width - halfWidth / 2, halfHeight + halfPadding);
        path.lineTo(width - halfWidth / 2, height - halfHeight / 2);
        path.lineTo(halfWidth + halfPadding, height - halfHeight / 2);
        path.lineTo(halfWidth + halfPadding, height - padding);
        path.close();

        return path;
    }

    /**
     * The left half with a semicircular bite. The oval box runs from a sixth to five sixths of
     * each dimension, 166.67..833.33 at 1000×1000.
     */
    public Path leftArcCut() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(halfWidth - halfPadding, padding);
        path.lineTo(halfWidth - halfPadding, halfHeight / 3);
        path.lineTo(halfWidth, halfHeight / 3);
        // Angles are in degrees from 3 o'clock, with positive sweeps clockwise on screen. The arc
        // starts at -90, the oval's top point (500,166.67), which the previous lineTo already
        // reaches, so arcTo adds no connecting segment. The -180 sweep traces the left side down
        // to (500,833.33).
        path.arcTo(new RectF(halfWidth / 3, halfHeight / 3, width - halfWidth / 3, height - halfHeight / 3), -90, -180);
        path.lineTo(halfWidth - halfPadding, height - halfHeight / 3);
        path.lineTo(halfWidth - halfPadding, height - padding);
        path.lineTo(padding, height - padding);
        path.lineTo(padding, padding);
        path.close();
        return path;
    }

    public Path rightArcCut() {
        Path path = new Path();
        path.moveTo(width - padding, padding);
        path.lineTo(halfWidth + halfPadding, padding);
        path.lineTo(halfWidth + halfPadding, halfHeight / 3);
        path.lineTo(halfWidth, halfHeight / 3);
        // A +180 sweep from the top runs round the right side of the same oval.
        path.arcTo(new RectF(halfWidth / 3, halfHeight / 3, width - halfWidth / 3, height - halfHeight / 3), -90, 180);
        path.lineTo(halfWidth + halfPadding, height - halfHeight / 3);
        path.lineTo(halfWidth + halfPadding, height - padding);
        path.lineTo(width - padding, height - padding);
        path.lineTo(width - padding, padding);
        path.close();
        return path;
    }

    public Path topArcCut() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(padding, halfHeight - halfPadding);
        path.lineTo(halfWidth / 3, halfHeight - halfPadding);
        path.lineTo(halfWidth / 3, halfHeight);
        // The previous lineTo ends at the oval's left point (166.67,500 at 1000×1000), which is
        // the -180 start. The +180 sweep passes over the top to (833.33,500).
        path.arcTo(new RectF(halfWidth / 3, halfHeight / 3, width - halfWidth / 3, height - halfHeight / 3), -180, 180);
        path.lineTo(width - halfWidth / 3, halfHeight - halfPadding);
        path.lineTo(width - padding, halfHeight - halfPadding);
        path.lineTo(width - padding, padding);
        path.close();
        return path;
    }

    public Path bottomArcCut() {
        Path path = new Path();
        path.moveTo(padding, height - padding);
        path.lineTo(padding, halfHeight + halfPadding);
        path.lineTo(halfWidth / 3, halfHeight + halfPadding);
        path.lineTo(halfWidth / 3, halfHeight);
        // The -180 sweep from the left point passes under the bottom of the oval to its right
        // point.
        path.arcTo(new RectF(halfWidth / 3, halfHeight / 3, width - halfWidth / 3, height - halfHeight / 3), -180, -180);
        path.lineTo(width - halfWidth / 3, halfHeight + halfPadding);
        path.lineTo(width - padding, halfHeight + halfPadding);
        path.lineTo(width - padding, height - padding);
        path.close();

        return path;
    }

    /**
     * The rectangle runs from a quarter to three quarters of each dimension, shrunk by padding on
     * every side.
     */
    public Path centerRect() {
        Path path = new Path();
        // At 1000×1000 with padding 10 this is (260,260) to (740,740), ten in from the 250 and 750
        // edges of the brackets and corners around it.
        path.addRect(new RectF(halfWidth / 2 + padding, halfHeight / 2 + padding,
                width - halfWidth / 2 - padding, height - halfHeight / 2 - padding), Path.Direction.CW);
        return path;
    }

    /**
     * The inner edge points in to x = halfWidth / 3 − padding at mid height: (156.67,500) at
     * 1000×1000, ten left of centerDiamond's left vertex at 166.67.
     */
    public Path leftNotch() {
        Path path = new Path();
        path.moveTo(padding, padding);

        path.lineTo(halfWidth - halfPadding, padding);
        path.lineTo(halfWidth - halfPadding, halfHeight / 3);
        path.lineTo(halfWidth / 3 - padding, halfHeight);
        path.lineTo(halfWidth - halfPadding, height - halfHeight / 3);
        path.lineTo(halfWidth - halfPadding, height - padding);
        path.lineTo(padding, height - padding);
        path.lineTo(padding, padding);
        path.close();

        return path;
    }

    /**
     * The point reaches width − halfWidth / 3 = 833.33 at 1000 wide, ten right of the diamond's
     * right vertex at 823.33.
     */
    public Path rightNotch() {
        Path path = new Path();
        path.moveTo(halfWidth + halfPadding, padding);
        path.lineTo(halfWidth + halfPadding, halfHeight / 3);
        path.lineTo(width - halfWidth / 3, halfHeight);
        path.lineTo(halfWidth + halfPadding, height - halfHeight / 3);
        path.lineTo(halfWidth + halfPadding, height - padding);
        path.lineTo(width - padding, height - padding);
        path.lineTo(width - padding, padding);
        path.lineTo(halfWidth + halfPadding, padding);
        path.close();

        return path;
    }

    /**
     * The lower edge peaks at (500,166.67) at 1000×1000, ten above the diamond's top vertex at
     * 176.67.
     */
    public Path topNotch() {
        Path path = new Path();
        path.moveTo(padding, padding);
        path.lineTo(padding, halfHeight - halfPadding);
        path.lineTo(halfWidth / 3, halfHeight - halfPadding);
        path.lineTo(halfWidth, halfHeight / 3);
        path.lineTo(width - halfWidth / 3, halfHeight - halfPadding);
        path.lineTo(width - padding, halfHeight - halfPadding);
        path.lineTo(width - padding, padding);
        path.close();
        return path;
    }

    /**
     * The upper edge dips to (500,833.33), ten below the diamond's bottom vertex at 823.33.
     */
    public Path bottomNotch() {
        Path path = new Path();
        path.moveTo(padding, height - padding);
        path.lineTo(padding, halfHeight + halfPadding);
        path.lineTo(halfWidth / 3, halfHeight + halfPadding);
        path.lineTo(halfWidth, height - halfHeight / 3);
        path.lineTo(width - halfWidth / 3, halfHeight + halfPadding);
        path.lineTo(width - padding, halfHeight + halfPadding);
        path.lineTo(width - padding, height - padding);
        path.close();
        return path;
    }

    /**
     * At 1000×1000 with padding 10 the vertices are (500,176.67), (166.67,500), (500,823.33) and
     * (823.33,500).
     */
    public Path centerDiamond() {
        Path path = new Path();
        // The diamond's vertices sit one sixth in from each edge, with the top and bottom points
        // pulled in by padding.
        path.moveTo(halfWidth, halfHeight / 3 + padding);
        path.lineTo(halfWidth / 3, halfHeight);
        path.lineTo(halfWidth, height - halfHeight / 3 - padding);
        path.lineTo(width - halfWidth / 3 - padding, halfHeight);
        path.lineTo(halfWidth, halfHeight / 3 + padding);
        path.close();
        return path;
    }

    /**
     * The radius depends only on halfWidth: 500 × 2 / 3 − 10 = 323.33 at 1000 wide with padding
     * 10, so it does not follow height on a non-square area.
     */
    public Path centerCircle() {
        Path path = new Path();
        path.addCircle(halfWidth, halfHeight, halfWidth * 2 / 3 - padding, Path.Direction.CW);

        return path;
    }

    // outer rectangle with a diamond-shaped hole
    public Path diamondFrame() {
        Path path = new Path();
        path.addRect(new RectF(padding, padding, width - padding, height - padding), Path.Direction.CCW);
        path.moveTo(halfWidth, halfHeight * 0.3f + padding);
        path.lineTo(halfWidth * 0.3f, halfHeight);
        path.lineTo(halfWidth, height - halfHeight * 0.3f - padding);
        path.lineTo(width - halfWidth * 0.3f - padding, halfHeight);
        path.lineTo(halfWidth, halfHeight * 0.3f + padding);
        path.close();
        // Even-odd filling leaves the diamond unfilled whatever the contour direction. At
        // 1000×1000 with padding 10 the hole's vertices are (500,160), (150,500), (500,840) and
        // (840,500), slightly outside centerDiamond's.
        path.setFillType(Path.FillType.EVEN_ODD);
        return path;
    }

    /**
     * No fill type is set, so the default winding rule applies. The rectangle is added
     * counter-clockwise and the 0-to-360 arc runs clockwise, so their windings cancel inside the
     * oval and leave a hole; adding both in the same direction would fill it.
     */
    public Path circleFrame() {
        Path path = new Path();
        RectF rectF1 = new RectF(padding, padding, width - padding, height - padding);
        RectF rectF2 = new RectF(halfWidth / 3, halfHeight / 3, width - halfWidth / 3, height - halfHeight / 3);
        path.addRect(rectF1, Path.Direction.CCW);
        path.addArc(rectF2, 0, 360);
        return path;
    }

    // outer rectangle with two circular holes on the diagonal
    public Path twoCircleFrame() {
        Path path = new Path();
        path.addRect(new RectF(padding, padding, width - padding, height - padding), Path.Direction.CCW);
        // Each circle's box spans roughly a quarter-plus region at its corner.
        RectF rectF1 = new RectF(padding * 2, padding * 2, width - halfWidth + padding * 3, height - halfHeight + padding * 3);
        RectF rectF2 = new RectF(width - halfWidth - padding * 3, height - halfHeight - padding * 3, width - padding * 2, height - padding * 2);
        path.addArc(rectF1, 0, 360);
        path.addArc(rectF2, 0, 360);
        // Even-odd keeps both circles as holes. At 1000×1000 with padding 10 the boxes span
        // 20..530 and 470..980, giving radius-255 circles centred at (275,275) and (725,725); the
        // centres are about 636 apart, so the holes do not overlap.
        path.setFillType(Path.FillType.EVEN_ODD);
        return path;
    }

    /**
     * The box spans 30..520 at 1000×1000 with padding 10, giving the same centre as
     * twoCircleFrame's first hole with radius 245, ten less.
     */
    public Path topLeftCircle() {
        Path path = new Path();
        RectF rectF1 = new RectF(padding * 3, padding * 3, width - halfWidth + padding * 2, height - halfHeight + padding * 2);

        path.addArc(rectF1, 0, 360);
        return path;
    }

    /**
     * The box spans 480..970, giving centre (725,725) and radius 245, ten inside the second hole.
     */
    public Path bottomRightCircle() {
        Path path = new Path();
        RectF rectF2 = new RectF(width - halfWidth - padding * 2, height - halfHeight - padding * 2, width - padding * 3, height - padding * 3);
        path.addArc(rectF2, 0, 360);
        return path;
    }

    /**
     * Four quadratic curves run from the top dip at (width / 2, height / 4 + padding) round the
     * right lobe, down to the tip and back up the left lobe. End points are pulled in by padding
     * relative to heartFrame's hole, for example the tip at 865 instead of 875 at 1000×1000.
     */
    public Path heart() {
        float left = width / 4;
        Path path = new Path();
        path.moveTo(width / 2, height / 4 + padding);
        path.quadTo(width - left, 0 + padding, width - width / 8 - padding, height / 4 - padding);
        path.quadTo(width - padding, height / 2, width / 2, height - height / 8 - padding);
        path.quadTo(0 + padding, height / 2, width / 8 + padding, height / 4 - padding);
        path.quadTo(left, 0 + padding, width / 2, height / 4 + padding);
        path.close();
        return path;
    }

    // outer rectangle with a heart-shaped hole
    public Path heartFrame() {
        Path path = new Path();
        float left = width/4;

        RectF outerRect = new RectF(width - padding, height - padding, padding, padding);
        path.addRect(outerRect, Path.Direction.CW);
        // The hole uses heart's curves without padding, so heart sits inside it. The control
        // points reach x = 0 and x = width, but at 1000×1000 the curves only span 100..900 across
        // and 125..875 down, inside the padded rectangle.
        path.moveTo(width / 2, height / 4);
        path.quadTo(width - left, 0, width - width / 8, height / 4);
        path.quadTo(width, height / 2, width / 2, height - height / 8);
        path.quadTo(0, height / 2, width / 8, height / 4);
        path.quadTo(left, 0, width / 2, height / 4);
        path.close();
        path.setFillType(Path.FillType.EVEN_ODD);
        return path;
    }
}
