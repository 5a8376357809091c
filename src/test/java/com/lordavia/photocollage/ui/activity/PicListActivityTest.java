/*
 * Checks the saved-pictures grid against files written to the app folder. The grid lists them in
 * the reverse of listFiles order, opens the preview for a tapped item, and rereads the folder when
 * it returns to the front after a file was deleted. With no files it shows an empty message whose
 * link opens the template screen.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.util.PhotoFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicListActivityTest {

    @Test
    public void listsSavedPicturesAndRefreshesAfterADelete() {
        for (String name : new String[]{"one.jpg", "two.jpg", "three.jpg"}) {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // Three 20 by 20 pictures saved straight into the app folder, which the list is
            // expected to show.
            PhotoFiles.saveBitmapToPath(bitmap, new File(PhotoFiles.getAppDir(), name).getPath());
        }
        List<String> expected = new ArrayList<>();
        for (File file : PhotoFiles.getAppDir().listFiles()) {
            expected.add(file.getAbsolutePath());
        }
        // The grid is expected in the reverse of the order listFiles returns, as absolute paths.
        Collections.reverse(expected);

        ActivityController<PicListActivity> controller = Robolectric.buildActivity(PicListActivity.class).setup();
        PicListActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_message).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected.get(i), grid.getAdapter().getItem(i));
        }

        // Item 1 is tapped; its path must be the preview's image extra.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(expected.get(1), preview.getStringExtra("intent_img_path"));

        // the preview deletes the picture, and the list comes back to the front
        controller.pause().stop();
        assertTrue(new File(expected.get(1)).delete());
        controller.restart().start().resume();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(expected.get(2), grid.getAdapter().getItem(1));
    }

    @Test
    public void withNoPicturesTheLinkOpensTheTemplates() {
        PicListActivity activity = Robolectric.buildActivity(PicListActivity.class).setup().get();
        // Nothing was saved in this test, so the empty message shows and the grid has no items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_message).getVisibility());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());

        activity.findViewById(R.id.go_to_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ModelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
