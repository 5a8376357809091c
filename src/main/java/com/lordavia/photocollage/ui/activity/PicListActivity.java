/*
 * Gallery of the files in the app directory. It lists every file there into imagePaths, shows
 * thumbnails in a grid with Glide, and opens the preview screen for a tapped item. The list is
 * built in onCreate and rebuilt in onRestart, so files added or deleted while another screen was
 * on top appear on return. An empty list shows a message with a link to ModelActivity, and a
 * native ad is placed in layout_ad when ads are enabled.
 */
package com.lordavia.photocollage.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.core.config.CoreConfig;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.view.SquareImageView;
import com.lordavia.photocollage.util.PhotoFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicListActivity extends ProgressDialogHelper {
    private GridView gridView;
    private BaseAdapter imageAdapter;
    private LinearLayout emptyMessage;
    private TextView goToEditView;

    /**
     * Absolute paths in the reverse of the order listFiles returned; grid positions index directly
     * into this list.
     */
    private List<String> imagePaths;
    private File directory;
    private String directoryPath;
    private File[] files;
    private NativeAdBase nativeAd;
    private RequestManager requestManager;
    private LinearLayout adLayout;

    /**
     * Refills imagePaths in place instead of replacing it, because the adapter reads this same
     * list. A missing or unreadable directory makes listFiles return null and leaves the list
     * empty; no file type filtering is done.
     */
    private void loadImagePaths() {
        imagePaths.clear();
        files = new File(directoryPath).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String imagePath = files[i].getAbsolutePath();
                imagePaths.add(imagePath);
            }
        }
        Collections.reverse(imagePaths);
    }

    /**
     * The first list is built only when the app directory exists as a directory; then the adapter,
     * the empty-state toggle and both click handlers are installed.
     */
    private void setupList() {
        imagePaths = new ArrayList<>();
        directory = PhotoFiles.getAppDir();
        directoryPath = directory.getPath();
        File dirFile = new File(directoryPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            files = dirFile.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String imagePath = files[i].getAbsolutePath();
                    imagePaths.add(imagePath);
                }
                Collections.reverse(imagePaths);
            }
        }

        gridView.setAdapter(imageAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return imagePaths == null ? 0 : imagePaths.size();
            }

            @Override
            public Object getItem(int position) {
                return imagePaths == null ? 0 : imagePaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return imagePaths == null ? 0 : position;
            }

            // Each call inflates a new item view and ignores convertView; the thumbnail is loaded
            // from a file Uri and center-cropped into the square view.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View currentView = inflater
                        .inflate(R.layout.pic_list_item_gridview, null);
                SquareImageView currentImage = (SquareImageView) currentView.findViewById(R.id.img);
                String imgPath = (String) getItem(position);
                requestManager
                        .load(Uri.parse("file://" + imgPath))
                        .centerCrop()
                        .into(currentImage);
                return currentView;
            }
        });
        // The empty message shows when the adapter has no items, for example when the directory is
        // missing or holds no files.
        if (imageAdapter.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position maps straight to imagePaths, so the preview gets the tapped file's
                // absolute path.
                String singleFile = imagePaths.get(position);
                Intent intent = new Intent(PicListActivity.this, PicPreviewActivity.class);
                intent.putExtra("intent_img_path", singleFile);
                startActivity(intent);
            }
        });

        // Underlines the link text by setting the paint flag directly.
        goToEditView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goToEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PicListActivity.this, ModelActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Chooses the ad platform and unit id from the channel CoreConfig reports. Two channels get a
     * named platform: the first takes its unit id from that platform's config, the second the
     * default native unit id. Any other channel uses the default platform with the native unit id.
     * Errors from showIn are caught and printed so a failing ad does not stop the screen.
     */
    private void loadAd() {
        adLayout = (LinearLayout) findViewById(R.id.layout_ad);

        if (AdManager.getInstance().isAdsEnabled()) {
            String adUnitId = "";
            String adPlatform = "";
            if (CoreConfig.getInstance().isFacebookChannel()) {
                adPlatform = "facebook";
                adUnitId = AdManager.getInstance().getPlatformConfig("facebook").getUnitId("native_showcase_get_more");
                nativeAd = AdManager.getInstance().createNativeAd(adPlatform, this, adUnitId);
            } else if (CoreConfig.getInstance().isQqChannel()) {
                adPlatform = "qq";
                adUnitId = AdManager.getInstance().getAdConfig().getNativeUnitId();
                nativeAd = AdManager.getInstance().createNativeAd(adPlatform, this, adUnitId);
            } else {
                adUnitId = AdManager.getInstance().getAdConfig().getNativeUnitId();
                nativeAd = AdManager.getInstance().createNativeAd(this, adUnitId);
            }
            try {
                if (nativeAd != null) {
                    nativeAd.showIn(adLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any view whose click is routed here simply goes back.
     */
    public void click(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);

        gridView = (GridView) findViewById(R.id.gridview);
        emptyMessage = (LinearLayout) findViewById(R.id.empty_message);
        goToEditView = (TextView) findViewById(R.id.go_to_edit);
        requestManager = Glide.with(this);

        setupList();
        loadAd();
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Reloads the paths and refreshes the grid when the user returns to this screen, then updates
     * the empty message to match.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadImagePaths();
        imageAdapter.notifyDataSetChanged();
        if (imageAdapter.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (nativeAd != null) {
            nativeAd.onStop();
        }
    }
}
