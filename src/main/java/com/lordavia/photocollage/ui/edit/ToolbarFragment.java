package com.lordavia.photocollage.ui.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.activity.PicEditActivity;

/**
 * Page 0 of the editor: one button per tool. A tool is entered by its mode number, which is also
 * its pager page; the tool's own return method undoes what is set here.
 */
public class ToolbarFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only by newInstance; a fragment created any other way has no activity.
     */
    private PicEditActivity activity;

    public static ToolbarFragment newInstance(PicEditActivity activity) {
        ToolbarFragment fragment = new ToolbarFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_toolbar, null);
        // Each id must exist in fragment_edit_toolbar, or findViewById returns null and
        // setOnClickListener throws.
        int[] ids = {R.id.btn_sticker, R.id.btn_crop, R.id.btn_rotate, R.id.btn_text, R.id.btn_paint};
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * Sticker, crop and rotate show the photo in their own view in place of mainImage; text and
     * paint draw over mainImage, whose matrix maps their strokes onto the photo.
     */
    @Override
    public void onClick(View v) {
        // Nothing to edit when the photo could not be decoded.
        if (activity.bitmap == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_sticker:
                // The sticker view shows the current photo, since mainImage is hidden next.
                activity.stickerBottomImage.setImageBitmap(activity.bitmap);
                activity.mainImage.setVisibility(View.GONE);
                // Mode and page 1. Crop uses 3, rotate 4 and text 5; none of these buttons enters
                // 2.
                enterTool(1, activity.stickerPanel, R.string.sticker);
                break;
            case R.id.btn_crop:
                activity.cropPanel.setImageBitmap(activity.bitmap);
                activity.mainImage.setVisibility(View.GONE);
                enterTool(3, activity.cropPanel, R.string.crop);
                break;
            case R.id.btn_rotate:
                activity.mainImage.setVisibility(View.GONE);
                enterTool(4, activity.rotatePanel, R.string.rotate);
                // After the page is attached: the pager restores the slider's last angle there.
                activity.rotatePanel.setBitmap(activity.bitmap);
                // Set after setBitmap and the page change, so every rotate session starts with the
                // slider at 0.
                activity.rotateFragment.rotateBar.setProgress(0);
                break;
            case R.id.btn_text:
                // Text leaves mainImage visible, and its panel lies over it.
                enterTool(5, activity.textStickerPanel, R.string.text);
                break;
            case R.id.btn_paint:
                // Paint uses neither enterTool nor a mode number here; only the title is set
                // beside showPaintMode.
                activity.paintFragment.showPaintMode();
                activity.title.setText(R.string.paint);
                break;
        }
    }

    private void enterTool(int mode, View toolView, int titleId) {
        // currentMode and the pager page are the same number, and the tools' return methods reset
        // both to 0.
        activity.currentMode = mode;
        activity.bottomGallery.setCurrentItem(mode);
        // Paired with the showPrevious in each tool's return method.
        activity.bannerFlipper.showNext();
        activity.title.setText(titleId);
        toolView.setVisibility(View.VISIBLE);
    }
}
