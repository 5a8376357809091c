/*
 * Drives the rating prompts on a real settings screen. The comment dialog must never stack and
 * must not return once the user has rated. The bottom exit dialog either rates or finishes the
 * screen. The rated state is read back through isCommented, and the intent recorded by the shadow
 * activity shows where rating sends the user.
 */
package com.lordavia.core.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lordavia.core.R;
import com.lordavia.photocollage.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {

    /**
     * A fresh, fully set-up settings screen per test, so dialogs and fragments from one test never
     * reach another.
     */
    private SettingActivity openScreen() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void commentDialogShowsOnceAndNotAfterRating() {
        SettingActivity activity = openScreen();
        // showCommentIfNeeded takes a weak reference; the local variable keeps the activity
        // strongly held, so the reference cannot clear during the test.
        WeakReference<Context> ref = new WeakReference<Context>(activity);

        RateManager.showCommentIfNeeded(ref);
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        RateManager.showCommentIfNeeded(ref);
        // A second call while the dialog is up opens nothing new, so the latest dialog is still
        // the same object.
        assertSame(first, ShadowDialog.getLatestDialog());

        ((AlertDialog) first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        // The positive button opens the store page for the app's package through a market: URI.
        assertEquals("market://details?id=com.lordavia.photocollage",
                shadowOf(activity).getNextStartedActivity().getDataString());

        RateManager.showCommentIfNeeded(ref);
        // Once the user has rated, a further call shows no dialog and the latest dialog stays the
        // old one.
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedCommentAsksAgainLater() {
        SettingActivity activity = openScreen();
        RateManager.showCommentIfNeeded(new WeakReference<Context>(activity));
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining does not count as rating, so the next call builds and shows a new dialog.
        assertFalse(RateManager.isCommented(activity));

        RateManager.showCommentIfNeeded(new WeakReference<Context>(activity));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        second.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment showExitDialog(SettingActivity activity) {
        // The fragment transaction only completes when the looper idles, which is why the lookup
        // by the tag BottomExitDialogFragment comes after it.
        RateManager.showExitDialog(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BottomExitDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void exitDialogExitsOrRates() {
        SettingActivity activity = openScreen();
        DialogFragment dialog = showExitDialog(activity);
        dialog.getDialog().findViewById(R.id.rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rating from the exit dialog marks the user as having commented and keeps the screen
        // open; the exit button below finishes it instead.
        assertTrue(RateManager.isCommented(activity));
        assertFalse(activity.isFinishing());

        dialog = showExitDialog(activity);
        dialog.getDialog().findViewById(R.id.exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
