/*
 * AlertDialog with button setters that take string resource ids and resolve them through the
 * dialog's context before passing them to setButton.
 */
package com.lordavia.photocollage.ui.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A yes/no question dialog whose buttons are given by string resource.
 */
public class SaveOptionsDialog extends AlertDialog {

    public SaveOptionsDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(int textId, OnClickListener listener) {
        // Positive and negative each hold one button; a second call replaces its text and
        // listener.
        setButton(BUTTON_POSITIVE, getContext().getString(textId), listener);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textId), listener);
    }
}
