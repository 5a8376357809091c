package com.lordavia.photocollage.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lordavia.photocollage.R;

/**
 * Base of the app's screens: an AppCompat activity that can make a progress dialog.
 */
public class ProgressDialogHelper extends AppCompatActivity {

    /**
     * Only builds the dialog; the caller shows it.
     */
    public Dialog createProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** From any thread: closes the saving dialog and says that nothing was saved. */
    protected void showSaveFailed(final Dialog progressDialog) {
        // Dialogs and toasts must be touched on the UI thread, so the work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // progressDialog must not be null.
                progressDialog.dismiss();
                Toast.makeText(ProgressDialogHelper.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
