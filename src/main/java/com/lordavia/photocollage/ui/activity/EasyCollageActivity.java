/*
 * Shows a collage editor. onCreate reads the area count, theme id, slant flag and photo paths from
 * the launching Intent, builds a PuzzleLayout through PuzzleLayoutFactory, attaches it to a
 * SquarePuzzleView and queues fillPuzzle. onClick handles the edit buttons for the currently
 * handled piece. Replacing or editing a photo opens another screen, and onActivityResult decodes
 * the returned path and hands it to the view and to f.a_4. Saving must first pass a storage
 * permission check and may resume in onRequestPermissionsResult; after a successful save the file
 * opens in PicEditActivity and this screen finishes.
 */
package com.lordavia.photocollage.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.view.SquareImageView;
import com.lordavia.photocollage.ui.view.layout.PuzzleLayoutFactory;
import com.lordavia.photocollage.util.ImageUtil;
import com.lordavia.photocollage.util.PhotoFiles;
import com.lordavia.photocollage.util.SaveCallback;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.SquarePuzzleView;
import com.xiaopo.flying.puzzle.f;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 简单拼图功能Activity
 */
public class EasyCollageActivity extends ProgressDialogHelper implements View.OnClickListener {
    private TextView saveText;
    private List<String> photoPaths;
    private PuzzleLayout puzzleLayout;
    private View bottomMenu;
    /**
     * Kept up to date by the border dialog, so the colour picker always opens on the colour
     * currently drawn.
     */
    private int lineColor = Color.WHITE;
    private SquarePuzzleView puzzleView;
    /**
     * Decode target size for every photo, set in onCreate; fillPuzzle and onActivityResult both
     * use it, and blank placeholders get exactly this size.
     */
    private int photoWidth, photoHeight;

    private SquareImageView frameView;

    /**
     * Adds one bitmap to the view per step up to puzzleLayout.d(). The photo count is first
     * clamped to that bound so the modulo index always stays inside photoPaths. It needs
     * photoWidth/photoHeight set and the layout attached, which onCreate ensures by posting this
     * call.
     */
    private void fillPuzzle() {
        int length = photoPaths.size();
        if (length > puzzleLayout.d()) {
            length = puzzleLayout.d();
        }

        // Cleared before refilling so nothing from an earlier fill is left in f.a_4.
        f.a_4.clear();
        // photos are reused in turn when the layout has more areas than photos
        for (int i = 0; i < puzzleLayout.d(); i++) {
            // Example: with puzzleLayout.d() equal to 5 and two paths, index runs 0, 1, 0, 1, 0.
            int index = i % length;
            String path = photoPaths.get(index);
            Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, photoWidth, photoHeight);
            if (bitmap != null) {
                // The decoded bitmap is turned by the angle PhotoFiles.readExifRotation reads from
                // the same file before it is added.
                Bitmap rotated = PhotoFiles.rotateBitmap(bitmap, PhotoFiles.readExifRotation(path));
                puzzleView.a(rotated, path);
            } else {
                Log.e("EasyCollageActivity", "========无效图片");
                // A path that fails to decode still gets a blank bitmap of the decode size, so
                // every pass of the loop calls puzzleView.a once and the path is still recorded.
                Bitmap blank = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
                puzzleView.a(blank, path);
            }
        }
    }

    /**
     * Writes the view at quality 100 into a newly named file in PhotoFiles.getAppDir(). Callers
     * must hold the storage permission first, as onClick and onRequestPermissionsResult check.
     */
    private void saveCollage() {
        File file = new File(PhotoFiles.getAppDir(), PhotoFiles.generateFileName());
        ImageUtil.saveCollage(puzzleView, file, 100, new SaveCallback() {
            @Override
            public void onSaved() {
                Toast.makeText(EasyCollageActivity.this, getString(R.string.saved_in, file.getPath()), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(EasyCollageActivity.this, PicEditActivity.class);
                intent.putExtra("intent_img_path", file.getPath());
                startActivity(intent);
                // finish() after startActivity removes this screen, so Back from the editor does
                // not return to the collage.
                finish();
            }

            @Override
            public void onSaveFailed() {
                // On failure only a log line is written; the user gets no message and stays on
                // this screen.
                Log.e("EasyCollageActivity", "保存失败");
            }
        });
    }

    /**
     * Returns true at once when writing storage is allowed. Otherwise it starts the system request
     * with the given requestCode and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    protected boolean checkStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("EasyCollageActivity", "Permission is granted");
                return true;
            } else {
                Log.v("EasyCollageActivity", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("EasyCollageActivity", "Permission is granted");
            return true;
        }
    }

    /**
     * Public and taking a View, so it can serve as a click handler; it behaves like the Back key.
     */
    public void click(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 103 is the picker started by the replace button; only the first returned path is
        // used.
        if (resultCode == RESULT_OK && requestCode == 103 && data != null) {
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            String path = photos.get(0);

            Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, photoWidth, photoHeight);
            // An undecodable choice is ignored and the current piece stays as it was.
            if (bitmap == null) return;
            Bitmap rotated = PhotoFiles.rotateBitmap(bitmap, PhotoFiles.readExifRotation(path));

            puzzleView.a(rotated);
            // The path is stored under the handling piece read after puzzleView.a(rotated) has
            // run.
            f.a_4.put(puzzleView.getHandlingPiece(), path);
        }

        // This branch tests the result code 106, not the request code, and reads the path returned
        // in intent_img_path.
        if (resultCode == 106 && data != null) {
            String path = data.getStringExtra("intent_img_path");
            Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, photoWidth, photoHeight);
            if(bitmap != null){
                Bitmap rotated = PhotoFiles.rotateBitmap(bitmap, PhotoFiles.readExifRotation(path));
                puzzleView.a(rotated);
                f.a_4.put(puzzleView.getHandlingPiece(), path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch. Every case except save and border shows
        // msg_no_picture_to_operate when no piece is being handled.
        PuzzlePiece handlingPiece = puzzleView.getHandlingPiece();
        switch (v.getId()) {
            case R.id.tv_save:
                // Request code 105 matches the case in onRequestPermissionsResult, so a save held
                // up by the permission prompt continues once the user allows it.
                if (checkStoragePermission(105)) {
                    saveCollage();
                }
                break;
            case R.id.btn_replace:
                if (handlingPiece != null) {
                    PhotoPicker.builder()
                            .a(1)
                            .b(true)
                            .c(false)
                            .a(1, 1)
                            .b(R.color.colorPrimary, R.color.colorPrimaryDark)
                            .start(this, 103);
                } else {
                    Toast.makeText(EasyCollageActivity.this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_rotate:
                if (handlingPiece != null) {
                    puzzleView.a(90f);
                } else {
                    Toast.makeText(EasyCollageActivity.this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_flip_horizontal:
                if (handlingPiece != null) {
                    puzzleView.d();
                } else {
                    Toast.makeText(EasyCollageActivity.this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_flip_vertical:
                if (handlingPiece != null) {
                    puzzleView.a();
                } else {
                    Toast.makeText(EasyCollageActivity.this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_scale_big:
                if (handlingPiece != null) {
                    puzzleView.b();
                } else {
                    Toast.makeText(EasyCollageActivity.this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_scale_small:
                if (handlingPiece != null) {
                    puzzleView.c();
                } else {
                    Toast.makeText(EasyCollageActivity.this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_border:
                ColorPickerDialogBuilder.with(this)
                        .initialColor(lineColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                lineColor = selectedColor;
                                puzzleView.setLineColor(lineColor);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.btn_edit_image:
                if (handlingPiece != null) {
                    Intent intent = new Intent(this, PicEditActivity.class);
                    // When puzzleView.a(handlingPiece) gives no path the tap does nothing, and no
                    // toast is shown.
                    String path = puzzleView.a(handlingPiece);
                    if (path != null) {
                        intent.putExtra("intent_img_path", path);
                        intent.putExtra("in_callback", true);
                        // Started for a result with code 106 and in_callback set; the path that
                        // comes back is handled in the resultCode 106 branch of onActivityResult.
                        startActivityForResult(intent, 106);
                    }
                } else {
                    Toast.makeText(EasyCollageActivity.this, getString(R.string.msg_no_picture_to_operate), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_collage);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Photos are decoded at half the screen in each axis; a 1080 x 1920 screen gives 540 x
        // 960.
        photoWidth = displayMetrics.widthPixels / 2;
        photoHeight = displayMetrics.heightPixels / 2;

        Intent intent = getIntent();
        // Missing extras fall back to 0, 0 and false before they reach PuzzleLayoutFactory.
        int size = intent.getIntExtra("area_size", 0);
        int themeId = intent.getIntExtra("theme_id", 0);
        boolean isSlant = intent.getBooleanExtra("isSlant", false);
        // Without the extra photoPaths is null and fillPuzzle fails.
        photoPaths = intent.getStringArrayListExtra("photo_paths_list");

        puzzleView = (SquarePuzzleView) findViewById(R.id.puzzle_view);
        bottomMenu = findViewById(R.id.bottom_menu_layout);
        frameView = (SquareImageView) findViewById(R.id.iv_frame);

        puzzleLayout = PuzzleLayoutFactory.getPuzzleLayout(size, themeId, isSlant);
        puzzleView.e();
        puzzleView.setPuzzleLayout(puzzleLayout);


        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        puzzleView.setLineColor(lineColor);
        puzzleView.setLineSize(10);
        puzzleView.setAnimateDuration(300);

        // fillPuzzle is queued with post instead of being called here, so it runs on the view's
        // message queue after onCreate returns.
        puzzleView.post(new Runnable() {
            @Override
            public void run() {
                fillPuzzle();
            }
        });

        saveText = (TextView) findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);
        findViewById(R.id.btn_replace).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_flip_horizontal).setOnClickListener(this);
        findViewById(R.id.btn_flip_vertical).setOnClickListener(this);
        findViewById(R.id.btn_border).setOnClickListener(this);
        findViewById(R.id.btn_scale_big).setOnClickListener(this);
        findViewById(R.id.btn_scale_small).setOnClickListener(this);
        findViewById(R.id.btn_edit_image).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 105:
                // Only a grant for request 105 runs the save that was held up; a denial or an
                // empty result drops it without a message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveCollage();
                }
                break;
        }
    }
}
