/*
 * Drives the home screen under Robolectric, clicking each entry and checking the intent that the
 * click starts. click performs the click, drains the main looper so posted work runs, then takes
 * the next started intent. pickFrom builds on click: it feeds a photo list back to the picker that
 * a click opened and returns the screen launched next. The last test covers the back key, which
 * must show an exit dialog fragment instead of closing the screen; that dialog's exit button then
 * finishes it.
 */
package com.lordavia.photocollage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.lordavia.photocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own home
     * screen, already taken through create, start and resume by setup().
     */
    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumes one recorded intent, so successive clicks read their own intents in
        // order.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Only for explicit intents: an intent with no component would throw here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreens() {
        assertEquals(ModelActivity.class.getName(), screen(click(R.id.models)));
        assertEquals(PicListActivity.class.getName(), screen(click(R.id.my_photos)));
        assertEquals(SettingActivity.class.getName(), screen(click(R.id.iv_setting)));
        // The promotion entry starts an implicit view intent, so it is checked by action and data
        // rather than by screen.
        Intent promotion = click(R.id.iv_ad);
        assertEquals(Intent.ACTION_VIEW, promotion.getAction());
        assertTrue(promotion.getDataString().startsWith("market://search?q=pub:"));
    }

    /** Answers the picker that a click opened, checking the count it was asked for. */
    private Intent pickFrom(int id, int count, String... photos) {
        Intent picker = click(id);
        assertEquals(count, picker.getIntExtra("MAX_COUNT", 0));
        // The result reaches the home screen as if the picker intent had returned, which routes it
        // through onActivityResult.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photos))));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pickedPhotosGoToTheFreeCollageOrTheEditor() {
        Intent free = pickFrom(R.id.free_collage, 9, "/sdcard/a.png", "/sdcard/b.png");
        assertEquals(FreeCollageActivity.class.getName(), screen(free));
        assertEquals(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"), free.getStringArrayListExtra("photo_paths_list"));

        Intent edit = pickFrom(R.id.edit, 1, "/sdcard/c.png");
        assertEquals(PicEditActivity.class.getName(), screen(edit));
        assertEquals("/sdcard/c.png", edit.getStringExtra("intent_img_path"));

        // The home screen is recreated while the picker is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.edit).performClick();
        MainActivity turned = controller.recreate().get();
        // The result goes straight to the recreated instance with request code 103, so that
        // instance must send it to the editor from the code and photo list alone.
        turned.onActivityResult(103, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/sdcard/c.png"))));
        assertEquals(PicEditActivity.class.getName(), screen(shadowOf(turned).getNextStartedActivity()));
    }

    @Test
    public void backAsksToLeaveWithTheExitAdAndExitCloses() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("BottomExitDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("xiaomi-native-exit-unit", dialog.getArguments().getString("ad_tag"));

        dialog.getDialog().findViewById(R.id.exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
