/*
 * Builds a free-form photo collage. Photos named in the launching intent under "photo_paths_list"
 * are decoded on a background thread at half screen size and rotated by their EXIF value. Each one
 * becomes a polygon sticker on canvasLayout, created on the UI thread, and stickerPaths records
 * its source file. Tapping a sticker selects and highlights it and slides up the bottom shape
 * menu. The four radio buttons then rebuild editMenu with a style, border, shadow or replace
 * panel, and slider popups edit the selected sticker, with the last settings kept in shared
 * fields. Saving captures canvasLayout on a worker thread and writes it to the app directory,
 * requesting write permission first where needed, then opens PicPreviewActivity with the file
 * path.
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
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.view.collageviews.CollageTouchListener;
import com.lordavia.photocollage.util.DensityUtils;
import com.lordavia.photocollage.util.ImageUtil;
import com.lordavia.photocollage.util.PhotoFiles;
import com.lordavia.photocollage.util.SaveCallback;
import com.lordavia.photocollage.util.ViewCapture;
import com.xinlan.imageeditlibrary.editimage.a.c;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.iwf.photopicker.PhotoPicker;
import net.grobas.shapes.PaperPolygonShape;
import net.grobas.shapes.RegularPolygonShape;
import net.grobas.shapes.StarPolygonShape;
import net.grobas.view.PolygonImageView;

/**
 * The activity is the click, checked-change and seek listener for its own views, and the
 * ImageClickListener of every CollageTouchListener it creates. The shared callbacks below
 * therefore branch on the view id or on which radio is checked.
 */
public class FreeCollageActivity extends ProgressDialogHelper implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, CollageTouchListener.ImageClickListener {
    //多边形参数
    float vertexProgress = 3;
    /**
     * Set by the corner slider on each change, together with the selected sticker's corner radius.
     */
    float cornerRadius = 3;
    /**
     * Border width reused by every border color change. The common slider overwrites it while the
     * border radio is checked.
     */
    float borderSize = 3;
    // The shadow every photo starts with, until the slider sets another.
    float shadowRadius = 10;
    /**
     * Both offsets start at zero. The offset buttons set one of them to 7.5 and the other to zero,
     * and every later shadow change reuses the pair.
     */
    float shadowOffsetX;
    float shadowOffsetY;
    /**
     * Kept between star selections so re-choosing the star restores the last ratio. The star
     * slider sets it to progress / 10, so progress 5 gives 0.5.
     */
    float starRatio = .5f;
    /**
     * Pair passed to PaperPolygonShape when the paper style is chosen. The two paper buttons set
     * it to 25/-15 or -25/15, and that choice persists.
     */
    private int paperParam1 = -15, paperParam2 = 25;
    /**
     * Current shadow color, used for new stickers and for every shadow update.
     */
    int shadowColor = Color.BLACK;
    /**
     * Current border color, used for new stickers, border color changes and the border width
     * preview.
     */
    int borderColor = Color.WHITE;
    /**
     * Swatch colors. A swatch's tag is its index here, and shadowDrawables must hold a drawable at
     * every index of this array.
     */
    public int[] colorPalette = new int[]{Color.WHITE, Color.BLACK, Color.RED, Color.GREEN,
            Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW};
    /**
     * Built-in backgrounds, listed after the photo thumbnails in the background picker.
     */
    private int[] backgroundResIds = new int[]{R.drawable.puzzle_bg_1, R.drawable.puzzle_bg_2, R.drawable.puzzle_bg_3, R.drawable.puzzle_bg_4, R.drawable.puzzle_bg_5, R.drawable.puzzle_bg_6, R.drawable.puzzle_bg_7, R.drawable.puzzle_bg_8, R.drawable.puzzle_bg_9, R.drawable.puzzle_bg_10,};
    public int[] shadowDrawables = new int[]{R.drawable.shadow_color_shape, R.drawable.shadow_black_shape, R.drawable.shadow_red_shape, R.drawable.shadow_green_shape, R.drawable.shadow_blue_shape, R.drawable.shadow_cyan_shape, R.drawable.shadow_magenta_shape, R.drawable.shadow_yellow_shape,};
    /**
     * Filled by the loader thread and by picker results. Its order fixes the first positions in
     * the background list.
     */
    private List<Bitmap> thumbnails;
    private c thumbnailMaker;
    /**
     * Sticker that every edit applies to, set by onImageClick and by add_pic. Hiding the menu only
     * removes its highlight; the reference stays.
     */
    private PolygonImageView selectedSticker;
    private FrameLayout canvasLayout;
    private List<String> photoPaths;
    private LinearLayout editMenu;
    private LinearLayout shapeMenu;
    private ImageView hideMenuButton;
    private ImageView deleteButton;
    private ImageView addPicButton;
    private ImageView changeBgButton;
    private RadioButton shapeStyleRadio, shapeBorderRadio, shapeShadowRadio, replaceRadio;
    /**
     * Whether shapeMenu is slid in, so show and hide animate only on a change of state.
     */
    private boolean menuVisible;
    /**
     * Side of a sticker in pixels, set to 400 in onCreate. The placement offsets are derived from
     * it.
     */
    private int stickerSize;
    /**
     * Decode bounds, half the screen size, passed to decodeSampledBitmap for every photo.
     */
    private int loadWidth, loadHeight;
    private int screenWidth, screenHeight;
    /**
     * Last placement position, shared by placeSticker and add_pic. An index with no case in
     * placeSticker keeps whatever these already hold.
     */
    private int stickerX, stickerY;
    private int frameHeight;
    //多边形
    private View regSeekbarView;
    private PopupWindow regPopup;
    private SeekBar cornerSeekbar;
    private View vertexSeekbarView;
    private SeekBar vertexSeekbar;
    private PopupWindow vertexPopup;

    private View commonSeekbarView;
    private PopupWindow commonPopup;
    private SeekBar commonSeekbar;
    private ImageView borderSizeView;
    private ImageView shadowRadiusView;
    private ImageView shadowOffsetXView;
    private ImageView shadowOffsetYView;

    private View starSeekbarView;
    private SeekBar starSeekbar;
    private PopupWindow starPopup;

    private View paperSeekbarView;
    private PopupWindow paperPopup;

    //处理中
    private Dialog progressDialog;
    /**
     * Maps each sticker to the file its image came from. Its size also gives the tag and placement
     * index of a new sticker, and edit_img looks paths up here.
     */
    private Map<PolygonImageView, String> stickerPaths;

    /**
     * 放置贴纸
     */
    private void placeSticker(PolygonImageView sticker, int stickerCount) {
        // Each index from 0 to 8 has a fixed slot. For example, with a 1080-wide screen and size
        // 400, index 1 goes to x = 680, y = 220. Indexes past 8 match no case and reuse the
        // previous stickerX/stickerY, so those stickers stack on the same spot.
        if (stickerCount == 0) {
            stickerX = 0;
            stickerY = 200;
        }
        //放置到右方
        if (stickerCount == 1) {
            stickerX = screenWidth - stickerSize;
            stickerY = 220;
        }
        if (stickerCount == 2) {
            // Centered horizontally, with its bottom at mid-height: for a 1080x1920 screen, x =
            // 540 - 200 = 340 and y = 960 - 400 = 560.
            stickerX = screenWidth / 2 - stickerSize / 2;
            stickerY = screenHeight / 2 - stickerSize;
        }
        if (stickerCount == 3) {
            stickerX = 20;
            stickerY = screenHeight / 2;
        }
        if (stickerCount == 4) {
            stickerX = stickerSize + 20 + 20;
            stickerY = screenHeight / 2 + 20;
        }
        if (stickerCount == 5) {
            stickerX = 20;
            stickerY = stickerSize - 20;
        }
        if (stickerCount == 6) {
            stickerX = screenWidth - stickerSize;
            stickerY = stickerSize + 20;
        }
        if (stickerCount == 7) {
            stickerX = screenWidth - stickerSize - 20;
            stickerY = stickerSize * 2 - 20;
        }
        if (stickerCount == 8) {
            stickerX = stickerSize;
            stickerY = 20;
        }

        sticker.setX(stickerX);
        sticker.setY(stickerY);
    }

    /**
     * Looks up the layout's views and builds the five popups. It must run after setContentView and
     * before bindListeners, which uses the views found here.
     */
    private void initViews() {
        editMenu = (LinearLayout) findViewById(R.id.layout_edit_menu);
        shapeMenu = (LinearLayout) findViewById(R.id.bottom_shape_menu);
        hideMenuButton = (ImageView) findViewById(R.id.iv_hide_menu);
        deleteButton = (ImageView) findViewById(R.id.iv_delete_img);
        addPicButton = (ImageView) findViewById(R.id.add_pic);
        changeBgButton = (ImageView) findViewById(R.id.change_layout_bg);
        shapeStyleRadio = (RadioButton) findViewById(R.id.shape_style);
        shapeBorderRadio = (RadioButton) findViewById(R.id.shape_border);
        shapeShadowRadio = (RadioButton) findViewById(R.id.shape_shadow);
        replaceRadio = (RadioButton) findViewById(R.id.repalce_picture);
        canvasLayout = (FrameLayout) findViewById(R.id.frame_layout);
        frameHeight = canvasLayout.getHeight();
        TextView saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        // Inflated without a parent, so the popups get their heights only from the explicit
        // measure call in each show method.
        commonSeekbarView = LayoutInflater.from(this).inflate(R.layout.layout_common_seekbar, null);
        vertexSeekbarView = LayoutInflater.from(this).inflate(R.layout.layout_vertex_seekbar, null);
        regSeekbarView = LayoutInflater.from(this).inflate(R.layout.layout_shape_reg_seekbar, null);
        starSeekbarView = LayoutInflater.from(this).inflate(R.layout.layout_shape_star_seekbar, null);
        paperSeekbarView = LayoutInflater.from(this).inflate(R.layout.layout_shape_paper_seekbar, null);
        // Focusable and outside-touchable with a background drawable, so a touch outside closes
        // it. Its single slider serves both border size and shadow radius through
        // onProgressChanged.
        commonPopup = new PopupWindow(commonSeekbarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commonPopup.setFocusable(true);
        commonPopup.setOutsideTouchable(true);
        commonPopup.setBackgroundDrawable(new BitmapDrawable());
        commonSeekbar = (SeekBar) commonSeekbarView.findViewById(R.id.seekbar);
        shadowOffsetXView = (ImageView) commonSeekbarView.findViewById(R.id.shape_shadow_offsetX);
        shadowOffsetYView = (ImageView) commonSeekbarView.findViewById(R.id.shape_shadow_offsetY);
        shadowOffsetXView.setOnClickListener(this);
        shadowOffsetYView.setOnClickListener(this);
        commonSeekbar.setOnSeekBarChangeListener(this);
        //顶点
        vertexSeekbar = (SeekBar) vertexSeekbarView.findViewById(R.id.seekbar);
        vertexPopup = new PopupWindow(vertexSeekbarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and ignoring outside touches, so it stays open until onCheckedChanged or
        // another shape button dismisses it.
        vertexPopup.setFocusable(false);
        vertexPopup.setBackgroundDrawable(new BitmapDrawable());
        vertexPopup.setOutsideTouchable(false);
        //圆角
        cornerSeekbar = (SeekBar) regSeekbarView.findViewById(R.id.seekbar);
        regPopup = new PopupWindow(regSeekbarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same closing rule as the vertex popup; it is dismissed explicitly elsewhere.
        regPopup.setFocusable(false);
        regPopup.setBackgroundDrawable(new BitmapDrawable());
        regPopup.setOutsideTouchable(false);
        //弯度
        starSeekbar = (SeekBar) starSeekbarView.findViewById(R.id.seekbar);
        starPopup = new PopupWindow(starSeekbarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same closing rule as the vertex popup; it is dismissed explicitly elsewhere.
        starPopup.setFocusable(false);
        starPopup.setBackgroundDrawable(new BitmapDrawable());
        starPopup.setOutsideTouchable(false);

        //纸封
        paperPopup = new PopupWindow(paperSeekbarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Nothing else dismisses this popup, so a touch outside it does.
        paperPopup.setFocusable(true);
        paperPopup.setBackgroundDrawable(new BitmapDrawable());
        paperPopup.setOutsideTouchable(true);
        // Both buttons go to onClick, which sets the paper pair and reshapes the selected sticker.
        paperSeekbarView.findViewById(R.id.shape_paper_1).setOnClickListener(this);
        paperSeekbarView.findViewById(R.id.shape_paper_2).setOnClickListener(this);
    }

    /**
     * Wires the top buttons and the four radios to this activity's shared callbacks.
     */
    private void bindListeners() {
        addPicButton.setOnClickListener(this);
        changeBgButton.setOnClickListener(this);
        hideMenuButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shapeStyleRadio.setOnCheckedChangeListener(this);
        shapeBorderRadio.setOnCheckedChangeListener(this);
        shapeShadowRadio.setOnCheckedChangeListener(this);
        replaceRadio.setOnCheckedChangeListener(this);
        // A click on the empty canvas clears the edit panel and slides the menu away.
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMenu.removeAllViews();
                hideBottomMenu();
            }
        });
    }

    /**
     * Decodes each path on a new thread and adds a sticker for each valid bitmap, then dismisses
     * the loading dialog on the UI thread.
     */
    private void loadPhotos() {
        progressDialog = createProgressDialog(this, getString(R.string.loading), false);
        progressDialog.show();
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 加载并显示图片
                for (int i = 0; i < photoPaths.size(); i++) {
                    String imagePath = photoPaths.get(i);
                    // A null bitmap skips the path, so neither a sticker nor a thumbnail is made
                    // for it, and later stickers take the earlier placement slots.
                    Bitmap bitmap = PhotoFiles.decodeSampledBitmap(imagePath, loadWidth, loadHeight);
                    if (bitmap != null) {
                        int exifRotation = PhotoFiles.readExifRotation(imagePath);
                        // The EXIF rotation read from the file is applied before use, so the
                        // sticker and its thumbnail share the corrected orientation.
                        Bitmap rotatedBitmap = PhotoFiles.rotateBitmap(bitmap, exifRotation);
                        // addSticker only queues the view creation on the UI thread. The sticker's
                        // index therefore comes from stickerPaths.size() when that runnable runs.
                        addSticker(rotatedBitmap, imagePath);
                        thumbnailMaker = new c
                                (rotatedBitmap);
                        Bitmap thumbnail = thumbnailMaker.a(80);
                        thumbnails.add(thumbnail);
                    } else {
                        Log.e("FreeCollageActivity", "========无效图片");
                    }
                }
                // Queued after every addSticker runnable from this loop, so the dialog closes once
                // all the stickers are on the canvas.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        loadThread.start();
    }

    /**
     * Captures canvasLayout and writes it on a worker thread. On success it shows the path, opens
     * PicPreviewActivity with it and finishes this screen.
     */
    private void saveImage() {
        progressDialog = createProgressDialog(this, getString(R.string.saving_image), false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Target file in the app directory, under a generated name.
                final File file = new File(PhotoFiles.getAppDir(), PhotoFiles.generateFileName());
                Bitmap bitmap = ViewCapture.captureView(canvasLayout);
                // If the capture returns null, or the save fails, the progress dialog closes and
                // the screen stays.
                if (bitmap != null) {
                    ImageUtil.saveBitmap(FreeCollageActivity.this, bitmap, file, new SaveCallback() {
                        @Override
                        public void onSaved() {
                            // The callback body is wrapped in runOnUiThread, so the dialog, toast
                            // and navigation run on the UI thread whichever thread calls onSaved.
                            FreeCollageActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(FreeCollageActivity.this, getString(R.string
                                            .saved_in, file.getPath()), Toast.LENGTH_SHORT)
                                            .show();
                                    Intent intent = new Intent(FreeCollageActivity.this,
                                            PicPreviewActivity.class);
                                    // Same extra key used when opening PicEditActivity and when
                                    // reading its result.
                                    intent.putExtra("intent_img_path", file.getPath());
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onSaveFailed() {
                            Log.e("FreeCollageActivity", "保存失败");
                            showSaveFailed(progressDialog);
                        }
                    });
                } else {
                    showSaveFailed(progressDialog);
                }
            }
        }).start();
    }

    /**
     * 通用滑动条
     */
    private void showCommonSeekbar() {
        // measure(0, 0) passes unspecified specs so the parentless view reports its natural
        // height. This runs only while no height is known yet.
        if (commonSeekbarView.getMeasuredHeight() == 0) {
            commonSeekbarView.measure(0, 0);
        }
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        editMenu.getLocationOnScreen(location);
        // Shown with its bottom on editMenu's top. If editMenu starts at screen y 1500 and the
        // popup is 180 high, the popup appears at y 1320.
        commonPopup.showAtLocation(editMenu, Gravity.NO_GRAVITY, 0,
                location[1] - commonSeekbarView.getMeasuredHeight());
    }

    /**
     * 顶点
     */
    private void showVertexMenu() {
        // Placed the same way as the common slider, just above editMenu.
        if (vertexSeekbarView.getMeasuredHeight() == 0) {
            vertexSeekbarView.measure(0, 0);
        }
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        editMenu.getLocationOnScreen(location);
        vertexPopup.showAtLocation(editMenu, Gravity.NO_GRAVITY, 0,
                location[1] - vertexSeekbarView.getMeasuredHeight());
        // The listener is replaced on each show and reads selectedSticker at each change, so the
        // slider edits whichever sticker is selected at that moment.
        vertexSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vertexProgress = progress;
                // Progress is used directly as the vertex count.
                selectedSticker.setVertices(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 圆角
     */
    private void showRegMenu() {
        if (regSeekbarView.getMeasuredHeight() == 0) {
            regSeekbarView.measure(0, 0);
        }
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        editMenu.getLocationOnScreen(location);
        regPopup.showAtLocation(editMenu, Gravity.NO_GRAVITY, 0,
                location[1] - regSeekbarView.getMeasuredHeight());
        // Replaced on each show, like the vertex listener, and it acts on the sticker selected at
        // the time of each change.
        cornerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cornerRadius = progress;
                // Progress is passed through unchanged as the corner radius.
                selectedSticker.setCornerRadius(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 弯度
     */
    private void showStarMenu() {
        if (starSeekbarView.getMeasuredHeight() == 0) {
            starSeekbarView.measure(0, 0);
        }
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        editMenu.getLocationOnScreen(location);
        starPopup.showAtLocation(editMenu, Gravity.NO_GRAVITY, 0, location[1] - starSeekbarView.getMeasuredHeight());
        starSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A new StarPolygonShape is set on every change because the ratio is given at
                // construction.
                starRatio = progress / 10.0f;
                selectedSticker.setPolygonShape(new StarPolygonShape(starRatio, true));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Animates shapeMenu back to translation 0, its laid-out place, only if it was hidden.
     */
    private void showBottomMenu() {
        if (!menuVisible) {
            shapeMenu.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            menuVisible = true;
        }
    }

    /**
     * Unchecks only the buttons that are checked, so onCheckedChanged fires once per button that
     * actually changes. With none left checked, it ends in hideBottomMenu.
     */
    private void clearRadioChecks() {
        if (shapeStyleRadio.isChecked()) {
            shapeStyleRadio.setChecked(false);
        }
        if (shapeBorderRadio.isChecked()) {
            shapeBorderRadio.setChecked(false);
        }
        if (shapeShadowRadio.isChecked()) {
            shapeShadowRadio.setChecked(false);
        }
        if (replaceRadio.isChecked()) {
            replaceRadio.setChecked(false);
        }
    }

    /**
     * Removes the selected sticker's highlight and slides shapeMenu down by its own height, below
     * its laid-out place.
     */
    private void hideBottomMenu() {
        if (selectedSticker != null) {
            selectedSticker.setBackgroundColor(Color.TRANSPARENT);
        }
        if (menuVisible) {
            shapeMenu.animate().translationY(shapeMenu.getHeight()).setInterpolator(new DecelerateInterpolator(2)).start();
            // Unchecking a radio fires onCheckedChanged, whose else branch calls back into this
            // method while menuVisible is still true. menuVisible is set false only after that
            // call returns.
            clearRadioChecks();
            menuVisible = false;
        }
    }

    /**
     * Adds a {@link PolygonImageView} for a {@code bitmap} to the collage
     *
     * @param bitmap the image to set for the {@link PolygonImageView}
     */
    public void addSticker(final Bitmap bitmap, final String path) {
        // Layout params and the random generator are built on the caller's thread. The view itself
        // is created in the runnable, because views must be touched on the UI thread.
        final Random random = new Random();
        final LinearLayout.LayoutParams stickerParams = new LinearLayout.LayoutParams
                (stickerSize, stickerSize);
        stickerParams.gravity = Gravity.CENTER;
        //通知UI线程更新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PolygonImageView sticker = new PolygonImageView(FreeCollageActivity.this);
                sticker.setImageBitmap(bitmap);
                // Tag and placement index both come from stickerPaths.size() before this sticker
                // is added to the map, so the first sticker gets 0 and the slot at the left edge.
                sticker.setTag(stickerPaths.size());
                // New stickers get fixed defaults (shadow 10 with no offset, border 5, corner 5, 4
                // vertices) plus the current shadow and border colors, not the values held in the
                // slider fields.
                sticker.addShadow(10, 0, 0, shadowColor);
                sticker.addBorder(5, borderColor);
                sticker.setCornerRadius(5);
                sticker.setVertices(4);
                // Each sticker gets its own CollageTouchListener, which reports back to this
                // activity through onImageClick.
                sticker.setOnTouchListener(new CollageTouchListener(FreeCollageActivity.this));
                sticker.setPolygonShape(new RegularPolygonShape());
                // Random starting rotation of 0 to 359 degrees.
                sticker.setRotationAngle(random.nextInt(360));
                placeSticker(sticker, stickerPaths.size());
                //添加到分镜
                canvasLayout.addView(sticker, stickerParams);
                stickerPaths.put(sticker, path);
            }
        });
    }

    //检查权限
    protected boolean checkWritePermission(int requestCode) {
        // Below API 23 the permission is granted at install, so this returns true. Otherwise a
        // missing permission is requested and false is returned, and the answer arrives in
        // onRequestPermissionsResult under the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        }
        return true;
    }

    public void click(View v) {
        // Handles only the back view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result for request 103, used by both add_pic and select_img. The chosen image
        // replaces selectedSticker's image.
        if (requestCode == 103 // 从相册选择
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Only the first selected path is used, so the list is expected to hold at least
                // one entry.
                String imagePath = photos.get(0);
                Bitmap bitmap = PhotoFiles.decodeSampledBitmap(imagePath, loadWidth, loadHeight);
                // A failed decode returns early, leaving the sticker and stickerPaths unchanged.
                if (bitmap == null) return;
                int exifRotation = PhotoFiles.readExifRotation(imagePath);
                Bitmap rotatedBitmap = PhotoFiles.rotateBitmap(bitmap, exifRotation);
                selectedSticker.setImageBitmap(rotatedBitmap);
                // A thumbnail is added only for a path that no sticker already maps to, so picking
                // the same photo twice adds one background entry.
                if (!stickerPaths.containsValue(imagePath)) {
                    thumbnailMaker = new c(rotatedBitmap);
                    Bitmap thumbnail = thumbnailMaker.a(80);
                    thumbnails.add(thumbnail);
                }
                // Overwrites any path this sticker had; edit_img uses this new path later.
                stickerPaths.put(selectedSticker, imagePath);

            }
        }
        // Return from PicEditActivity, matched on the result code 106, with the edited file's path
        // in intent_img_path. No thumbnail is added on this path.
        if (resultCode == 106 && data != null) {
            String path = data.getStringExtra("intent_img_path");
            Bitmap bitmap = PhotoFiles.decodeSampledBitmap(path, loadWidth, loadHeight);
            if (bitmap != null) {
                int exifRotation = PhotoFiles.readExifRotation(path);
                Bitmap rotatedBitmap = PhotoFiles.rotateBitmap(bitmap, exifRotation);
                selectedSticker.setImageBitmap(rotatedBitmap);
                stickerPaths.put(selectedSticker, path);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three non-focusable popups are closed first, because nothing else closes them when
        // the panel changes.
        if (regPopup != null) regPopup.dismiss();
        if (vertexPopup != null) vertexPopup.dismiss();
        if (starPopup != null) starPopup.dismiss();
        // Row height comes from DensityUtils.dpToPx for 60. One LayoutParams instance is shared by
        // the panel and all its swatches.
        int height = DensityUtils.dpToPx(this, 60);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, height);
        btnParams.gravity = Gravity.CENTER;
        btnParams.weight = 1;
        // The panel is rebuilt from whichever radio is checked now, not from buttonView, so the
        // outcome depends only on the final check state.
        editMenu.removeAllViews();
        if (shapeStyleRadio.isChecked()) {
            View styleView = LayoutInflater.from(this).inflate(R.layout.layout_shape_style, null);
            editMenu.addView(styleView, btnParams);
            //返回
            styleView.findViewById(R.id.iv_back).setOnClickListener(this);
            styleView.findViewById(R.id.shape_vertex).setOnClickListener(this);
            styleView.findViewById(R.id.shape_corner).setOnClickListener(this);
            styleView.findViewById(R.id.shape_reg).setOnClickListener(this);
            styleView.findViewById(R.id.shape_star).setOnClickListener(this);
            styleView.findViewById(R.id.shape_paper).setOnClickListener(this);
        } else if (shapeBorderRadio.isChecked()) {
            View borderView = LayoutInflater.from(this).inflate(R.layout.layout_shape_border, null);
            LinearLayout colorListlayout;
            colorListlayout = (LinearLayout) borderView.findViewById(R.id.color_list_layout);
            // One swatch per palette color, tagged with its index for ColorClickListener.
            for (int i = 0; i < colorPalette.length; i++) {
                ImageView colorSwatch = new ImageView(this);
                //设置视图间距
                colorSwatch.setPadding(8, 8, 8, 8);
                //设置图片视图的shape形状资源
                colorSwatch.setImageResource(R.drawable.border_color_shape);
                // The swatch drawable is cast to GradientDrawable, so border_color_shape must be a
                // shape drawable. Its stroke is set to the palette color.
                GradientDrawable drawable = (GradientDrawable) colorSwatch.getDrawable();
                //设置描边
                drawable.setStroke(5, colorPalette[i]);
                colorListlayout.addView(colorSwatch, btnParams);
                colorSwatch.setTag(i);
                colorSwatch.setOnClickListener(new ColorClickListener());
            }
            editMenu.addView(borderView, btnParams);
            borderSizeView = (ImageView) borderView.findViewById(R.id.shape_border_size);
            ImageView moreColorView = (ImageView) borderView.findViewById(R.id.more_color);
            // The stroke of this preview is redrawn by onProgressChanged to show the current
            // border width and color.
            borderSizeView.setImageResource(R.drawable.border_color_shape);
            borderSizeView.setOnClickListener(this);
            moreColorView.setOnClickListener(this);
            borderView.findViewById(R.id.iv_back).setOnClickListener(this);
        } else if (shapeShadowRadio.isChecked()) {
            View shadowView = LayoutInflater.from(this).inflate(R.layout.layout_shape_shadow, null);
            LinearLayout colorListlayout;
            colorListlayout = (LinearLayout) shadowView.findViewById(R.id.color_list_layout);
            for (int i = 0; i < colorPalette.length; i++) {
                ImageView colorSwatch = new ImageView(this);
                //设置视图间距
                colorSwatch.setPadding(8, 8, 8, 8);
                //设置图片视图的shape形状资源
                colorSwatch.setImageResource(shadowDrawables[i]);
                colorListlayout.addView(colorSwatch, btnParams);
                colorSwatch.setTag(i);
                colorSwatch.setOnClickListener(new ColorClickListener());
            }
            editMenu.addView(shadowView, btnParams);
            shadowRadiusView = (ImageView) shadowView.findViewById(R.id.shape_shadow_radius);
            // The stroke of this preview is redrawn by onProgressChanged to show the shadow radius
            // and color.
            shadowRadiusView.setImageResource(R.drawable.border_color_shape);
            ImageView moreColorView = (ImageView) shadowView.findViewById(R.id.more_color);
            shadowRadiusView.setOnClickListener(this);
            moreColorView.setOnClickListener(this);
            shadowView.findViewById(R.id.iv_back).setOnClickListener(this);
        } else if (replaceRadio.isChecked()) {
            View changeView = LayoutInflater.from(this).inflate(R.layout.layout_change_img, null);
            editMenu.addView(changeView, btnParams);
            changeView.findViewById(R.id.img_stick).setOnClickListener(this);
            changeView.findViewById(R.id.select_img).setOnClickListener(this);
            changeView.findViewById(R.id.take_photo).setOnClickListener(this);
            changeView.findViewById(R.id.edit_img).setOnClickListener(this);
            changeView.findViewById(R.id.iv_back).setOnClickListener(this);
        } else {
            // No radio is checked, so the menu slides away.
            hideBottomMenu();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // The highlight is cleared first so the selection frame is not captured in the
                // saved image.
                if (selectedSticker != null) {
                    selectedSticker.setBackgroundColor(Color.TRANSPARENT);
                }
                // Request code 105 is answered in onRequestPermissionsResult, which calls
                // saveImage when the permission is granted.
                if (checkWritePermission(105)) {
                    saveImage();
                }
                break;
            case R.id.add_pic:
                // Builds a 400x400 star sticker with 5 vertices, centered with the same formula as
                // placeSticker index 2. It receives its image when the picker result reaches
                // onActivityResult under 103.
                LinearLayout.LayoutParams stickerParams = new LinearLayout.LayoutParams
                        (400, 400);
                stickerParams.gravity = Gravity.CENTER;
                PolygonImageView sticker = new PolygonImageView(this);
                sticker.addShadow(10, 0, 0, shadowColor);
                sticker.addBorder(5, borderColor);
                sticker.setCornerRadius(20);
                sticker.setVertices(5);
                sticker.setOnTouchListener(new CollageTouchListener(this));
                sticker.setPolygonShape(new StarPolygonShape(.5f, true));
                stickerX = screenWidth / 2 - stickerSize / 2;
                stickerY = screenHeight / 2 - stickerSize;
                sticker.setX(stickerX);
                sticker.setY(stickerY);
                // Tagged with the current map size, but it enters stickerPaths only once a picture
                // is chosen.
                sticker.setTag(stickerPaths.size());
                // Selecting it here makes the picker result land on this sticker.
                selectedSticker = sticker;
                canvasLayout.addView(sticker, stickerParams);
                //启动选择图片
                PhotoPicker.builder().a(1).b(true).c(false).a(1, 1).b(R.color.colorPrimary, R.color
                        .colorPrimaryDark).a(this, 103);
                break;
            case R.id.change_layout_bg:
                // Lists the photo thumbnails first, then the built-in backgrounds, each tagged
                // with its list position for BackgroundClickListener.
                editMenu.removeAllViews();
                View bgView = LayoutInflater.from(this).inflate(R.layout.layout_bg_list, null);
                LinearLayout bgListLayout = (LinearLayout) bgView.findViewById(R.id
                        .layout_bg_list);
                LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(200, 200);
                bgParams.gravity = Gravity.CENTER;
                bgParams.weight = 1;
                bgParams.topMargin = 10;
                bgParams.bottomMargin = 10;
                // Indices below the thumbnail count show photo thumbnails, and the rest map onto
                // the built-in backgrounds; with 3 thumbnails, index 5 shows backgroundResIds[2].
                for (int i = 0; i < backgroundResIds.length + thumbnails.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setCropToPadding(true);
                    imageView.setPadding(10, 10, 10, 10);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (i < thumbnails.size()) {
                        imageView.setImageBitmap(thumbnails.get(i));
                    } else {
                        imageView.setImageResource(backgroundResIds[i - thumbnails.size()]);
                    }
                    bgListLayout.addView(imageView, bgParams);
                    imageView.setTag(i);
                    imageView.setOnClickListener(new BackgroundClickListener());
                }
                editMenu.addView(bgView, bgParams);
                break;
            case R.id.iv_hide_menu:
                editMenu.removeAllViews();
                hideBottomMenu();
                break;
            case R.id.iv_delete_img:
                if (selectedSticker != null) {
                    // Only the view is taken off the canvas.
                    canvasLayout.removeView(selectedSticker);
                }
                editMenu.removeAllViews();
                hideBottomMenu();
                break;
            case R.id.iv_back:
                // Clears the panel and unchecks the radios, which through onCheckedChanged also
                // slides the menu away.
                editMenu.removeAllViews();
                clearRadioChecks();
                break;
            case R.id.img_stick:
                if (selectedSticker != null) {
                    // Moves the sticker to the end of canvasLayout's children, so it is drawn
                    // above the others.
                    selectedSticker.bringToFront();
                }
                break;
            case R.id.select_img:
                //启动选择图片
                PhotoPicker.builder().a(1).b(true).c(false).a(1, 1).b(R.color.colorPrimary, R.color
                        .colorPrimaryDark).a(this, 103);
                break;
            case R.id.edit_img:
                // Opens PicEditActivity on the selected sticker's source path under request 106.
                String imagePath = stickerPaths.get(selectedSticker);
                Intent intent = new Intent(this, PicEditActivity.class);
                intent.putExtra("intent_img_path", imagePath);
                intent.putExtra("in_callback", true);
                startActivityForResult(intent, 106);
                break;
            case R.id.shape_shadow_offsetX:
                // One axis gets 7.5 and the other zero, and the pair persists for later shadow
                // edits.
                shadowOffsetX = 7.5f;
                shadowOffsetY = 0;
                selectedSticker.addShadow(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
                break;
            case R.id.shape_shadow_offsetY:
                shadowOffsetX = 0;
                shadowOffsetY = 7.5f;
                selectedSticker.addShadow(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
                break;
            case R.id.shape_border_size:
                // The shared slider serves border size here, so the shadow offset buttons are
                // hidden; shape_shadow_radius shows them again.
                shadowOffsetXView.setVisibility(View.GONE);
                shadowOffsetYView.setVisibility(View.GONE);
                showCommonSeekbar();
                break;
            case R.id.more_color:
                // The picker opens on the current border or shadow color, or on white if neither
                // radio is checked.
                int color = Color.WHITE;
                if (shapeBorderRadio.isChecked()) {
                    color = borderColor;
                } else if (shapeShadowRadio.isChecked()) {
                    color = shadowColor;
                }
                ColorPickerDialogBuilder.with(this).initialColor(color)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Applied to selectedSticker only when OK is pressed, and the
                                // radio state at that moment picks border or shadow.
                                if (shapeBorderRadio.isChecked()) {
                                    borderColor = selectedColor;
                                    selectedSticker.addBorder(borderSize, borderColor);
                                } else if (shapeShadowRadio.isChecked()) {
                                    shadowColor = selectedColor;
                                    // Color changes keep the radius chosen with the slider.
                                    selectedSticker.addShadow(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();
                break;
            case R.id.shape_paper_1:
                // Stored so a later shape_paper choice reapplies this pair.
                paperParam1 = 25;
                paperParam2 = -15;
                selectedSticker.setPolygonShape(new PaperPolygonShape(paperParam1, paperParam2));
                break;
            case R.id.shape_paper_2:
                paperParam1 = -25;
                paperParam2 = 15;
                selectedSticker.setPolygonShape(new PaperPolygonShape(paperParam1, paperParam2));
                break;
            case R.id.shape_shadow_radius:
                shadowOffsetXView.setVisibility(View.VISIBLE);
                shadowOffsetYView.setVisibility(View.VISIBLE);
                showCommonSeekbar();
                break;
            // Only swaps popups; the sticker's shape stays as it is.
            case R.id.shape_vertex:
                if (regPopup != null) {
                    regPopup.dismiss();
                }
                if (starPopup != null) {
                    starPopup.dismiss();
                }
                showVertexMenu();
                break;
            case R.id.shape_reg:
                // Switches to a regular polygon first so the corner slider acts on it.
                selectedSticker.setPolygonShape(new RegularPolygonShape());
                showRegMenu();
                if (vertexPopup != null) {
                    vertexPopup.dismiss();
                }
                if (starPopup != null) {
                    starPopup.dismiss();
                }
                break;
            case R.id.shape_star:
                // Rebuilds the star with the last starRatio, keeping the previous slider setting.
                selectedSticker.setPolygonShape(new StarPolygonShape(starRatio, true));
                showStarMenu();
                if (regPopup != null) {
                    regPopup.dismiss();
                }
                if (vertexPopup != null) {
                    vertexPopup.dismiss();
                }
                break;
            case R.id.shape_paper:
                if (regPopup != null) {
                    regPopup.dismiss();
                }
                if (vertexPopup != null) {
                    vertexPopup.dismiss();
                }
                if (starPopup != null) {
                    starPopup.dismiss();
                }
                // Applies the last paper pair; the two buttons in the popup change it.
                selectedSticker.setPolygonShape(new PaperPolygonShape(paperParam1, paperParam2));
                // The popup with the two paper styles was built but never shown.
                paperSeekbarView.measure(0, 0);
                int[] location = new int[2];
                editMenu.getLocationOnScreen(location);
                paperPopup.showAtLocation(editMenu, Gravity.NO_GRAVITY, 0, location[1] - paperSeekbarView.getMeasuredHeight());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_collage);
        // Screen metrics give the placement bounds and the decode bounds; on a 1080x1920 screen
        // the decode bound is 540x960.
        final DisplayMetrics screen = getResources().getDisplayMetrics();
        stickerSize = 400;
        // These must exist before loadPhotos, whose thread and addSticker runnables use them.
        thumbnails = new ArrayList<>();
        stickerPaths = new HashMap<>();
        loadWidth = screen.widthPixels / 2;
        loadHeight = screen.heightPixels / 2;
        screenWidth = screen.widthPixels;
        screenHeight = screen.heightPixels;
        // Paths that loadPhotos iterates on its thread.
        photoPaths = getIntent().getStringArrayListExtra("photo_paths_list");
        initViews();
        bindListeners();
        loadPhotos();
    }

    @Override
    public void onImageClick(View v) {
        // Moves the highlight from the previous sticker to the tapped one and shows the menu.
        // Panel edits then target this sticker.
        if (selectedSticker != null) {
            selectedSticker.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedSticker = (PolygonImageView) v;
        selectedSticker.setBackgroundResource(R.drawable.btn_hollow_rectangle_shape);
        showBottomMenu();
    }

    /**
     * 处理滑动条进度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the common slider reports here. The checked radio decides whether progress is the
        // border width or the shadow radius, and the preview drawable's stroke is redrawn with
        // that value cast to int.
        if (shapeBorderRadio.isChecked()) {
            borderSize = progress;
            selectedSticker.addBorder(borderSize, borderColor);
            GradientDrawable drawable = (GradientDrawable) borderSizeView.getDrawable();
            drawable.setStroke((int) borderSize, borderColor);
        } else if (shapeShadowRadio.isChecked()) {
            shadowRadius = progress;
            selectedSticker.addShadow(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
            GradientDrawable drawable = (GradientDrawable) shadowRadiusView.getDrawable();
            drawable.setStroke((int) shadowRadius, shadowColor);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * 处理请求权限返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 105://保存图片
                // Saves only when the first result is a grant. A denial or an empty result from an
                // interrupted request does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                return;
        }
    }

    /**
     * 处理图片背景
     */
    private final class BackgroundClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A position below the thumbnail count shows that thumbnail as a BitmapDrawable.
            // Otherwise backgroundResIds is read at the position minus that count, so with 2
            // thumbnails, position 2 picks backgroundResIds[0].
            int position = (Integer) v.getTag();
            if (position < thumbnails.size()) {
                Bitmap bitmap = thumbnails.get(position);
                canvasLayout.setBackground(new BitmapDrawable(bitmap));
            } else {
                canvasLayout.setBackgroundResource(backgroundResIds[position - thumbnails.size()]);
            }
        }
    }

    /**
     * 处理边框
     */
    private final class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag indexes colorPalette, and the same listener serves both panels. The checked
            // radio picks border or shadow, and each keeps its stored width, or radius and
            // offsets.
            int position = (Integer) v.getTag();
            if (shapeBorderRadio.isChecked()) {
                borderColor = colorPalette[position];
                selectedSticker.addBorder(borderSize, borderColor);
            } else if (shapeShadowRadio.isChecked()) {
                shadowColor = colorPalette[position];
                selectedSticker.addShadow(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
            }
        }
    }
}
