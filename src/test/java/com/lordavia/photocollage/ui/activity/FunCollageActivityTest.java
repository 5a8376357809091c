/*
 * Robolectric tests that drive FunCollageActivity through its intent, taps, long-press drags,
 * two-finger pinches, tool buttons, the photo picker, the image editor and the save flow, and
 * judge each step by pixels captured from the screen's canvas. Helpers write PNG photos to
 * external storage, start the activity with the layout extras, and idle the main looper so posted
 * work runs before any assertion. Child screens are built from the intent the activity started,
 * and their result is handed back with receiveResult. Most checks compare a capture before and
 * after an action, and demand that every changed pixel falls inside the selected piece's path.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.view.funpuzzle.ImageLayout;
import com.lordavia.photocollage.util.PhotoFiles;
import com.lordavia.photocollage.util.ViewCapture;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * The screen runs template 4 of the 3-piece family: a top-left triangle (piece 0), a right
 * triangle (1) and a bottom triangle (2) in a square view of width w.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunCollageActivityTest {

    /** A 160x100 photo of one colour, or a colour gradient when color is 0. */
    private static String photo(String name, int color) throws Exception {
        // A colour of 0 selects the gradient, where x drives red and y drives green, so every
        // pixel differs; for example x=159, y=0 gives rgb(255, 0, 128). The gradient makes any
        // rotate, flip or scale visibly change pixels.
        Bitmap bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, color != 0 ? color : Color.rgb(x * 255 / 159, y * 255 / 99, 128));
            }
        }
        // The name may include a subdirectory, which must already exist, or the FileOutputStream
        // constructor throws.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the exact colour checks later can hold; the quality argument has no
        // effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The path doubles as the intent extra and as the tag the picker puts on each thumbnail.
        return file.getPath();
    }

    /** Opens the screen the way the template grid does. */
    private static FunCollageActivity open(String... paths) {
        // area_size and theme_id are the values the activity reads to pick its template; the photo
        // list may be shorter than the piece count.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunCollageActivity.class)
                .putStringArrayListExtra("photo_paths_list", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("area_size", 3).putExtra("theme_id", 4);
        // setup() carries the activity through create, start, resume and visible, so views are
        // measured and laid out before the test reads their sizes.
        FunCollageActivity activity = Robolectric.buildActivity(FunCollageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing the clock; delayed
        // callbacks such as a long press need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // performClick runs the listener at once; the idle afterwards flushes whatever the
        // listener posted.
        view.performClick();
        idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Presses the button showing text (the picker's buttons have no ids). */
    private static void press(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view whose text matches; if none matches, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    private static ImageLayout collage(Activity activity) {
        return (ImageLayout) activity.findViewById(R.id.image_layout);
    }

    /** What the canvas (the picture that Save writes) shows. */
    private static Bitmap canvas(Activity activity) {
        // Captures the outer container rather than the collage view, so the background and padding
        // show up in the result.
        return ViewCapture.captureView(activity.findViewById(R.id.layout));
    }

    private static void tap(Activity activity, int x, int y) {
        // Down and up go out back to back with no looper time between them, so no delayed
        // long-press callback can fire and the gesture stays a tap.
        long t = SystemClock.uptimeMillis();
        collage(activity).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage(activity).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Asserts that some pixels changed, all inside the selected piece's shape. */
    private static void assertChangedInSelectedPiece(Activity activity, Bitmap before, Bitmap after) {
        int w = before.getWidth();
        int h = before.getHeight();
        Region shape = new Region();
        // Turns the selected piece's path into a pixel region clipped to the capture; this treats
        // capture and piece coordinates as identical.
        shape.setPath(collage(activity).getHandlePiece().getPath(), new Region(0, 0, w, h));
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        before.getPixels(a, 0, w, 0, 0, w, h);
        after.getPixels(b, 0, w, 0, 0, w, h);
        int changed = 0;
        // getPixels uses a stride of w, so index i is pixel (i % w, i / w); with w=300, i=905 is
        // pixel 5,3, and that pair becomes the failure message.
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                changed++;
                assertTrue(i % w + "," + i / w, shape.contains(i % w, i / w));
            }
        }
        // Without this, an action that changed nothing would pass.
        assertTrue(changed > 0);
    }

    @Test
    public void fillsEveryPieceInsideItsShapeReusingPhotos() throws Exception {
        FunCollageActivity activity = open(photo("red.png", Color.RED), photo("blue.png", Color.BLUE));
        // The collage must be square and large enough that the sample points at fifths and eighths
        // land well inside each piece.
        int w = collage(activity).getWidth();
        assertTrue(w > 200);
        assertEquals(w, collage(activity).getHeight());
        Bitmap shown = canvas(activity);
        assertEquals(w, shown.getWidth());
        assertEquals(w, shown.getHeight());
        // Two photos for three pieces: the top-left and bottom pieces both show the first photo,
        // red, and the right piece shows blue.
        assertEquals(Color.RED, shown.getPixel(w / 5, w / 5));
        assertEquals(Color.BLUE, shown.getPixel(w * 7 / 8, w / 2));
        assertEquals(Color.RED, shown.getPixel(w / 2, w * 7 / 8));
        // Between the three shapes (inside all their bounds) and in the outer padding.
        assertEquals(Color.WHITE, shown.getPixel(w / 2 + 5, w / 2 + 5));
        assertEquals(Color.WHITE, shown.getPixel(w - 3, 3));
    }

    @Test
    public void tapSelectsPieceAndToolsChangeOnlyItsPicture() throws Exception {
        // A single gradient photo is used, so any transform of the selected picture is guaranteed
        // to alter pixels.
        FunCollageActivity activity = open(photo("gradient.png", 0));
        int w = collage(activity).getWidth();
        Bitmap before = canvas(activity);
        int[] tools = {R.id.btn_rotate, R.id.btn_flip_horizontal, R.id.btn_flip_vertical, R.id.btn_scale_big,
                R.id.btn_scale_small, R.id.btn_replace, R.id.btn_edit_image};
        // With no piece selected, each of the seven tools only shows the no-picture toast.
        for (int tool : tools) {
            click(activity, tool);
        }
        assertEquals(tools.length, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.msg_no_picture_to_operate), ShadowToast.getTextOfLatestToast());
        // Neither replace nor edit starts another screen without a selection.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(before.sameAs(canvas(activity)));

        // Selects the right triangle, the piece that shows blue in the two-photo layout.
        tap(activity, w * 7 / 8, w / 2);
        assertTrue(collage(activity).getHandlePiece().contains(w * 7 / 8, w / 2));
        // The red outline runs along the right triangle's edge, into the padding.
        assertEquals(Color.WHITE, before.getPixel(w - 7, w / 2));
        assertEquals(Color.RED, canvas(activity).getPixel(w - 7, w / 2));
        // Only the first five tools are tried here, because replace and edit open other screens
        // instead of changing the canvas.
        for (int i = 0; i < 5; i++) {
            Bitmap last = canvas(activity);
            click(activity, tools[i]);
            assertChangedInSelectedPiece(activity, last, canvas(activity));
        }
        // The count is still seven, so none of the five tools complained once a piece was
        // selected.
        assertEquals(tools.length, ShadowToast.shownToastCount());
    }

    /** Finger 0 at (x, y) and finger 1 at (x1, y). */
    private static MotionEvent twoFingers(long t, int action, float x, float y, float x1) {
        // Pointer 0 keeps the default id 0; pointer 1 gets id 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x;
        at[0].y = y;
        at[1].x = x1;
        at[1].y = y;
        // Two pointers, with meta state, buttons, device, edge flags, source and flags all 0, and
        // a precision of 1 on both axes; down time and event time are both t.
        return MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void longPressDropSwapsPicturesAndSlowPinchZooms() throws Exception {
        FunCollageActivity activity = open(photo("red.png", Color.RED), photo("blue.png", Color.BLUE));
        ImageLayout collage = collage(activity);
        int w = collage.getWidth();
        long t = SystemClock.uptimeMillis();
        // Presses on the top-left piece, then idleFor advances the clock 600 ms so the long-press
        // callback fires before the finger moves.
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 5, w / 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Dragging to the right piece and lifting there drops the picture onto it, so the two
        // photos trade places.
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, w * 7 / 8, w / 2, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, w * 7 / 8, w / 2, 0));
        idle();
        Bitmap swapped = canvas(activity);
        assertEquals(Color.BLUE, swapped.getPixel(w / 5, w / 5));
        assertEquals(Color.RED, swapped.getPixel(w * 7 / 8, w / 2));

        // The first finger stays still past the long-press delay while the second spreads.
        FunCollageActivity pinched = open(photo("gradient.png", 0));
        collage = collage(pinched);
        // Selects the top-left piece so the pinch has a picture to scale.
        tap(pinched, w / 5, w / 5);
        Bitmap before = canvas(pinched);
        t = SystemClock.uptimeMillis();
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 5, w / 5, 0));
        // POINTER_DOWN carries the new pointer's index, 1, in the index bits above the action.
        collage.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 5, w / 5, w / 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The gap between fingers grows from w/4 - w/5 to w/3 - w/5; with w=300 that is 15 to 40
        // pixels, a spread that should zoom in.
        collage.dispatchTouchEvent(twoFingers(t + 700, MotionEvent.ACTION_MOVE, w / 5, w / 5, w / 3));
        collage.dispatchTouchEvent(twoFingers(t + 800, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 5, w / 5, w / 3));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, w / 5, w / 5, 0));
        idle();
        assertChangedInSelectedPiece(pinched, before, canvas(pinched));
    }

    @Test
    public void replacePicksOnePhotoIntoSelectedPieceAndCancelKeepsIt() throws Exception {
        String red = photo("red.png", Color.RED);
        String blue = photo("blue.png", Color.BLUE);
        // The green photo lives in a subfolder, so the folder is made first.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdir();
        String green = photo("DCIM/green.jpg", Color.GREEN);
        FunCollageActivity activity = open(red, blue);
        int w = collage(activity).getWidth();
        // Selects the bottom triangle, which shows red before the replacement.
        tap(activity, w / 2, w * 7 / 8);
        Bitmap before = canvas(activity);

        click(activity, R.id.btn_replace);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the exact intent the collage started, so it runs with the
        // options the collage asked for.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        View grid = picker.getWindow().getDecorView();
        // Both photos written at the storage root appear as tagged thumbnails.
        assertTrue(grid.findViewWithTag(red) != null && grid.findViewWithTag(blue) != null);
        click(grid.findViewWithTag(green));
        click(grid.findViewWithTag(red)); // one photo asked: a second tick is refused
        press(picker, "Done");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        // Only green comes back, since the second tick on red was refused.
        assertEquals(Collections.singletonList(green), data.getStringArrayListExtra("SELECTED_PHOTOS"));
        // The picker's result is delivered to the collage by hand, just as the system would
        // deliver it on return.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        idle();
        Bitmap replaced = canvas(activity);
        assertChangedInSelectedPiece(activity, before, replaced);
        // The sample point in the bottom piece now shows the new photo.
        assertEquals(Color.GREEN, replaced.getPixel(w / 2, w * 7 / 8));

        click(activity, R.id.btn_replace);
        started = shadowOf(activity).getNextStartedActivity();
        picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        click(picker.getWindow().getDecorView().findViewWithTag(blue));
        // Blue was ticked, but Cancel must discard that choice.
        press(picker, "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        idle();
        // The canvas matches the capture taken after the replacement, so Cancel left the selected
        // piece as it was.
        assertTrue(replaced.sameAs(canvas(activity)));
    }

    @Test
    public void borderStripSetsThumbnailBundledAndPickedColourBackgrounds() throws Exception {
        FunCollageActivity activity = open(photo("red.png", Color.RED), photo("blue.png", Color.BLUE));
        // The point just past the centre falls between the pieces, so it shows the background; the
        // first test found it white.
        int gap = collage(activity).getWidth() / 2 + 5;
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.layout_bg_list);
        // Arrow, 2 thumbnails (made in the background), 14 backgrounds, colour button.
        for (int i = 0; i < 3000 && strip.getChildCount() != 18; i++) {
            Thread.sleep(10);
            click(activity, R.id.btn_border);
        }
        assertEquals(18, strip.getChildCount());
        // Child 2 is the second thumbnail, made from the blue photo and scaled to a width of 80.
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) strip.getChildAt(2)).getDrawable()).getBitmap();
        assertEquals(80, thumbnail.getWidth());
        click(strip.getChildAt(2));
        assertEquals(Color.BLUE, canvas(activity).getPixel(gap, gap));
        click(strip.getChildAt(3));
        // Child 3 is the first bundled background; the gap pixel is compared with that resource's
        // top-left pixel.
        int bundled = BitmapFactory.decodeResource(activity.getResources(), R.drawable.puzzle_bg_1).getPixel(0, 0);
        assertEquals(bundled, canvas(activity).getPixel(gap, gap));

        // Child 17 is the last one, the colour button, which opens a dialog holding a colour
        // wheel.
        click(strip.getChildAt(17));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Touches the wheel at its right edge, halfway down; the test expects that point to give
        // pure red.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth(), wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wheel.getWidth(), wheel.getHeight() / 2f, 0));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picked colour is set as a ColorDrawable on the canvas container, so it also ends up
        // in the capture.
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.layout).getBackground()).getColor());
        assertEquals(Color.RED, canvas(activity).getPixel(gap, gap));

        // Child 0, the arrow, empties the strip.
        click(strip.getChildAt(0));
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void editImageOpensEditorAndTakesItsResult() throws Exception {
        String photo = PicEditActivityTest.photo("halves.png", Bitmap.CompressFormat.PNG);
        FunCollageActivity activity = open(photo);
        int w = collage(activity).getWidth();
        tap(activity, w / 5, w / 5);
        Bitmap before = canvas(activity);
        // In this photo the top-left piece shows red before any edit.
        assertEquals(Color.RED, before.getPixel(w / 5, w / 5));

        click(activity, R.id.btn_edit_image);
        // The ForResult form confirms the editor was launched expecting a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PicEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(photo, started.intent.getStringExtra("intent_img_path"));
        // in_callback tells the editor to hand its output back rather than continue on its own.
        assertTrue(started.intent.getBooleanExtra("in_callback", false));

        PicEditActivity editor = Robolectric.buildActivity(PicEditActivity.class, started.intent).setup().get();
        idle();
        // Rotates by 180 degrees, applies, then saves; saving finishes on a background thread,
        // hence the polling below.
        click(editor, R.id.btn_rotate);
        ((SeekBar) editor.findViewById(R.id.rotate_bar)).setProgress(180);
        click(editor, R.id.apply);
        click(editor, R.id.save_btn);
        for (int i = 0; i < 3000 && !editor.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // In callback mode the editor finishes with result code 106, which is handed to the
        // collage unchanged.
        assertEquals(106, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(started.intent, 106, shadowOf(editor).getResultIntent());
        idle();
        Bitmap edited = canvas(activity);
        assertChangedInSelectedPiece(activity, before, edited);
        // After the half-turn the same point shows blue, so the collage swapped in the edited
        // picture.
        assertEquals(Color.BLUE, edited.getPixel(w / 5, w / 5));

        // Editing again passes the edited copy, stored in the app folder, not the photo the test
        // wrote.
        click(activity, R.id.btn_edit_image);
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("intent_img_path");
        assertNotEquals(photo, path);
        assertEquals(PhotoFiles.getAppDir(), new File(path).getParentFile());
    }

    @Test
    public void saveAsksForStorageThenWritesCollageAndOpensEditor() throws Exception {
        FunCollageActivity activity = open(photo("red.png", Color.RED), photo("blue.png", Color.BLUE));
        Bitmap shown = canvas(activity);

        click(activity, R.id.tv_save);
        // The first save only requests storage permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Pops the activity started for the permission prompt, so the later null check sees only
        // real launches.
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Allows any background work started by the denial to run before the checks.
        Thread.sleep(200);
        idle();
        // A denial leaves the app folder empty and starts no editor.
        assertEquals(0, PhotoFiles.getAppDir().list().length);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the permission granted, the next save goes ahead without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, R.id.tv_save);
        // Saving runs in the background; the loop waits up to about 30 seconds for the activity to
        // finish.
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(activity.isFinishing());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), editor.getComponent().getClassName());
        File saved = new File(editor.getStringExtra("intent_img_path"));
        assertEquals(PhotoFiles.getAppDir(), saved.getParentFile());
        // The written file decodes to exactly the capture taken before saving.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(saved.getPath())));
        // The latest dialog must be gone once saving has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
