/*
 * Single-image editor. It decodes the image named in the launching intent into the bitmap field
 * and shows it in a zoomable view. It also hosts an eight-page pager: page 0 is the toolbar and
 * pages 1 to 7 are editing panels, each built with this activity. The back button, back key and
 * apply button all dispatch on currentMode to the matching panel, so currentMode must equal the
 * page index of the panel being used. Saving writes bitmap to a new file in the app directory on a
 * worker thread. It then either returns the path to the caller with result code 106 or opens the
 * preview, and finishes in both cases.
 */
package com.lordavia.photocollage.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.edit.CropFragment;
import com.lordavia.photocollage.ui.edit.PiecePathStore;
import com.lordavia.photocollage.ui.edit.RotateFragment;
import com.lordavia.photocollage.ui.edit.StickerPanel;
import com.lordavia.photocollage.ui.edit.TextEditFragment;
import com.lordavia.photocollage.ui.edit.ToolbarFragment;
import com.lordavia.photocollage.util.PhotoFiles;
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.CustomViewPager;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.File;

public class PicEditActivity extends ProgressDialogHelper {
    public ImageViewTouch mainImage;
    public ImageView stickerBottomImage;
    public FrameLayout workSpace;
    private View backButton;

    // region panels
    private ToolbarFragment toolbarFragment;
    /**
     * Two separate StickerPanel instances serve pages 1 and 2; each is reached only through its
     * own mode number.
     */
    public StickerPanel stickerFragment;
    public StickerPanel stickerPanelFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public TextEditFragment textPanel;
    /**
     * Like the sticker panels, two PiecePathStore instances back pages 6 and 7, and both are
     * closed or saved through the same calls.
     */
    public PiecePathStore paintFragment;
    public PiecePathStore drawPanel;

    /**
     * Editing surfaces looked up once in initViews from the activity layout; they are public so
     * code holding the activity can reach them.
     */
    public StickerView stickerPanel;
    public CropImageView cropPanel;
    public RotateImageView rotatePanel;
    public TextStickerView textStickerPanel;
    public CustomPaintView customPaintView;

    public CustomViewPager bottomGallery;
    public TextView title;
    // endregion

    private FragmentTabAdapter pagerAdapter;
    private View applyButton;
    private View saveButton;

    private BannerAdBase adBanner;

    private Dialog progressDialog;

    public ViewFlipper bannerFlipper;

    public String imagePath;

    // Active edit mode; 1..7 match the pager pages of the edit panels, 0 is the main toolbar
    public int currentMode = 0;

    /**
     * The image being edited: setBitmap replaces it and recycles the previous one, and saving
     * writes whatever it holds when save is pressed.
     */
    public Bitmap bitmap;

    /**
     * Half the screen size in pixels, set in initViews and passed as the bounds to
     * decodeSampledBitmap; a 1080 by 1920 screen gives 540 by 960.
     */
    private int halfScreenWidth;
    private int halfScreenHeight;

    /**
     * The launching intent, kept so returnResult can read the in_callback flag and send the saved
     * path back in that same intent.
     */
    private Intent intent;
    private PicEditActivity activity;

    /**
     * A banner is created only when ads are enabled; otherwise adBanner stays null, which is why
     * each lifecycle method checks it first.
     */
    private void loadBannerAd() {
        if (AdManager.getInstance().isAdsEnabled()) {
            ViewGroup layout = (ViewGroup) findViewById(R.id.layout_bannerView);
            adBanner = AdManager.getInstance().createBannerAd(this);
            adBanner.setUnitId(AdManager.getInstance().getAdConfig().getBannerUnitId());
            layout.addView(adBanner);
        }
    }

    /**
     * Binds views and listeners and builds every panel fragment before the adapter is set, because
     * the adapter hands out these same instances by page.
     */
    private void initViews() {
        DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
        halfScreenWidth = screenMetrics.widthPixels / 2;
        halfScreenHeight = screenMetrics.heightPixels / 2;

        title = (TextView) findViewById(R.id.title);
        bannerFlipper = (ViewFlipper) findViewById(R.id.banner_flipper);
        bannerFlipper.setInAnimation(this, R.anim.in_bottom_to_top);
        bannerFlipper.setOutAnimation(this, R.anim.out_bottom_to_top);


        applyButton = findViewById(R.id.apply);
        applyButton.setOnClickListener(new ApplyClickListener());
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new SaveClickListener());

        workSpace = (FrameLayout) findViewById(R.id.work_space);
        mainImage = (ImageViewTouch) findViewById(R.id.main_image);
        stickerBottomImage = (ImageView) findViewById(R.id.sticker_bottom_img);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stickerPanel = (StickerView) findViewById(R.id.sticker_panel);
        cropPanel = (CropImageView) findViewById(R.id.crop_panel);
        rotatePanel = (RotateImageView) findViewById(R.id.rotate_panel);
        textStickerPanel = (TextStickerView) findViewById(R.id.text_sticker_panel);
        customPaintView = (CustomPaintView) findViewById(R.id.custom_paint_view);

        bottomGallery = (CustomViewPager) findViewById(R.id.bottom_gallery);

        // Each panel is made with this activity through newInstance, and all of them must exist
        // before setAdapter below lets the pager request pages.
        toolbarFragment = ToolbarFragment.newInstance(this);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        stickerFragment = StickerPanel.newInstance(this);
        stickerPanelFragment = StickerPanel.newInstance(this);
        cropFragment = CropFragment.newInstance(this);
        rotateFragment = RotateFragment.newInstance(this);
        textPanel = TextEditFragment.newInstance(this);
        paintFragment = PiecePathStore.newInstance(this);
        drawPanel = PiecePathStore.newInstance(this);

        bottomGallery.setAdapter(pagerAdapter);
        // Flings on the main image are used only to dismiss the text panel's keyboard; other
        // directions are ignored.
        mainImage.setFlingListener(new ImageViewTouch.OnImageFlingListener() {
            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityY > 1) { // 向下 飞
                    hideTextKeyboard();
                }
            }
        });
    }

    /**
     * The pager creates its pages on demand, so the text panel may not be attached yet;
     * hideKeyboard is called only when it is.
     */
    private void hideTextKeyboard() {
        if (textPanel.isAdded()) {
            textPanel.hideKeyboard();
        }
    }

    private void loadImage() {
        loadBitmap(imagePath);
    }


    /**
     * When the caller set in_callback, the saved path goes back in the original intent with result
     * code 106; otherwise the preview screen opens on the new file. Either way the editor
     * finishes.
     */
    private void returnResult(String imagePath) {
        if (intent.getBooleanExtra("in_callback", false)) {
            intent.putExtra("intent_img_path", imagePath);
            setResult(106, intent);
        } else {
            Intent intent = new Intent(activity, PicPreviewActivity.class);
            intent.putExtra("intent_img_path", imagePath);
            startActivity(intent);
        }
        finish();
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows a progress dialog, then writes bitmap on a new thread under a generated file name in
     * the app directory.
     */
    private void saveImage() {
        progressDialog = createProgressDialog(this, getString(R.string.saving_image), false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(PhotoFiles.getAppDir(), PhotoFiles.generateFileName());
                // On a failed write the dialog is handed to showSaveFailed and the thread returns,
                // so no result is sent and the editor stays open.
                if (!PhotoFiles.saveBitmapToPath(bitmap, file.getPath())) {
                    showSaveFailed(progressDialog);
                    return;
                }
                // Dismissing the dialog, the media scan, the toast and returnResult all touch the
                // UI or finish the activity. They therefore run on the main thread, and only after
                // the file is written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        PhotoFiles.notifyMediaScanner(activity, file.getPath());
                        Toast.makeText(PicEditActivity.this, getString(R.string.saved_in, file.getPath()), Toast.LENGTH_SHORT).show();
                        returnResult(file.getPath());
                    }
                });
            }
        }).start();
    }

    /**
     * Recycles the old bitmap before holding the new one, so callers must not keep using the
     * previous bitmap or pass in the one already held.
     */
    public void setBitmap(Bitmap newBitmap) {
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = newBitmap;
        } else {
            this.bitmap = newBitmap;
        }
        mainImage.setImageBitmap(this.bitmap);
    }

    /**
     * Decodes the file with the half-screen bounds, then rotates it by the angle read from its
     * EXIF data. If decoding returns null, nothing is shown and bitmap stays null, so save does
     * nothing.
     */
    public void loadBitmap(String path) {
        this.bitmap = PhotoFiles.decodeSampledBitmap(path, halfScreenWidth, halfScreenHeight);
        if (bitmap != null) {
            int degree = PhotoFiles.readExifRotation(path);

            this.bitmap = PhotoFiles.rotateBitmap(bitmap, degree);

            mainImage.setImageBitmap(this.bitmap);
            // Fit to screen with scaling enabled, so the whole image is visible at first and can
            // then be zoomed.
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            mainImage.setScaleEnabled(true);
        }
    }

    /**
     * In a panel mode, back asks that panel to cancel or leave, and only mode 0 performs the
     * normal back action; the title is reset to the edit title in every case.
     */
    @Override
    public void onBackPressed() {
        switch (currentMode) {
            case 1:
                stickerFragment.closeStickerPanel();
                break;
            case 2:
                stickerPanelFragment.closeStickerPanel();
                break;
            case 3:
                cropFragment.cancelCrop();
                break;
            case 4:
                rotateFragment.returnToEditor();
                break;
            case 5:
                textPanel.cancelTextEdit();
                break;
            case 6:
                paintFragment.returnToEditor();
                break;
            case 7:
                drawPanel.returnToEditor();
                break;
            default:
                super.onBackPressed();
        }
        title.setText(getString(R.string.edit));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The panels get this activity only through newInstance, so a recreated editor builds
        // them anew (and its pager starts on the toolbar) instead of restoring them without it.
        super.onCreate(null);
        setContentView(R.layout.activity_pic_edit);

        activity = this;
        intent = getIntent();
        imagePath = intent.getStringExtra("intent_img_path");

        // Order matters: initViews sets the screen bounds and the main image view that loadImage
        // then uses.
        initViews();

        loadImage();

        loadBannerAd();
    }

    /**
     * The banner, when one was created, follows the activity's start, stop and destroy.
     */
    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * For the back key, panel modes are consumed by returning true, so super.onKeyDown never sees
     * the key. In mode 0 the editor finishes with RESULT_CANCELED, then passes the key on to
     * super. Other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (currentMode) {
                case 1:
                    stickerFragment.closeStickerPanel();
                    return true;
                case 2:
                    stickerPanelFragment.closeStickerPanel();
                    return true;
                case 3:
                    cropFragment.cancelCrop();
                    return true;
                case 4:
                    rotateFragment.returnToEditor();
                    return true;
                case 5:
                    textPanel.cancelTextEdit();
                    return true;
                case 6:
                    paintFragment.returnToEditor();
                    return true;
                case 7:
                    drawPanel.returnToEditor();
                    return true;
                default:
                    title.setText(getString(R.string.edit));
                    cancelAndFinish();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adBanner != null) {
            adBanner.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (adBanner != null) {
            adBanner.onStop();
        }
        super.onStop();
    }

    /**
     * Apply commits the current panel's work; in mode 0, or any value outside 1 to 7, the click
     * does nothing.
     */
    private final class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (currentMode) {
                case 1:
                    stickerFragment.confirmSticker();
                    break;
                case 2:
                    stickerPanelFragment.confirmSticker();
                    break;
                case 3:
                    cropFragment.applyCrop();
                    break;
                case 4:
                    rotateFragment.confirmRotation();
                    break;
                case 5:
                    textPanel.applyText();
                    break;
                case 6:
                    paintFragment.savePaint();
                    break;
                case 7:
                    drawPanel.savePaint();
                    break;
            }
        }
    }

    /**
     * Saving is ignored until a bitmap has been decoded.
     */
    private final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (bitmap != null) {
                saveImage();
            }
        }
    }

    /**
     * Page positions line up with currentMode values. The fragments are the instances built in
     * initViews, and the pager asks for a page only when it has none stored for that position.
     */
    private final class FragmentTabAdapter extends FragmentPagerAdapter {
        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Eight pages: the toolbar at 0 and seven panels at 1 to 7.
            return 8;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = toolbarFragment;
                    break;
                case 1:
                    fragment = stickerFragment;
                    break;
                case 2:
                    fragment = stickerPanelFragment;
                    break;
                case 3:
                    fragment = cropFragment;
                    break;
                case 4:
                    fragment = rotateFragment;
                    break;
                case 5:
                    fragment = textPanel;
                    break;
                case 6:
                    fragment = paintFragment;
                    break;
                case 7:
                    fragment = drawPanel;
                    break;
                default:
                    fragment = ToolbarFragment.newInstance(activity);
                    break;
            }
            return fragment;
        }
    }
}
