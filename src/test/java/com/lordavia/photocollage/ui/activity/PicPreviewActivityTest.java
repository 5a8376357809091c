/*
 * Tests the picture preview opened with an image path. It shows the file name and the picture,
 * opens and shares the file through a FileProvider content URI, and passes the path to the editor.
 * It deletes the file only after the confirm dialog's OK. Photos come from
 * PicEditActivityTest.photo, written to external storage.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.photocollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicPreviewActivityTest {

    /** FileProvider keeps its roots in a static map, but each test has a new external storage. */
    @Before
    public void forgetProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection is needed; clearing it makes the next URI lookup
        // rebuild its roots for this test's storage.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static PicPreviewActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicPreviewActivity.class)
                .putExtra("intent_img_path", path);
        return Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
    }

    private static void click(PicPreviewActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsNameAndPictureThenOpensSharesAndEdits() throws Exception {
        String path = PicEditActivityTest.photo("shot.png", Bitmap.CompressFormat.PNG);
        PicPreviewActivity activity = open(path);
        // Only the file name is shown, not the full path.
        assertEquals("shot.png", ((TextView) activity.findViewById(R.id.img_name)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pic)).getDrawable()).getBitmap();
        // The image view holds a bitmap of the photo's full 160 pixel width.
        assertEquals(160, shown.getWidth());

        click(activity, R.id.open);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        // The open intent carries a content URI from the app's provider authority, ending in the
        // file name, with a read grant so the receiving app can read it.
        assertEquals("content", uri.getScheme());
        assertEquals("com.lordavia.photogrideditor.mi.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/shot.png"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser whose wrapped SEND intent streams the same URI as Open.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("intent_img_path"));
        // Starting the editor also finishes the preview.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksCancelKeepsOkRemovesAndCloses() throws Exception {
        File file = new File(PicEditActivityTest.photo("shot.png", Bitmap.CompressFormat.PNG));
        PicPreviewActivity activity = open(file.getPath());

        click(activity, R.id.delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel leaves the file and the screen in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.isFile());
        assertFalse(activity.isFinishing());

        click(activity, R.id.delete);
        // The dialog is fetched again after the second tap, which must show the delete
        // confirmation text.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_text_delete),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK deletes the file and closes the preview.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }
}
