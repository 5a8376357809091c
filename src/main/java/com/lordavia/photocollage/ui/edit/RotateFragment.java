/*
 * Runs the rotate mode of the photo editor. A seek bar and a 90-degree button pass angles to the
 * activity's rotate view, and two more buttons store the bitmap the rotate view returns in
 * flippedBitmap. Confirming redraws the photo, scaled and rotated, into a new bitmap sized to the
 * rect the rotate view reports, and replaces the activity's bitmap with it. Confirm saves when
 * flippedBitmap is set or the angle is non-zero and otherwise just leaves, while the back button
 * leaves without saving.
 */
package com.lordavia.photocollage.ui.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.activity.PicEditActivity;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * 图片旋转面板,包括顺时针旋转和任意角度旋转，水平和竖直翻转。
 *
 */
public class RotateFragment extends Fragment {

    public static final String TAG = RotateFragment.class.getName();

    private PicEditActivity activity;
    private View rootView;

    private View backButton;
    private View rightRotateButton;
    private View flipHorizontalButton;
    private View flipVerticalButton;
    public SeekBar rotateBar;

    /**
     * Shared view owned by the activity and passed in by newInstance; it supplies the angle, scale
     * and output rect that saveRotation uses.
     */
    private RotateImageView rotateView;

    /**
     * Non-null only between a flip press and the next returnToEditor, which clears it.
     */
    private Bitmap flippedBitmap;

    /**
     * 保存旋转
     */
    private void saveRotation() {
        //获取新矩形的宽度和高度，这样得到新图像的尺寸
        RectF rectF=rotateView.getImageNewRect();
        // When a flip exists, the drawing starts from it, so the flip is kept in the saved result.
        Bitmap oldBitmap=flippedBitmap != null ? flippedBitmap : activity.bitmap;

        //建立输出的位图，使用ARGB_4444省内存
        Bitmap bmpout = Bitmap.createBitmap((int)rectF.width(),(int)rectF.height(), Bitmap.Config.ARGB_4444);
        //画布
        Canvas canvas = new Canvas(bmpout);
        //原图宽高的一半
        int bw=oldBitmap.getWidth()>>1;
        // A shift by one halves the size, rounding down for odd sizes: 601 px gives 300.
        int bh=oldBitmap.getHeight()>>1;

        //使图片居中显示
        final float shiftX = rectF.width() / 2 -bw;
        // Centers the source in the output: a 600x400 image in an 800x600 rect gives shift 100,100
        // and destination (100,100,700,500).
        final float shiftY = rectF.height() / 2 -bh;
        RectF destRect=new RectF(shiftX, shiftY, shiftX+ oldBitmap.getWidth(),shiftY+oldBitmap.getHeight());

        // Scale and rotate both pivot on the output's center, so the image turns in place rather
        // than around the top-left corner.
        canvas.save();
        //按旋转视图的缩放比例缩放画布
        canvas.scale(rotateView.getScale(),rotateView.getScale(), rectF.width() / 2,
                rectF.height() / 2);
        //将canvas旋转到需要的角度
        canvas.rotate(rotateView.getRotateAngle(), rectF.width() / 2,
                rectF.height() / 2);


        canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()),
                destRect, null);

        canvas.restore();

        // The previous bitmap is recycled before the reference is replaced; nothing may draw it
        // afterwards.
        if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
            activity.bitmap.recycle();
        }
        activity.bitmap = bmpout;
        activity.mainImage.setImageBitmap(activity.bitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        Toast.makeText(activity, getString(R.string.save_options_successful),
                Toast.LENGTH_SHORT).show();
        returnToEditor();
    }

    private void cancelRotation() {
        returnToEditor();
    }

    public static RotateFragment newInstance(PicEditActivity activity) {
        RotateFragment fragment = new RotateFragment();
        fragment.activity = activity;
        fragment.rotateView = activity.rotatePanel;
        return fragment;
    }

    /**
     * Reverses rotate mode: mode and gallery page go back to 0, the rotate view is hidden, the
     * banner flips back, the title is reset, and the main image is refit and made zoomable.
     * Clearing flippedBitmap means the next visit starts without a flip.
     */
    public void returnToEditor() {
        flippedBitmap = null;
        activity.currentMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        rotateView.setVisibility(View.GONE);
        activity.bannerFlipper.showPrevious();
        activity.title.setText(getString(R.string.edit));
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
    }

    /**
     * With no flip and angle 0, it returns without allocating a bitmap; four 90-degree presses
     * come back to 0 and also skip saving.
     */
    public void confirmRotation() {
        if (flippedBitmap != null) {
            saveRotation();
        } else if (rotateView.getRotateAngle() == 0) {
            returnToEditor();
        } else {
            saveRotation();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new DoneClickListener());
        rotateBar.setOnSeekBarChangeListener(new RotateSeekListener());

        rightRotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Adds 90 modulo 360, so a press at 270 gives 0.
                rotateView.a((rotateView.getRotateAngle() + 90) % 360);
            }
        });

        flipHorizontalButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                flippedBitmap = rotateView.a(-1, 1);
            }
        });
        flipVerticalButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                flippedBitmap = rotateView.a(1, -1);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_rotate, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        rightRotateButton = rootView.findViewById(R.id.right_rotate);
        flipHorizontalButton = rootView.findViewById(R.id.flip_horizontal);
        flipVerticalButton = rootView.findViewById(R.id.flip_vertical);
        rotateBar = (SeekBar) rootView.findViewById(R.id.rotate_bar);
        // The bar starts at 0 each time the view is created.
        rotateBar.setProgress(0);
        return rootView;
    }

    private final class DoneClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Every branch leaves rotate mode without saving, since cancelRotation only calls
            // returnToEditor.
            if (flippedBitmap != null) {
                cancelRotation();
            } else if (rotateView.getRotateAngle() == 0) {
                returnToEditor();
            } else {
                cancelRotation();
            }
        }

    }

    private final class RotateSeekListener implements OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Each progress value is passed straight to the rotate view.
            rotateView.a(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
