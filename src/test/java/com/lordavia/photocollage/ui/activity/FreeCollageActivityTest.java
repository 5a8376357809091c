/*
 * Drives the free-form collage screen on a 360x640 dp screen at xxhdpi, which makes it 1080 pixels
 * wide, with photo views 400 pixels square. start loads three readable photos and one unreadable
 * path, then waits for the loading dialog to close. The tests then use touch, the bottom shape
 * menu, popup sliders and the picker and editor round trips, and judge each result by counting
 * near-colour pixels in views drawn to bitmaps. idle advances the main looper's clock by one
 * second each time, so animations and delayed posts finish before an assert.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.util.PhotoFiles;
import com.lordavia.photocollage.util.ViewCapture;

import net.grobas.view.PolygonImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FreeCollageActivityTest {
    /**
     * The colours differ enough in at least one channel that the near() tolerance of 24 never
     * mixes them up; FRAME is the selection outline colour checked after a tap.
     */
    private static final int BROWN = 0xFF804000, TEAL = 0xFF408080, OLIVE = 0xFF808040, PLUM = 0xFF604080,
            SAND = 0xFFC0A060, FRAME = 0xFFFF4081;
    /**
     * Set by start(), which every test calls first.
     */
    private FreeCollageActivity activity;
    private FrameLayout canvas;

    /** A 200x200 photo of one colour; a JPEG where the name says so, else a PNG. */
    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        // c.jpg is saved as JPEG, which has no alpha channel; the save test's last check depends
        // on that.
        bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Opens the screen as the home screen does, with three photos and a path that cannot be read. */
    private void start() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo("a.png", BROWN), photo("b.png", TEAL),
                "/sdcard/none.jpg", photo("c.jpg", OLIVE)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCollageActivity.class)
                .putStringArrayListExtra("photo_paths_list", paths);
        activity = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Real sleeps between idles give work running outside the looper time to finish; the loop
        // gives up after 3000 rounds of 10 ms and the assert then fails.
        for (int i = 0; i < 3000 && loading.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(loading.isShowing());
        canvas = (FrameLayout) activity.findViewById(R.id.frame_layout);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private void click(int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private PolygonImageView photoView(int index) {
        return (PolygonImageView) canvas.getChildAt(index);
    }

    private static View popup() {
        // The popup is found through the application shadow; the latest one is the slider or paper
        // panel opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void slide(int progress) {
        ((SeekBar) popup().findViewById(R.id.seekbar)).setProgress(progress);
        idle();
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean near(int expected, int actual) {
        // Fully transparent pixels never match, and each channel may differ by less than 24, which
        // leaves room for antialiasing and JPEG rounding.
        return Color.alpha(actual) > 0 && Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static void assertColor(int expected, int actual) {
        // On failure the message is the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    /** Pixels of {@code color} that the view draws in columns [x0, x1) and rows [y0, y1). */
    private static int count(View view, int color, int x0, int x1, int y0, int y1) {
        Bitmap bitmap = drawn(view);
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += near(color, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static int count(View view, int color) {
        return count(view, color, 0, view.getWidth(), 0, view.getHeight());
    }

    /** One touch event; xy holds each finger's position in the view. */
    private static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, so half its length is the pointer count; each pointer's id equals
        // its index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0; between calls only the action and the coordinates
        // change.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    private static void tap(View view) {
        // (200, 200) is the centre of a 400-pixel photo view.
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_UP, 200, 200);
    }

    private void assertMenuShown(boolean shown) {
        View menu = activity.findViewById(R.id.bottom_shape_menu);
        // Hidden means pushed down by the menu's own height and shown means a translation of 0,
        // each within half a pixel.
        assertEquals(shown ? 0 : menu.getHeight(), menu.getTranslationY(), 0.5);
    }

    @Test
    public void showsReadablePhotosAsPolygonsAtTheirPlaces() throws Exception {
        start();
        assertEquals(3, canvas.getChildCount());
        int[] colors = {BROWN, TEAL, OLIVE};
        // Example: the second photo is right-aligned at x 1080 - 400 = 680, and the third is
        // centred at x 540 - 200 = 340, y 960 - 400 = 560.
        int[][] places = {{0, 200}, {1080 - 400, 220}, {540 - 200, 960 - 400}};
        Bitmap shown = ViewCapture.captureView(canvas);
        for (int i = 0; i < 3; i++) {
            assertEquals(places[i][0], photoView(i).getX(), 0);
            assertEquals(places[i][1], photoView(i).getY(), 0);
            // Adding 200 samples the centre of each view in the captured canvas.
            assertColor(colors[i], shown.getPixel(places[i][0] + 200, places[i][1] + 200));
            // Inside the polygon only: the view's corners stay clear.
            assertEquals(0, drawn(photoView(i)).getPixel(2, 2));
        }
        assertMenuShown(false);
    }

    @Test
    public void dragMovesPinchScalesAndTurnsTapSelects() throws Exception {
        start();
        PolygonImageView first = photoView(0);
        touch(first, MotionEvent.ACTION_DOWN, 200, 200);
        // A one-finger move of (100, 50) shifts the first view from (0, 200) to (100, 250).
        touch(first, MotionEvent.ACTION_MOVE, 300, 250);
        touch(first, MotionEvent.ACTION_UP, 300, 250);
        assertEquals(100, first.getX(), 0.5);
        assertEquals(250, first.getY(), 0.5);

        // The second finger goes from 100 px right of the first to 150 px below it.
        PolygonImageView second = photoView(1);
        touch(second, MotionEvent.ACTION_DOWN, 200, 200);
        // Pointer 1 going down: its index is shifted into the action bits.
        touch(second, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 200, 300, 200);
        touch(second, MotionEvent.ACTION_MOVE, 200, 200, 200, 350);
        touch(second, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 200, 200, 350);
        touch(second, MotionEvent.ACTION_UP, 200, 200);
        // The distance between the fingers grows from 100 to 150 pixels, giving a scale of 1.5,
        // and the line between them turns from rightward to downward, a turn of 90 degrees.
        assertEquals(1.5f, second.getScaleX(), 0.01);
        assertEquals(1.5f, second.getScaleY(), 0.01);
        assertEquals(90, second.getRotation(), 0.5);
        // Scaling and rotating leave getX unchanged, so it still reads 680.
        assertEquals(680, second.getX(), 0.5);
        // A gesture with movement does not open the menu; only the tap below does.
        assertMenuShown(false);

        tap(second);
        assertMenuShown(true);
        assertColor(FRAME, drawn(second).getPixel(2, 2));
        // The frame moves to the photo tapped next.
        tap(first);
        // Only one photo is selected at a time, so the previous frame's corner becomes clear
        // again.
        assertEquals(0, drawn(second).getPixel(2, 2));
        assertColor(FRAME, drawn(first).getPixel(2, 2));
    }
    /** The selected photo's drawn area against {@code square}. */
    private static float area(View view, float square) {
        // Only BROWN pixels are counted, so this measures the first photo alone.
        return count(view, BROWN) / square;
    }

    @Test
    public void styleMenuChangesTheSelectedOutline() throws Exception {
        start();
        PolygonImageView view = photoView(0);
        tap(view);
        click(R.id.shape_style);
        // Areas against the first square: 5 corners 1.19, a star of ratio 0.5 0.73, of ratio 0.9 1.32.
        float square = count(view, BROWN);
        click(R.id.shape_vertex);
        slide(5);
        assertEquals(1.19, area(view, square), 0.04);
        click(R.id.shape_star);
        assertEquals(0.73, area(view, square), 0.04);
        slide(9);
        assertEquals(1.32, area(view, square), 0.04);
        click(R.id.shape_reg);
        // Returning to the regular shape gives the five-corner area again, so the corner count
        // survives the switch to star and back.
        assertEquals(1.19, area(view, square), 0.04);
        // The slider that comes with the regular shape rounds its corners.
        slide(60);
        float round = area(view, square);
        // Rounding the corners cuts area, taking the ratio from 1.19 to below 1.17.
        assertTrue(round < 1.17);

        click(R.id.shape_paper);
        float paper = area(view, square);
        click(popup(), R.id.shape_paper_1);
        float paper1 = area(view, square);
        click(popup(), R.id.shape_paper_2);
        float paper2 = area(view, square);
        // Each paper outline must change the area by more than 0.03 of the square compared with
        // the step before; on failure the message prints all three ratios.
        assertTrue(paper + " " + paper1 + " " + paper2, Math.abs(paper - round) > 0.03
                && Math.abs(paper1 - paper) > 0.03 && Math.abs(paper2 - paper1) > 0.03);
        // Other photos keep their square.
        assertEquals(square, count(photoView(1), TEAL), square * 0.02);
    }

    @Test
    public void borderAndShadowMenus() throws Exception {
        start();
        PolygonImageView view = photoView(0);
        tap(view);
        click(R.id.shape_border);
        // Turning the border on draws white pixels; the fourth swatch then replaces every white
        // pixel with green.
        assertTrue(count(view, Color.WHITE) > 0);
        ViewGroup colors = (ViewGroup) activity.findViewById(R.id.color_list_layout);
        // Eight preset swatches; the counts below show child 3 gives green and child 4 gives blue.
        assertEquals(8, colors.getChildCount());
        colors.getChildAt(3).performClick();
        int green = count(view, Color.GREEN);
        assertTrue(green > 0);
        assertEquals(0, count(view, Color.WHITE));
        click(R.id.shape_border_size);
        slide(20);
        // At 20 the slider must more than quadruple the number of green border pixels.
        assertTrue(count(view, Color.GREEN) > 4 * green);

        click(R.id.more_color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = wheel(dialog.getWindow().getDecorView());
        // The top of the wheel is hue 90 at full saturation.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 1);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picked hue replaces green completely and keeps the thicker border set by the slider.
        assertTrue(count(view, Color.HSVToColor(new float[]{90, 1, 1})) > 4 * green);
        assertEquals(0, count(view, Color.GREEN));

        // Back closes the menu, so the photo has to be tapped again before the shadow menu is
        // opened.
        click(R.id.iv_back);
        assertMenuShown(false);
        tap(view);
        click(R.id.shape_shadow);
        // The shadow starts black; the fifth swatch turns it blue.
        assertTrue(count(view, Color.BLACK) > 0);
        ((ViewGroup) activity.findViewById(R.id.color_list_layout)).getChildAt(4).performClick();
        int blue = count(view, Color.BLUE);
        assertTrue(blue > 0);
        assertEquals(0, count(view, Color.BLACK));
        int photo = count(view, BROWN);
        click(R.id.shape_shadow_radius);
        slide(25);
        // A wider shadow, and the polygon shrinks to make room for it.
        assertTrue(count(view, Color.BLUE) > 2 * blue);
        assertTrue(count(view, BROWN) < 0.9 * photo);
        click(popup(), R.id.shape_shadow_offsetX);
        // With offset X the right half of the 400-pixel view holds more than 1.3 times the blue
        // pixels of the left half; offset Y does the same for the bottom half against the top.
        assertTrue(count(view, Color.BLUE, 200, 400, 0, 400) > 1.3 * count(view, Color.BLUE, 0, 200, 0, 400));
        click(popup(), R.id.shape_shadow_offsetY);
        assertTrue(count(view, Color.BLUE, 0, 400, 200, 400) > 1.3 * count(view, Color.BLUE, 0, 400, 0, 200));
        // A colour picked afterwards keeps the slider's radius.
        ((ViewGroup) activity.findViewById(R.id.color_list_layout)).getChildAt(4).performClick();
        assertTrue(count(view, Color.BLUE) > 2 * blue);
        // The size slider hides the offsets again.
        click(R.id.iv_back);
        tap(view);
        click(R.id.shape_border);
        click(R.id.shape_border_size);
        // The size slider opened from the border menu hides the offset buttons that the shadow
        // menu showed.
        assertEquals(View.GONE, popup().findViewById(R.id.shape_shadow_offsetX).getVisibility());
    }

    /** Answers the picker that the screen started last with one photo. */
    private void pick(String path) {
        // getNextStartedActivity removes the intent it returns, so each call matches exactly one
        // launch.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(path))));
        idle();
    }

    @Test
    public void replaceAddBackgroundDeleteAndHide() throws Exception {
        start();
        PolygonImageView view = photoView(0);
        tap(view);
        click(R.id.repalce_picture);
        // The selected view moves to the top of the drawing order: it was child 0 of three and
        // becomes child 2.
        click(R.id.img_stick);
        assertSame(view, canvas.getChildAt(2));
        click(R.id.select_img);
        String plum = photo("d.png", PLUM);
        pick(plum);
        // Replacing through the picker changes what the view draws at its centre.
        assertColor(PLUM, drawn(view).getPixel(200, 200));
        click(R.id.edit_img);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(plum, edit.getStringExtra("intent_img_path"));
        assertTrue(edit.getBooleanExtra("in_callback", false));
        // Result code 106 with a new path makes the view show the edited SAND photo.
        shadowOf(activity).receiveResult(edit, 106, new Intent().putExtra("intent_img_path", photo("e.png", SAND)));
        idle();
        assertColor(SAND, drawn(view).getPixel(200, 200));

        // A star of 5 points, upright: its top point is photo, the notch beside it is not.
        click(R.id.add_pic);
        PolygonImageView added = photoView(3);
        // The added view is placed at (340, 560), the same centred spot as the third loaded photo.
        assertEquals(340, added.getX(), 0);
        assertEquals(560, added.getY(), 0);
        pick(photo("f.png", TEAL));
        Bitmap star = drawn(added);
        assertColor(TEAL, star.getPixel(200, 80));
        // (200, 80) lies on the vertical axis just below the top point; (270, 103) falls in the
        // notch to its right.
        assertFalse(near(TEAL, star.getPixel(270, 103)));

        // Thumbnails of the 3 photos loaded and of the 2 picked, then the 10 bundled pictures.
        click(R.id.change_layout_bg);
        ViewGroup backgrounds = (ViewGroup) activity.findViewById(R.id.layout_bg_list);
        // 15 = 3 loaded + 2 picked + 10 bundled; the unreadable path and the edited file add no
        // thumbnail.
        assertEquals(15, backgrounds.getChildCount());
        backgrounds.getChildAt(1).performClick();
        // Thumbnail 1 is the second loaded photo, TEAL; (1070, 1500) is a canvas point that no
        // photo covers, so it shows the background.
        assertColor(TEAL, ViewCapture.captureView(canvas).getPixel(1070, 1500));
        backgrounds.getChildAt(14).performClick();
        // The last thumbnail is the tenth bundled picture; its top-left pixel is the colour
        // expected at the sample point.
        int bundled = BitmapFactory.decodeResource(activity.getResources(), R.drawable.puzzle_bg_10).getPixel(0, 0);
        assertColor(bundled, ViewCapture.captureView(canvas).getPixel(1070, 1500));

        PolygonImageView second = photoView(1);
        tap(second);
        // Deleting detaches the view and closes the menu, so the canvas drops from 4 children to
        // 3.
        click(R.id.iv_delete_img);
        assertEquals(3, canvas.getChildCount());
        assertNull(second.getParent());
        assertMenuShown(false);

        tap(view);
        assertMenuShown(true);
        // Hiding the menu also removes the selection frame, so the corner at (2, 2) is clear
        // again.
        click(R.id.iv_hide_menu);
        assertMenuShown(false);
        assertEquals(0, drawn(view).getPixel(2, 2));
    }

    @Test
    public void saveAfterTheStoragePermissionWritesTheCanvasAndOpensPreview() throws Exception {
        start();
        tap(photoView(1));
        click(R.id.save);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The first save only asks for the storage permission; the app folder stays empty.
        assertEquals(0, PhotoFiles.getAppDir().list().length);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The granted result is delivered inside PicEditActivityTest.assertSaveFailsAndStays, and
        // a second save click follows it.
        PicEditActivityTest.assertSaveFailsAndStays(activity, () -> activity.onRequestPermissionsResult(105,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED}));
        click(R.id.save);
        // The save ends by finishing the screen; it is polled with real sleeps, the same way as
        // the loading dialog.
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("intent_img_path"));
        assertEquals(PhotoFiles.getAppDir(), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(canvas.getWidth(), picture.getWidth());
        // Sample points inside each photo: the first view now starts at (100, 250), so (200, 400)
        // is inside it; TEAL's scaled view surrounds (880, 420) and OLIVE's covers (540, 760).
        assertColor(BROWN, picture.getPixel(200, 400));
        assertColor(TEAL, picture.getPixel(880, 420));
        assertColor(OLIVE, picture.getPixel(540, 760));
        // Without the selection frame.
        assertColor(Color.WHITE, picture.getPixel(682, 222));
        // The square JPEG, decoded without alpha, shows the background around its polygon.
        assertColor(Color.WHITE, picture.getPixel(736, 956));
    }

    private static View wheel(View view) {
        // A depth-first search that returns the first ColorPickerView under view, or null when
        // there is none.
        if (view instanceof ColorPickerView) {
            return view;
        }
        // The loop condition checks for a ViewGroup first, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
