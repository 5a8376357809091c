/*
 * Builds a collage from a fixed template, lets the user adjust the selected piece and the canvas
 * background, and saves the canvas as an image. onCreate reads the template size and theme from
 * the starting intent and sets the decode size of each cell to half the screen. fillPieces then
 * fills every template area, and loadThumbnails starts a worker thread that collects thumbnails
 * for the background strip. Toolbar buttons go through onClick, which acts on whatever piece
 * imageLayout reports as selected; replace and edit go out to other activities and return through
 * onActivityResult. Saving needs the storage permission, either already granted or granted in
 * onRequestPermissionsResult, then captures canvasLayout on a worker thread and opens
 * PicEditActivity on the saved file.
 */
package com.lordavia.photocollage.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.view.funpuzzle.ImageLayout;
import com.lordavia.photocollage.ui.view.funpuzzle.PuzzlePiece;
import com.lordavia.photocollage.util.ImageUtil;
import com.lordavia.photocollage.util.PhotoFiles;
import com.lordavia.photocollage.util.SaveCallback;
import com.lordavia.photocollage.util.ViewCapture;
import com.xinlan.imageeditlibrary.editimage.a.c;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class FunCollageActivity extends ProgressDialogHelper implements View.OnClickListener {
    private static final String TAG = "FunCollageActivity";
    /**
     * Request codes for the photo picker, the image editor and the storage permission prompt;
     * onActivityResult and onRequestPermissionsResult tell the replies apart by them.
     */
    private static final int REQUEST_PICK_PHOTO = 103;
    private static final int PHOTO_REQUEST_EDITIMG = 106;
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 105;
    /**
     * Frame whose background the border panel and color picker change, and whose drawn contents
     * are captured when saving.
     */
    private FrameLayout canvasLayout;
    private TextView saveView;
    private ImageLayout imageLayout;
    /**
     * Strip filled by the border button with background choices; the save, replace, border and
     * edit buttons empty it first, while rotate, flip and zoom leave it open.
     */
    private LinearLayout bgListLayout;
    private List<String> photoPaths;
    private Dialog progressDialog;
    /**
     * Last color picked, also used as the picker's starting color, so reopening the dialog starts
     * from the previous choice.
     */
    private int bgColor = Color.WHITE;
    private int themeId;
    /**
     * Number of template areas, from the intent extra area_size, 3 when absent; fillPieces adds
     * exactly this many pieces.
     */
    private int areaSize;
    /**
     * Target decode size for every photo, half the screen in pixels: a 1080x1920 screen gives
     * 540x960 cells.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Built-in backgrounds shown after the thumbnails in the border strip; a tile's index minus
     * the thumbnail count picks the entry here.
     */
    private int[] bgResources = new int[]{
            R.drawable.puzzle_bg_1, R.drawable.puzzle_bg_2, R.drawable.puzzle_bg_3, R.drawable.puzzle_bg_4,
            R.drawable.puzzle_bg_5, R.drawable.puzzle_bg_6, R.drawable.puzzle_bg_7, R.drawable.puzzle_bg_8,
            R.drawable.puzzle_bg_9, R.drawable.puzzle_bg_10, R.drawable.puzzle_bg_11, R.drawable.puzzle_bg_12,
            R.drawable.puzzle_bg_13, R.drawable.puzzle_bg_14
    };
    /**
     * Synchronized because the loader thread appends to it while the UI thread reads its size and
     * items when building or clicking the strip.
     */
    private List<Bitmap> thumbnails = Collections.synchronizedList(new ArrayList<Bitmap>());

    /**
     * Adds exactly areaSize pieces, cycling through the photos when there are fewer photos than
     * areas and ignoring photos past areaSize. With 2 photos and 3 areas, realSize is 2 and the
     * areas get photos 0, 1, 0. photoPaths must hold at least one path, since realSize is used as
     * a modulus.
     */
    private void fillPieces() {
        int realSize = photoPaths.size() > areaSize ? areaSize : photoPaths.size();
        for (int index = 0; index < areaSize; index++) {
            int photoIndex = index % realSize;
            final String path = photoPaths.get(photoIndex);
            Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, cellWidth, cellHeight);
            // A photo that cannot be decoded still fills its area with a blank cell-sized bitmap,
            // so the piece count stays equal to areaSize; its path is still passed as the piece
            // label.
            if (bitmap == null) {
                Log.e(TAG, "========无效图片");
                bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
            } else {
                // The rotation read from the file is applied, so pieces appear the same way round
                // as the photo is meant to be shown.
                int rotation = PhotoFiles.readExifRotation(path);
                bitmap = PhotoFiles.rotateBitmap(bitmap, rotation);
            }
            imageLayout.addPiece(bitmap, path);
        }
    }

    /**
     * On a worker thread, decodes and rotates each photo as fillPieces does and appends a
     * thumbnail built through c.a(80). Photos that fail to decode are skipped, so the list can be
     * shorter than photoPaths, and thumbnail order follows photoPaths minus the skipped ones.
     */
    private void loadThumbnails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < photoPaths.size(); index++) {
                    String path = photoPaths.get(index);
                    Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, cellWidth, cellHeight);
                    if (bitmap == null) {
                        Log.e(TAG, "========无效图片");
                        continue;
                    }
                    int rotation = PhotoFiles.readExifRotation(path);
                    bitmap = PhotoFiles.rotateBitmap(bitmap, rotation);
                    c thumbMaker = new c(bitmap);
                    Bitmap thumbnail = thumbMaker.a(80);
                    thumbnails.add(thumbnail);
                }
            }
        }).start();
    }

    /**
     * On OK, the chosen color is stored and painted as a solid background, replacing any image
     * background picked earlier; cancel only dismisses and leaves bgColor as it was.
     */
    private void pickBackgroundColor() {
        ColorPickerDialogBuilder.with(this)
                .initialColor(bgColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        bgColor = selectedColor;
                        canvasLayout.setBackgroundColor(bgColor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * The piece selection is cleared on the UI thread before the capture runs on a worker thread.
     * Success shows where the file went, opens the saved file in PicEditActivity and finishes this
     * screen; failure only closes the progress dialog.
     */
    private void saveCollage() {
        imageLayout.clearSelection();

        progressDialog = createProgressDialog(this, getString(R.string.saving_image), false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The target file is named before capturing, so the success message and the editor
                // intent both use the same path.
                final File file = new File(PhotoFiles.getAppDir(), PhotoFiles.generateFileName());
                // A null capture, like a failed save, closes the progress dialog and saves nothing.
                Bitmap bitmap = ViewCapture.captureView(canvasLayout);
                if (bitmap == null)
                    showSaveFailed(progressDialog);
                else
                    ImageUtil.saveBitmap(FunCollageActivity.this, bitmap, file, new SaveCallback() {
                        @Override
                        public void onSaved() {
                            // The success steps go through runOnUiThread, so the dialog, toast and
                            // activity start run on the main thread whichever thread reports the
                            // save.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(FunCollageActivity.this, getString(R.string.saved_in, file.getPath()), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(FunCollageActivity.this, PicEditActivity.class);
                                    intent.putExtra("intent_img_path", file.getPath());
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onSaveFailed() {
                            showSaveFailed(progressDialog);
                            Log.e(TAG, "保存失败");
                        }
                    });
            }
        }).start();
    }

    /**
     * Returns true only when writing to external storage is already allowed. On API 23 and later
     * without it, it shows the system prompt and returns false; the caller's action then resumes
     * from onRequestPermissionsResult with the same request code.
     */
    protected boolean checkStoragePermission(int requestCode) {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                isGranted = false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
        }

        return isGranted;
    }

    /**
     * Handles the back view by running the normal back navigation; other ids do nothing.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * A picker result replaces the selected piece's image with the first chosen photo, decoded and
     * rotated the same way fillPieces does it. A thumbnail is added only when that path is not
     * among the starting photos, so the background strip gains newly picked photos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO) {
            //操作完成
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                String path = photos.get(0);
                Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, cellWidth, cellHeight);
                // An undecodable pick returns early and leaves the piece and the thumbnails
                // unchanged.
                if (bitmap == null) {
                    return;
                }
                int rotation = PhotoFiles.readExifRotation(path);
                bitmap = PhotoFiles.rotateBitmap(bitmap, rotation);
                imageLayout.setPieceImage(path, bitmap);
                if (!photoPaths.contains(path)) {
                    c thumbMaker = new c(bitmap);
                    Bitmap thumbnail = thumbMaker.a(80);
                    thumbnails.add(thumbnail);
                }
            }

        }
        //编辑结果
        if (resultCode == PHOTO_REQUEST_EDITIMG) {
            // An edit result carries the edited file under intent_img_path; it replaces the
            // selected piece's image the same way, and no thumbnail is added for it.
            if (data != null) {
                String path = data.getStringExtra("intent_img_path");
                Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, cellWidth, cellHeight);
                if (bitmap == null) {
                    return;
                }
                int rotation = PhotoFiles.readExifRotation(path);
                bitmap = PhotoFiles.rotateBitmap(bitmap, rotation);
                imageLayout.setPieceImage(path, bitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The selected piece is read once before the switch; null means nothing is selected, and
        // every piece action then shows a toast instead of acting.
        PuzzlePiece piece = imageLayout.getHandlePiece();

        switch (v.getId()) {
            case R.id.tv_save:
                bgListLayout.removeAllViews();
                // Saving starts here only if permission is already held; otherwise it starts from
                // onRequestPermissionsResult after the user grants it.
                if (checkStoragePermission(PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE)) {
                    saveCollage();
                }
                break;
            case R.id.btn_replace:
                bgListLayout.removeAllViews();
                if (piece != null) {
                    PhotoPicker.builder()
                            .a(1)
                            .b(true) // 是否使用相机
                            .c(false) // 是否需要裁剪
                            .a(1, 1) // 裁剪框长宽比
                            .b(R.color.colorPrimary, R.color.colorPrimaryDark) // 裁剪：标题栏背景颜色， 状态栏颜色
                            .a(FunCollageActivity.this, REQUEST_PICK_PHOTO);
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_rotate:
                if (piece != null) {
                    // Each tap turns the selected piece a further 90 degrees.
                    imageLayout.rotatePiece(90f);
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_flip_horizontal:
                if (piece != null) {
                    imageLayout.flipHorizontal();
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_flip_vertical:
                if (piece != null) {
                    imageLayout.flipVertical();
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_scale_big:
                if (piece != null) {
                    imageLayout.zoomIn();
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_scale_small:
                if (piece != null) {
                    imageLayout.zoomOut();
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            // Rebuilds the strip in a fixed order: a hide arrow that empties the strip, then one
            // tile per thumbnail, then the built-in backgrounds, then the color button. Every tile
            // shares one 150x150 px parameter object with weight 1.
            case R.id.btn_border:
                bgListLayout.removeAllViews();
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(150, 150);
                lp.gravity = Gravity.CENTER;
                lp.weight = 1;
                lp.topMargin = 10;
                lp.bottomMargin = 10;
                ImageView hideView = new ImageView(this);
                hideView.setImageResource(R.drawable.hide_arrow_down);
                hideView.setPadding(10, 10, 10, 10);
                hideView.setScaleType(ImageView.ScaleType.CENTER);
                bgListLayout.addView(hideView, lp);
                hideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bgListLayout.removeAllViews();
                    }
                });
                // The count is taken now, so thumbnails the loader adds later appear only when the
                // panel is opened again.
                int total = bgResources.length + thumbnails.size();
                for (int i = 0; i < total; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setCropToPadding(true);
                    imageView.setPadding(10, 10, 10, 10);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (i < thumbnails.size()) {
                        imageView.setImageBitmap(thumbnails.get(i));
                    } else {
                        imageView.setImageResource(bgResources[i - thumbnails.size()]);
                    }
                    bgListLayout.addView(imageView, lp);
                    // The tag is the tile's index in thumbnails-then-resources order: with 3
                    // thumbnails, tag 3 means bgResources[0].
                    imageView.setTag(i);
                    imageView.setOnClickListener(new ThumbnailClickListener());
                }
                /**
                 * 设置背景色
                 */
                ImageView colorView = new ImageView(this);
                colorView.setPadding(10, 10, 10, 10);
                colorView.setScaleType(ImageView.ScaleType.CENTER);
                colorView.setImageResource(R.drawable.bg_btn_set_color);
                bgListLayout.addView(colorView, lp);
                colorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickBackgroundColor();
                    }
                });
                break;
            // Sends the selected piece's label to the editor as the image path, with in_callback
            // set, and expects the result under PHOTO_REQUEST_EDITIMG; a piece without a label is
            // only logged.
            case R.id.btn_edit_image:
                bgListLayout.removeAllViews();
                if (piece != null) {
                    Intent intent = new Intent(this, PicEditActivity.class);
                    String label = imageLayout.getPieceLabel(piece);
                    if (label != null) {
                        intent.putExtra("intent_img_path", label);
                        intent.putExtra("in_callback", true);
                        startActivityForResult(intent, PHOTO_REQUEST_EDITIMG);
                    } else {
                        Log.e(TAG, "找不到要编辑的图片");
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Turns a tile's tag back into a background: a tag below the current thumbnail count shows
     * that thumbnail, any higher tag shows bgResources at tag minus that count. Either choice
     * replaces an earlier solid color.
     */
    private final class ThumbnailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            if (tag < thumbnails.size()) {
                Bitmap bitmap = thumbnails.get(tag);
                Drawable drawable = new BitmapDrawable(bitmap);
                canvasLayout.setBackground(drawable);
            } else {
                canvasLayout.setBackgroundResource(bgResources[tag - thumbnails.size()]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_collage);

        // The cell size is set before fillPieces and loadThumbnails run, since every decode
        // targets it.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        cellWidth = dm.widthPixels / 2;
        cellHeight = dm.heightPixels / 2;

        // init data
        final Intent intent = getIntent();

        themeId = intent.getIntExtra("theme_id", 0);
        areaSize = intent.getIntExtra("area_size", 3);
        // photo_paths_list must be present and non-empty: fillPieces and loadThumbnails read its
        // size and items directly.
        photoPaths = intent.getStringArrayListExtra("photo_paths_list");

        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);

        canvasLayout = (FrameLayout) findViewById(R.id.layout);
        imageLayout = (ImageLayout) findViewById(R.id.image_layout);
        // The template is set from area count and theme before fillPieces adds any pieces.
        imageLayout.setTemplate(areaSize, themeId);

        bgListLayout = (LinearLayout) findViewById(R.id.layout_bg_list);

        findViewById(R.id.btn_replace).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_flip_horizontal).setOnClickListener(this);
        findViewById(R.id.btn_flip_vertical).setOnClickListener(this);
        findViewById(R.id.btn_border).setOnClickListener(this);
        findViewById(R.id.btn_scale_big).setOnClickListener(this);
        findViewById(R.id.btn_scale_small).setOnClickListener(this);
        findViewById(R.id.btn_edit_image).setOnClickListener(this);

        fillPieces();
        loadThumbnails();
    }

    /**
     * Only the storage request is handled: a grant resumes the save, and a denial or empty result
     * does nothing, with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveCollage();
                }
                break;
        }
    }
}
