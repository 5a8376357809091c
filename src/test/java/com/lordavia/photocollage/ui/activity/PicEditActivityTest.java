/*
 * Exercises the photo editor on small generated photos: opening with EXIF rotation, saving a new
 * PNG, returning a path to a caller, and each tool (sticker, crop, rotate and flip, text, paint)
 * with its Apply and Back paths. Tests open the editor with an image path extra, switch tools by
 * clicking, and read back either the editor's bitmap field or the file written by Save. Colours
 * are checked against the known red and blue halves with a small tolerance. Save completes
 * asynchronously, so helpers poll with short sleeps and looper drains until the screen finishes or
 * its progress dialog closes. currentMode reads 0 while the toolbar is shown and another value
 * while a tool is open.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.util.PhotoFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditActivityTest {

    /** A 160x100 photo, left half red and right half blue. */
    static String photo(String name, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        // Fill blue first, then clip to x 0 to 79 so the red only covers the left half.
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 80, 100);
        canvas.drawColor(Color.RED);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100; for JPEG the colours still shift a little, which assertColor tolerates.
        bitmap.compress(format, 100, out);
        out.close();
        return file.getPath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PicEditActivity open(String path, boolean inCallback) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicEditActivity.class)
                .putExtra("intent_img_path", path).putExtra("in_callback", inCallback);
        PicEditActivity activity = Robolectric.buildActivity(PicEditActivity.class, intent).setup().get();
        // Drains work posted during start-up, so it has run before the test looks at the editor.
        idle();
        return activity;
    }

    /** With a file where the folder should be, the save started by save fails: the screen says so and stays. */
    static void assertSaveFailsAndStays(Activity activity, Runnable save) throws Exception {
        // Deleting the folder only works while it is empty; a plain file created at its path then
        // blocks the save from writing there.
        File folder = PhotoFiles.getAppDir();
        folder.delete();
        new FileOutputStream(folder).close();
        save.run();
        // Up to 3000 rounds of 10 ms, about 30 seconds, waiting for the latest dialog, expected to
        // be the save's progress dialog, to close; each round lets the save advance and drains
        // what it posts to the main thread.
        for (int i = 0; i < 3000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Removes the blocking file so a later save can create the folder again.
        folder.delete();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps Save and waits for the editor to finish; returns the path it saved. */
    private static String save(PicEditActivity activity) throws Exception {
        click(activity, R.id.save_btn);
        // Same 30 second poll as above, this time until the editor finishes after a successful
        // save.
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(activity.isFinishing());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra("intent_img_path");
    }

    private static Bitmap saved(PicEditActivity activity) throws Exception {
        return BitmapFactory.decodeFile(save(activity));
    }

    /** One finger from photo point (x0, y0) to (x1, y1), through the main image's matrix. */
    private static void drag(PicEditActivity activity, View view, Matrix photoToView, float x0, float y0, float x1, float y1) {
        // mapPoints transforms the pairs in place, turning photo pixels into view coordinates of
        // the touched view.
        float[] p = {x0, y0, x1, y1};
        photoToView.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // A move at the midpoint before the end point gives the gesture two steps rather than one
        // jump.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, p[2], p[3], 0));
        idle();
    }

    private static void assertColor(int expected, int actual) {
        // Each channel must be within 11 of the expected value, alpha ignored; the failure message
        // is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void opensWithExifRotationAndSavesNewPngThenPreview() throws Exception {
        String path = photo("turned.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(path);
        // Orientation 90 on a 160 by 100 image means the editor should present it 100 wide and 160
        // tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        PicEditActivity activity = open(path, false);
        assertEquals(100, activity.bitmap.getWidth());
        assertEquals(160, activity.bitmap.getHeight());

        // The first Save is made to fail; the helper removes the blocking file afterwards, so the
        // next Save succeeds.
        assertSaveFailsAndStays(activity, () -> click(activity, R.id.save_btn));
        File out = new File(save(activity));
        assertEquals(PhotoFiles.getAppDir(), out.getParentFile());
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(out);
        // The three bytes after the first signature byte read PNG, so the output is PNG even
        // though the input was JPEG.
        in.read(head);
        in.close();
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // Turned clockwise: the red left half is now on top.
        assertColor(Color.RED, saved.getPixel(50, 20));
        assertColor(Color.BLUE, saved.getPixel(50, 140));
    }

    @Test
    public void inCallbackReturnsPathUnder106AndBackCancels() throws Exception {
        String path = photo("p.png", Bitmap.CompressFormat.PNG);
        PicEditActivity activity = open(path, true);
        // With in_callback set, Save hands the path back instead of opening the preview.
        click(activity, R.id.save_btn);
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Result code 106 rather than RESULT_OK, with the saved file's path as the extra.
        assertEquals(106, shadowOf(activity).getResultCode());
        String result = shadowOf(activity).getResultIntent().getStringExtra("intent_img_path");
        assertTrue(new File(result).isFile());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PicEditActivity back = open(path, true);
        // No looper drain follows: finishing with RESULT_CANCELED must happen during dispatch.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void unreadablePhotoOpensNoToolAndSavesNothing() {
        // The path points at a file that was never written, so decoding has nothing to read.
        PicEditActivity activity = open(new File(Environment.getExternalStorageDirectory(), "none.png").getPath(), false);
        click(activity, R.id.btn_crop);
        // Mode 0 means the crop tool did not open.
        assertEquals(0, activity.currentMode);
        click(activity, R.id.save_btn);
        assertFalse(activity.isFinishing());
        // Expects the app folder to exist and be empty; list() gives null for a missing folder.
        assertEquals(0, PhotoFiles.getAppDir().list().length);
    }

    @Test
    public void stickerFromCategoryGridIsMergedOnApply() throws Exception {
        PicEditActivity activity = open(photo("p.png", Bitmap.CompressFormat.PNG), false);
        Bitmap photo = activity.bitmap;
        click(activity, R.id.btn_sticker);
        // Mode 1 is the sticker tool.
        assertEquals(1, activity.currentMode);
        click(activity, R.id.apply);
        assertEquals(0, activity.currentMode);
        // Apply with no sticker chosen keeps the very same bitmap object rather than a redrawn
        // copy.
        assertSame(photo, activity.bitmap);

        click(activity, R.id.btn_sticker);
        RecyclerView types = activity.stickerFragment.getView().findViewById(R.id.stickers_type_list);
        // The first category opens a popup whose grid holds three stickers.
        types.getChildAt(0).findViewById(R.id.emoji_img_menu).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        assertEquals(3, grid.getCount());
        // Choosing the first sticker and applying merges it; Apply also closes the popup.
        grid.getChildAt(0).findViewById(R.id.img).performClick();
        click(activity, R.id.apply);
        assertEquals(0, activity.currentMode);
        assertFalse(popup.isShowing());

        Bitmap saved = saved(activity);
        assertEquals(160, saved.getWidth());
        // The centre pixel takes the sticker's colour, while corners far from it keep the photo's
        // red and blue.
        assertColor(0xFFE53935, saved.getPixel(80, 50));
        assertColor(Color.RED, saved.getPixel(5, 5));
        assertColor(Color.BLUE, saved.getPixel(155, 95));
    }

    @Test
    public void cropKeepsTheFramedRectangle() throws Exception {
        PicEditActivity activity = open(photo("p.png", Bitmap.CompressFormat.PNG), false);
        click(activity, R.id.btn_crop);
        View cropView = activity.findViewById(R.id.crop_panel);
        // The right-bottom corner dragged to the middle, then the frame moved 20 right.
        drag(activity, cropView, activity.cropPanel.getImageMatrix(), 160, 100, 80, 50);
        drag(activity, cropView, activity.cropPanel.getImageMatrix(), 40, 25, 60, 25);
        click(activity, R.id.apply);

        Bitmap saved = saved(activity);
        // 80 by 50, and the photo's red and blue boundary at x 80 lands at x 60 in the crop,
        // between the two sampled pixels.
        assertEquals(80, saved.getWidth());
        assertEquals(50, saved.getHeight());
        assertColor(Color.RED, saved.getPixel(55, 25));
        assertColor(Color.BLUE, saved.getPixel(65, 25));
    }

    @Test
    public void rotateTurnsAndFlipMirrors() throws Exception {
        PicEditActivity activity = open(photo("p.png", Bitmap.CompressFormat.PNG), false);
        // The panel's own Back drops a pending turn.
        Bitmap b = activity.bitmap;
        click(activity, R.id.btn_rotate);
        click(activity, R.id.right_rotate);
        activity.rotateFragment.getView().findViewById(R.id.back_to_main).performClick();
        idle();
        assertEquals(0, activity.currentMode);
        // Same object, and red still on the left, so the pending turn was dropped.
        assertSame(b, activity.bitmap);
        assertEquals(160, b.getWidth());
        assertColor(Color.RED, b.getPixel(40, 50));
        assertColor(Color.BLUE, b.getPixel(120, 50));

        click(activity, R.id.btn_rotate);
        click(activity, R.id.right_rotate);
        click(activity, R.id.apply);
        b = activity.bitmap;
        // A quarter turn swaps the sides, so height over width is about 160 / 100; compared as a
        // ratio with 0.05 slack.
        assertEquals(160f / 100, (float) b.getHeight() / b.getWidth(), 0.05f);
        // Red on top after a clockwise turn, as in the EXIF case.
        assertColor(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 4));
        assertColor(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4));

        click(activity, R.id.btn_rotate);
        ((SeekBar) activity.findViewById(R.id.rotate_bar)).setProgress(180);
        // Setting the bar to 180 and applying must put red at the bottom.
        click(activity, R.id.apply);
        b = activity.bitmap;
        assertColor(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() / 4));
        assertColor(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4));

        click(activity, R.id.btn_rotate);
        // A vertical flip brings red back to the top, checked in the saved file.
        click(activity, R.id.flip_vertical);
        click(activity, R.id.apply);
        Bitmap saved = saved(activity);
        assertColor(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4));
        assertColor(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4));
    }

    @Test
    public void typedTextIsDrawnIntoThePhoto() throws Exception {
        PicEditActivity activity = open(photo("p.png", Bitmap.CompressFormat.PNG), false);
        click(activity, R.id.btn_text);
        ((EditText) activity.findViewById(R.id.text_input)).setText("HELLO");
        click(activity, R.id.apply);
        assertEquals(View.GONE, activity.findViewById(R.id.text_sticker_panel).getVisibility());

        Bitmap saved = saved(activity);
        int red = 0;
        // Counts right-half pixels whose red channel exceeds 200; the photo's blue has none, so
        // more than 20 means text was drawn there.
        for (int x = 80; x < 160; x++) {
            for (int y = 0; y < 100; y++) {
                red += Color.red(saved.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(red > 20);
    }

    @Test
    public void paintStrokesInChosenColourAndWidthEraserAndColourWheel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicEditActivity.class)
                .putExtra("intent_img_path", photo("p.png", Bitmap.CompressFormat.PNG));
        ActivityController<PicEditActivity> controller = Robolectric.buildActivity(PicEditActivity.class, intent).setup();
        click(controller.get(), R.id.btn_paint);
        // Recreated while painting, the editor comes back on the toolbar.
        PicEditActivity activity = controller.recreate().get();
        idle();
        assertEquals(0, activity.currentMode);
        click(activity, R.id.btn_paint);
        // Mode 6 is the paint tool.
        assertEquals(6, activity.currentMode);
        View panel = activity.paintFragment.getView();
        RecyclerView colors = panel.findViewById(R.id.paint_color_list);
        // The fourth colour swatch; the saved strokes show it as green.
        colors.getChildAt(3).findViewById(R.id.color_panel_view).performClick();
        panel.findViewById(R.id.paint_thumb).performClick();
        idle();
        PopupWindow widthPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SeekBar) widthPopup.getContentView()).setProgress(20);
        // The width popup's content is the seek bar itself; progress 20 sets the stroke width for
        // the strokes below.
        widthPopup.dismiss();

        View paintView = activity.findViewById(R.id.custom_paint_view);
        Matrix m = activity.mainImage.getImageViewMatrix();
        // A stroke along photo row 50 from x 20 to 140, then the eraser over x 20 to 60 of the
        // same row. One matrix, read once, maps all three strokes.
        drag(activity, paintView, m, 20, 50, 140, 50);
        panel.findViewById(R.id.paint_eraser).performClick();
        drag(activity, paintView, m, 20, 50, 60, 50);

        // The last item opens the wheel; its middle is white, and picking leaves the eraser.
        colors.scrollToPosition(8);
        idle();
        // findViewHolderForAdapterPosition returns null for holders not laid out, hence the scroll
        // and drain first.
        colors.findViewHolderForAdapterPosition(8).itemView.performClick();
        idle();
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel.isShowing());
        View wheelView = wheelView((ViewGroup) wheel.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point and time make a tap at the wheel's centre.
        wheelView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheelView.getWidth() / 2f, wheelView.getHeight() / 2f, 0));
        wheelView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wheelView.getWidth() / 2f, wheelView.getHeight() / 2f, 0));
        wheel.dismiss();
        // Stroke on row 20 from x 100 to 140; it must come out white, not erased.
        drag(activity, paintView, m, 100, 20, 140, 20);
        click(activity, R.id.apply);
        assertEquals(0, activity.currentMode);

        Bitmap saved = saved(activity);
        // Green at rows 50 and 53 but not 60 bounds the chosen width; red at x 30 shows the eraser
        // restored the photo; white at (120, 20) shows the wheel colour replaced the eraser.
        assertColor(Color.GREEN, saved.getPixel(100, 50));
        assertColor(Color.GREEN, saved.getPixel(100, 53));
        assertColor(Color.BLUE, saved.getPixel(100, 60));
        assertColor(Color.RED, saved.getPixel(30, 50));
        assertColor(Color.WHITE, saved.getPixel(120, 20));
    }

    /**
     * Depth-first search of the dialog's views for the first colour picker view; a group that
     * contains one is searched twice, once to test and once to return it.
     */
    private static View wheelView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof com.flask.colorpicker.ColorPickerView) {
                return child;
            }
            if (child instanceof ViewGroup && wheelView((ViewGroup) child) != null) {
                return wheelView((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void backInsideEachToolReturnsToToolbarUnchanged() throws Exception {
        PicEditActivity activity = open(photo("p.png", Bitmap.CompressFormat.PNG), false);
        Bitmap photo = activity.bitmap;
        // Tools alternate how they are left: even indices use the Back key, odd ones the on-screen
        // back button, so both paths are covered across the five tools.
        int[] tools = {R.id.btn_sticker, R.id.btn_crop, R.id.btn_rotate, R.id.btn_text, R.id.btn_paint};
        for (int i = 0; i < tools.length; i++) {
            click(activity, tools[i]);
            assertTrue(activity.currentMode != 0);
            if (tools[i] == R.id.btn_rotate) {
                // The rotate tool is left with a pending horizontal flip.
                click(activity, R.id.flip_horizontal);
            }
            if (i % 2 == 0) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                click(activity, R.id.back);
            }
            idle();
            assertEquals(0, activity.currentMode);
            // Each exit restores the toolbar state: gallery page 0 and the main image shown.
            assertEquals(0, activity.bottomGallery.getCurrentItem());
            assertEquals(View.VISIBLE, activity.mainImage.getVisibility());
            assertFalse(activity.isFinishing());
        }
        // A flip left by Back is not applied later.
        click(activity, R.id.btn_rotate);
        click(activity, R.id.apply);
        // Same object and not recycled: Apply with nothing pending must neither replace nor free
        // the bitmap.
        assertSame(photo, activity.bitmap);
        assertFalse(photo.isRecycled());
    }
}
