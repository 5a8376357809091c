/*
 * Text tool of the editor. Each change to the input goes through afterTextChanged to
 * textStickerPanel, which shows it over mainImage. applyText draws the panel's text into a copy of
 * the photo and hands it to the activity. Both apply and back end in cancelTextEdit, which returns
 * the editor to page 0.
 */
package com.lordavia.photocollage.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.activity.PicEditActivity;

/**
 * Text panel (mode 5). What is typed shows on the activity's textStickerPanel over mainImage; apply
 * draws it into the photo.
 */
public class TextEditFragment extends Fragment implements TextWatcher {
    /**
     * Set only by newInstance; every method reaches the editor's views through it.
     */
    private PicEditActivity activity;
    private EditText textInput;

    public static TextEditFragment newInstance(PicEditActivity activity) {
        TextEditFragment fragment = new TextEditFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_text, null);
        textInput = (EditText) rootView.findViewById(R.id.text_input);
        textInput.addTextChangedListener(this);
        rootView.findViewById(R.id.back_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTextEdit();
            }
        });
        return rootView;
    }

    public void cancelTextEdit() {
        hideKeyboard();
        // Clearing the input also clears the panel's text, through afterTextChanged.
        textInput.setText("");
        activity.textStickerPanel.setVisibility(View.GONE);
        activity.currentMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.bannerFlipper.showPrevious();
        activity.title.setText(R.string.edit);
    }

    /**
     * The text view lies over mainImage, so the inverse of mainImage's matrix takes the text from
     * view to photo pixels.
     */
    public void applyText() {
        // Canvas needs a mutable bitmap, and copying keeps the current photo untouched until
        // setBitmap takes the new one.
        Bitmap out = activity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Matrix viewToPhoto = new Matrix();
        // Example: with mainImage showing the photo at half size shifted 10 px right, the inverse
        // maps text at view x 60 to photo x 100.
        activity.mainImage.getImageViewMatrix().invert(viewToPhoto);
        canvas.concat(viewToPhoto);
        activity.textStickerPanel.drawText(canvas);
        activity.setBitmap(out);
        cancelTextEdit();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard opened for the input, by its window token.
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is sent each time, so the panel always matches the input.
        activity.textStickerPanel.setText(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
