/*
 * Checks the template grid: a leading run of PuzzlePaths items whose piece counts climb from 2 to
 * 5, followed by every layout PuzzleLayoutFactory makes for 2 to 9 pieces, slant ones first. Cells
 * are drawn into 120 by 120 bitmaps to prove something is painted and that a recycled cell redraws
 * its new item. pick taps a cell, checks the photo count the picker was asked for, answers it with
 * two photos and returns the collage intent that follows, optionally recreating the screen in
 * between.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.model.PuzzlePaths;
import com.lordavia.photocollage.ui.view.layout.PuzzleLayoutFactory;
import com.lordavia.photocollage.ui.view.layout.SlantThemeLayout;
import com.lordavia.photocollage.ui.view.layout.StraightThemeLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * NATIVE graphics mode makes drawing produce real pixels, which the colour counts and bitmap
 * comparisons read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelActivityTest {

    /** Draws one grid cell at 120 x 120 and counts its colours. */
    private static int coloursOf(ListAdapter adapter, int position, GridView grid) {
        Bitmap bitmap = draw(adapter.getView(position, null, grid));
        HashSet<Integer> colours = new HashSet<>();
        // Every third pixel on each axis, 40 by 40 samples; more than one distinct colour means
        // the cell is not a flat fill.
        for (int x = 0; x < 120; x += 3) {
            for (int y = 0; y < 120; y += 3) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours.size();
    }

    private static Bitmap draw(View cell) {
        int spec = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        // An exact 120 pixel spec on both axes fixes the size whatever the cell's layout params
        // say; layout must follow before draw.
        cell.measure(spec, spec);
        cell.layout(0, 0, 120, 120);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps a template and answers the picker it opens with two photos, to the screen recreated when turned is given. */
    private static Intent pick(ModelActivity activity, GridView grid, int position, int expectedCount,
                               ActivityController<ModelActivity> turned) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(expectedCount, picker.getIntExtra("MAX_COUNT", 0));
        // Recreating after the picker starts makes the result land on the new instance, which then
        // has to launch the collage itself.
        if (turned != null) {
            activity = turned.recreate().get();
        }
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        shadowOf(Looper.getMainLooper()).idle();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        // Two paths are returned even when up to nine were allowed, and both must reach the
        // collage unchanged.
        assertEquals(photos, collage.getStringArrayListExtra("photo_paths_list"));
        return collage;
    }

    @Test
    public void gridListsFunTemplatesThenLayoutsAndOpensTheirCollages() {
        ActivityController<ModelActivity> controller = Robolectric.buildActivity(ModelActivity.class).setup();
        ModelActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();

        List<PuzzleLayout> layouts = new ArrayList<>();
        for (boolean slant : new boolean[]{true, false}) {
            for (int count = 2; count <= 9; count++) {
                layouts.addAll(PuzzleLayoutFactory.createLayouts(count, slant));
            }
        }
        int fun = 0;
        int pieces = 2;
        // Walks the leading PuzzlePaths items; each count must equal the previous or exceed it by
        // one, so 2, 2, 3, 4, 5 passes but 2, 4 fails.
        while (adapter.getItem(fun) instanceof PuzzlePaths) {
            int count = ((PuzzlePaths) adapter.getItem(fun)).getPieceCount();
            assertTrue(count == pieces || count == pieces + 1);
            pieces = count;
            fun++;
        }
        assertEquals(5, pieces);
        // Everything after the fun templates must be exactly the factory layouts, in the same
        // order.
        assertEquals(fun + layouts.size(), adapter.getCount());
        for (int i = 0; i < layouts.size(); i++) {
            PuzzleLayout expected = layouts.get(i);
            PuzzleLayout shown = (PuzzleLayout) adapter.getItem(fun + i);
            // Layouts are compared by their d() and i() values, not by reference.
            assertEquals(expected.d(), shown.d());
            assertEquals(expected.i(), shown.i());
        }
        assertTrue(coloursOf(adapter, 0, grid) > 1);
        assertTrue(coloursOf(adapter, fun, grid) > 1);
        // A cell scrolled away and reused for another fun template draws that template.
        View cell = adapter.getView(0, null, grid);
        // The cell made for position 0 is drawn, then handed back as the convertView for the last
        // fun template; its drawing must match a freshly inflated cell, so a reused view may not
        // keep the old template.
        draw(cell);
        Bitmap reused = draw(adapter.getView(fun - 1, cell, grid));
        assertTrue(reused.sameAs(draw(adapter.getView(fun - 1, null, grid))));

        PuzzlePaths template = (PuzzlePaths) adapter.getItem(fun - 1);
        // The last fun template has five pieces, so the picker is asked for five and the collage
        // gets area size 5 and that template's theme id.
        Intent funCollage = pick(activity, grid, fun - 1, 5, null);
        assertEquals(FunCollageActivity.class.getName(), funCollage.getComponent().getClassName());
        assertEquals(5, funCollage.getIntExtra("area_size", 0));
        assertEquals(template.getThemeId(), funCollage.getIntExtra("theme_id", -1));

        // Index of the last layout, the straight one from createLayouts(9, false), so its picker
        // allows nine.
        int straight = layouts.size() - 1;
        Intent grid9 = pick(activity, grid, fun + straight, 9, null);
        assertEquals(EasyCollageActivity.class.getName(), grid9.getComponent().getClassName());
        assertFalse(grid9.getBooleanExtra("isSlant", true));
        assertEquals(((StraightThemeLayout) layouts.get(straight)).getTheme(), grid9.getIntExtra("theme_id", -1));

        // The screen is recreated while the picker is open.
        Intent slant2 = pick(activity, grid, fun, 2, controller);
        // Position fun is the first slant layout, with two pieces, and this time the result
        // reaches a recreated screen.
        assertEquals(EasyCollageActivity.class.getName(), slant2.getComponent().getClassName());
        assertTrue(slant2.getBooleanExtra("isSlant", false));
        assertEquals(2, slant2.getIntExtra("area_size", 0));
        assertEquals(((SlantThemeLayout) layouts.get(0)).getTheme(), slant2.getIntExtra("theme_id", -1));
    }
}
