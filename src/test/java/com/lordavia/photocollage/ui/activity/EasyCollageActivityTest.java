/*
 * Runs the template collage screen in native graphics mode with generated solid-colour photos and
 * checks the results by reading pixels. Taps go through the window's decor view, so hit-testing is
 * real. Positions are given in 160ths of half the view's width: 0..160 is the top-left cell of the
 * 2x2 layout and 160 itself lies on the dividing line. Clicks, taps and activity results are
 * followed by idling the main looper before any assert.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.flask.colorpicker.ColorPickerView;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.view.layout.PuzzleLayoutFactory;
import com.lordavia.photocollage.ui.view.layout.SlantThemeLayout;
import com.lordavia.photocollage.ui.view.layout.StraightThemeLayout;
import com.lordavia.photocollage.util.ImageUtil;
import com.lordavia.photocollage.util.PhotoFiles;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasyCollageActivityTest {

    /** A 100x100 photo of one colour; with a second colour, its top-left block 25 wide and 50 high. */
    private static String photo(String name, int color, int block) throws Exception {
        // 100x100 pixels, so the 25x50 block covers a quarter of the width and half the height of
        // whichever cell shows it.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint paint = new Paint();
        paint.setColor(block);
        new Canvas(bitmap).drawRect(0, 0, 25, 50, paint);
        // The returned path is what the intent carries; PNG is lossless, so the asserted colours
        // survive exactly.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static String photo(String name, int color) throws Exception {
        // With the block in the photo's own colour the rectangle cannot be seen, so the photo is
        // uniform.
        return photo(name, color, color);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen with a 4-cell layout the way the templates grid does. */
    private static EasyCollageActivity open(boolean slant, String... paths) {
        // The first 4-photo layout; its theme is read from the concrete class the factory
        // returned, so the cast depends on the slant flag.
        PuzzleLayout layout = PuzzleLayoutFactory.createLayouts(4, slant).get(0);
        int theme = slant ? ((SlantThemeLayout) layout).getTheme() : ((StraightThemeLayout) layout).getTheme();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyCollageActivity.class)
                .putStringArrayListExtra("photo_paths_list", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("theme_id", theme).putExtra("area_size", layout.d()).putExtra("isSlant", layout.i());
        EasyCollageActivity activity = Robolectric.buildActivity(EasyCollageActivity.class, intent).setup().get();
        // setup runs the lifecycle, and the extra idle lets work posted during it run before a
        // test draws or taps.
        idle();
        return activity;
    }

    private static f puzzle(EasyCollageActivity activity) {
        return (f) activity.findViewById(R.id.puzzle_view);
    }

    private static void click(EasyCollageActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** What the puzzle view shows now, selection included. */
    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixel at (x, y) given in 160ths of half the picture's width (a cell of the 2x2 grid). */
    private static int at(Bitmap bitmap, float x, float y) {
        // Example: on a 640-pixel-wide bitmap the unit is 2, so at(bitmap, 240, 80) reads pixel
        // (480, 160), the centre of the top-right cell.
        float unit = bitmap.getWidth() / 2f / 160;
        return bitmap.getPixel((int) (x * unit), (int) (y * unit));
    }

    /** A tap at (x, y) in 160ths of half the puzzle's width, through the screen's window. */
    private static void tap(EasyCollageActivity activity, float x, float y) {
        f view = puzzle(activity);
        int[] origin = new int[2];
        // The view's offset in the window is added so that view-relative positions become the
        // coordinates the decor view expects.
        view.getLocationInWindow(origin);
        float unit = view.getWidth() / 2f / 160;
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, origin[0] + x * unit, origin[1] + y * unit, 0));
        // Down and up at the same point 50 ms apart, so the view sees a short tap and not a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, origin[0] + x * unit, origin[1] + y * unit, 0));
        idle();
    }

    @Test
    public void fillsEveryCellOfStraightAndSlantLayoutsReusingPhotosInTurn() throws Exception {
        String red = photo("red.png", Color.RED), green = photo("green.png", Color.GREEN), blue = photo("blue.png", Color.BLUE);
        for (boolean slant : new boolean[]{false, true}) {
            // Three photos for four cells: the fourth cell reuses the first photo, so red appears
            // twice.
            f view = puzzle(open(slant, red, green, blue));
            assertEquals(view.getWidth(), view.getHeight());
            assertTrue(view.getWidth() > 0);
            // Both lists are sorted because only which paths are used, and how often, is checked
            // here; cell order is checked by the pixel loop below.
            List<String> paths = new ArrayList<>(f.a_4.values());
            Collections.sort(paths);
            List<String> expectedPaths = Arrays.asList(red, green, blue, red);
            Collections.sort(expectedPaths);
            assertEquals(expectedPaths, paths);
            Bitmap picture = ImageUtil.captureBitmap(view);
            PuzzleLayout layout = PuzzleLayoutFactory.getPuzzleLayout(4, 0, slant);
            int[] expected = {Color.RED, Color.GREEN, Color.BLUE, Color.RED};
            for (int i = 0; i < 4; i++) {
                float[] c = layout.getCell(i);
                // The average of the cell's four corners, as fractions of the picture. Example:
                // corners (0,0), (0.5,0), (0.5,0.5) and (0,0.5) give (0.25, 0.25).
                float x = (c[0] + c[2] + c[4] + c[6]) / 4, y = (c[1] + c[3] + c[5] + c[7]) / 4;
                assertEquals("cell " + i, expected[i], picture.getPixel((int) (x * picture.getWidth()), (int) (y * picture.getHeight())));
            }
        }
    }

    @Test
    public void pieceButtonsNeedASelectionThenRotateFlipAndZoomTheTappedCell() throws Exception {
        EasyCollageActivity activity = open(false, photo("marked.png", Color.RED, Color.BLUE), photo("green.png", Color.GREEN));
        // With nothing selected, each piece button must show exactly one toast with the no-picture
        // message.
        for (int id : new int[]{R.id.btn_replace, R.id.btn_rotate, R.id.btn_flip_horizontal, R.id.btn_flip_vertical,
                R.id.btn_scale_big, R.id.btn_scale_small, R.id.btn_edit_image}) {
            int toasts = ShadowToast.shownToastCount();
            click(activity, id);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.msg_no_picture_to_operate), ShadowToast.getTextOfLatestToast());
        }
        // Neither replace nor edit has started any activity while no piece was selected.
        assertNull(shadowOf(activity).getNextStartedActivity());

        f view = puzzle(activity);
        Bitmap before = shot(view);
        // the blue block fills x 0..40, y 0..80 of the top-left cell (0..160)
        assertEquals(Color.BLUE, at(before, 20, 40));
        // (100, 100) lies inside the top-left cell, so this tap selects that cell's piece.
        tap(activity, 100, 100);
        assertTrue(view.getHandlingPiece() != null);
        click(activity, R.id.btn_flip_horizontal);
        // The horizontal flip mirrors the block inside the cell: x 0..40 becomes 120..160, so the
        // old spot now reads red.
        assertEquals(Color.BLUE, at(shot(view), 140, 40));
        assertEquals(Color.RED, at(shot(view), 20, 40));
        click(activity, R.id.btn_flip_vertical);
        // The vertical flip then moves the block from y 0..80 to y 80..160.
        assertEquals(Color.BLUE, at(shot(view), 140, 120));
        assertEquals(Color.RED, at(shot(view), 140, 40));
        // a quarter turn clockwise about the cell's middle takes x 120..160, y 80..160 to x 0..80, y 120..160
        click(activity, R.id.btn_rotate);
        assertEquals(Color.BLUE, at(shot(view), 40, 140));
        assertEquals(Color.RED, at(shot(view), 140, 120));
        // (40, 126) lies just inside the rotated block's top edge at y 120 and serves as the probe
        // for zooming.
        assertEquals(Color.BLUE, at(shot(view), 40, 126));
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.btn_scale_big);
        }
        // Three zoom-in steps push the block's top edge past y 126, so the probe reads red; the
        // same number of zoom-out steps restores blue.
        assertEquals(Color.RED, at(shot(view), 40, 126));
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.btn_scale_small);
        }
        assertEquals(Color.BLUE, at(shot(view), 40, 126));
        // the other cells did not move
        Bitmap after = shot(view);
        // (240, 80) and (80, 240) are the centres of the top-right and bottom-left cells.
        assertEquals(at(before, 240, 80), at(after, 240, 80));
        assertEquals(at(before, 80, 240), at(after, 80, 240));
    }

    @Test
    public void replaceAndEditorResultGoIntoTheSelectedCellAndPathMap() throws Exception {
        String red = photo("red.png", Color.RED);
        EasyCollageActivity activity = open(false, red);
        f view = puzzle(activity);
        // With a single photo every cell is red; this selects the top-right cell.
        tap(activity, 240, 80);
        click(activity, R.id.btn_replace);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        String yellow = photo("yellow.png", Color.YELLOW);
        // Answering the picker with one yellow path replaces only the selected piece, and both
        // view.a and f.a_4 then give the new path for it.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(yellow))));
        idle();
        assertEquals(Color.YELLOW, at(shot(view), 240, 80));
        assertEquals(Color.RED, at(shot(view), 80, 80));
        assertEquals(yellow, view.a(view.getHandlingPiece()));
        assertEquals(yellow, f.a_4.get(view.getHandlingPiece()));

        click(activity, R.id.btn_edit_image);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PicEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(yellow, edit.intent.getStringExtra("intent_img_path"));
        assertTrue(edit.intent.getBooleanExtra("in_callback", false));
        String edited = photo("edited.png", Color.MAGENTA);
        // The editor's answer carries result code 106 and the edited file's path under
        // intent_img_path.
        shadowOf(activity).receiveResult(edit.intent, 106, new Intent().putExtra("intent_img_path", edited));
        idle();
        assertEquals(Color.MAGENTA, at(shot(view), 240, 80));
        assertEquals(edited, f.a_4.get(view.getHandlingPiece()));
        // Still four entries, so a replacement overwrites the piece's entry rather than adding
        // one.
        assertEquals(4, f.a_4.size());
    }

    @Test
    public void borderColourWheelRecoloursTheLinesAndCancelKeepsThem() throws Exception {
        EasyCollageActivity activity = open(false, photo("blue.png", Color.BLUE));
        f view = puzzle(activity);
        // (160, 80) lies on the vertical dividing line, which is drawn white by default.
        assertEquals(Color.WHITE, at(ImageUtil.captureBitmap(view), 160, 80));

        click(activity, R.id.btn_border);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A touch on the wheel's right rim, which yields red as the asserts below show.
        touch(dialog, 1, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Bitmap picture = ImageUtil.captureBitmap(view);
        assertEquals(Color.RED, at(picture, 160, 80));
        assertEquals(Color.RED, at(picture, 80, 160));
        // (80, 80) is inside a cell, so the photo stays blue and only the lines take the new
        // colour.
        assertEquals(Color.BLUE, at(picture, 80, 80));

        click(activity, R.id.btn_border);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reopened dialog starts from the colour applied last.
        assertEquals(Color.RED, find(dialog).getSelectedColor());
        touch(dialog, -1, 0);
        // The negative button discards the pick from the left rim, so the lines stay red.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Color.RED, at(ImageUtil.captureBitmap(view), 160, 80));
    }

    private static ColorPickerView find(AlertDialog dialog) {
        // The wheel is the first child of the AppCompat custom-view slot in the dialog.
        return (ColorPickerView) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }

    /** A touch on the wheel's rim in direction (dx, dy) from its middle. */
    private static void touch(AlertDialog dialog, int dx, int dy) {
        ColorPickerView wheel = find(dialog);
        float r = wheel.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at 95% of the radius, just inside the rim; no down event comes before
        // it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r + dx * r * 0.95f, r + dy * r * 0.95f, 0));
        idle();
    }

    @Test
    public void saveAsksForStorageThenWritesTheCollageAndOpensTheEditor() throws Exception {
        EasyCollageActivity activity = open(false, photo("green.png", Color.GREEN));
        File dir = PhotoFiles.getAppDir();
        click(activity, R.id.tv_save);
        // The first save only requests the storage permission: nothing is written and the screen
        // stays open.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, dir.list().length);
        assertFalse(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A piece is selected before the grant, so the save below runs while a piece is being
        // handled.
        tap(activity, 80, 80);
        // The result is delivered directly with request code 105. No idle comes before the
        // asserts, so writing the file and starting the editor happen within this call.
        activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), editor.getComponent().getClassName());
        File saved = new File(editor.getStringExtra("intent_img_path"));
        assertEquals(dir, saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The file is as wide as the puzzle view, so the 160ths grid used by at applies to it too.
        assertEquals(puzzle(activity).getWidth(), picture.getWidth());
        assertEquals(Color.GREEN, at(picture, 80, 80));
        assertEquals(Color.GREEN, at(picture, 240, 240));
        assertEquals(Color.WHITE, at(picture, 160, 80));
        // Once the file has been handed to the editor, the screen finishes.
        assertTrue(activity.isFinishing());
    }
}
