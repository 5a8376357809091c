package com.lordavia.photocollage.ui.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.activity.PicEditActivity;

/**
 * Crop panel (mode 3). The frame is dragged on the activity's cropPanel; apply keeps what is inside it.
 */
public class CropFragment extends Fragment {
    /**
     * Set only by newInstance and not kept in the arguments, so a fragment created any other way
     * has no activity.
     */
    private PicEditActivity activity;

    public static CropFragment newInstance(PicEditActivity activity) {
        CropFragment fragment = new CropFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_crop, null);
        rootView.findViewById(R.id.back_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCrop();
            }
        });
        return rootView;
    }

    public void cancelCrop() {
        // Mode 0 and pager page 0 return to the toolbar; showPrevious undoes the showNext of
        // entering the tool.
        activity.currentMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.cropPanel.setVisibility(View.GONE);
        // mainImage comes back in place of the crop panel that hid it.
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showPrevious();
        activity.title.setText(R.string.edit);
    }

    /**
     * Draws the framed part into a new bitmap, so the photo handed to setBitmap is never the one it
     * recycles, even when the frame holds the whole photo.
     */
    public void applyCrop() {
        Rect frame = new Rect();
        // Rounds the frame to whole pixels; for example, left 10.4 and top 20.6 become 10 and 21.
        activity.cropPanel.getCropRect().round(frame);
        // A frame with zero width or height makes createBitmap throw.
        Bitmap cropped = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        // The frame is taken in photo pixels. Shifting by -left and -top moves its corner to 0,0:
        // with left 50 and top 30, photo pixel 50,30 lands at 0,0.
        new Canvas(cropped).drawBitmap(activity.bitmap, -frame.left, -frame.top, null);
        activity.setBitmap(cropped);
        // Runs after setBitmap, so the toolbar comes back with the cropped photo.
        cancelCrop();
    }
}
