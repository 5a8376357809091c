/*
 * Full-screen view of one saved image whose path comes in the launching intent. The file is
 * decoded, rotated by its EXIF data and shown in a zoomable PhotoView, with its file name above.
 * Buttons open the image in another app, share it, hand it to PicEditActivity, or delete it after
 * confirmation, all through the shared click method.
 */
package com.lordavia.photocollage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.view.SaveOptionsDialog;
import com.lordavia.photocollage.util.PhotoFiles;

import java.io.File;

public class PicPreviewActivity extends ProgressDialogHelper {
    private String imagePath;
    private PhotoView photoView;
    /**
     * Decode bounds, set in onCreate before showImage reads them.
     */
    private int maxWidth;
    private int maxHeight;
    private TextView nameView;
    private Bitmap bitmap;
    private BannerAdBase adBanner;

    private void loadBannerAd() {
        if (AdManager.getInstance().isAdsEnabled()) {
            ViewGroup layout = (ViewGroup) findViewById(R.id.layout_bannerView);
            adBanner = AdManager.getInstance().createBannerAd(this);
            adBanner.setUnitId(AdManager.getInstance().getAdConfig().getBannerUnitId());
            layout.addView(adBanner);
        }
    }

    private void showImage() {
        nameView = (TextView) findViewById(R.id.img_name);
        photoView = (PhotoView) findViewById(R.id.pic);

        nameView.setText(new File(imagePath).getName());

        // Decoded at up to half the screen size and rotated per its EXIF data. If decoding fails,
        // bitmap stays null and only back and delete work in click.
        bitmap = PhotoFiles.decodeSampledBitmap(imagePath, maxWidth, maxHeight);
        if (bitmap != null) {
            int degree = PhotoFiles.readExifRotation(imagePath);
            bitmap = PhotoFiles.rotateBitmap(bitmap, degree);
            photoView.setImageBitmap(bitmap);
        }
    }

    /**
     * On OK the file is deleted and the preview closes; the cancel listener is empty.
     */
    private void showDeleteDialog() {
        SaveOptionsDialog dialog = new SaveOptionsDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhotoFiles.deleteFile(imagePath);
                PicPreviewActivity.this.finish();
                onBackPressed();
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Except for back and delete, buttons are ignored until the bitmap has decoded. The Uri is
     * built first for each accepted click: from Android 7.0 on, a content Uri comes from
     * FileProvider under the authority given here, since passing a file Uri to another app throws
     * there. Earlier versions use a plain file Uri.
     */
    public void click(View view) {
        if (bitmap != null || view.getId() == R.id.back || view.getId() == R.id.delete) {
            File imgFile = new File(imagePath);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(PicPreviewActivity.this, "com.lordavia.photogrideditor.mi.provider", imgFile);
            } else {
                fileUri = Uri.fromFile(imgFile);
            }
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.open:
                    Intent openIntent = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(fileUri, "image/*")
                            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(openIntent);
                    break;
                case R.id.share:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    // The image goes in EXTRA_STREAM, and the chooser lets the user pick the
                    // target app.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    break;
                // The editor gets the same path and the preview finishes; when the editor saves
                // without in_callback, it opens a new preview on the saved file.
                case R.id.edit:
                    Intent intent = new Intent(this, PicEditActivity.class);
                    intent.putExtra("intent_img_path", imagePath);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.delete:
                    showDeleteDialog();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        imagePath = getIntent().getStringExtra("intent_img_path");

        DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
        // Half the screen in pixels: a 720 by 1280 screen gives 360 by 640.
        maxWidth = screenMetrics.widthPixels / 2;
        maxHeight = screenMetrics.heightPixels / 2;

        showImage();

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
}
