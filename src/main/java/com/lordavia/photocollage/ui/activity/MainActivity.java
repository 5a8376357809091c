/*
 * Home screen that opens settings, the template list, saved photos, or the photo picker for a free
 * collage or a single-photo edit. Before opening the picker it sets editMode, and onActivityResult
 * reads it to send the chosen photos either to PicEditActivity or to FreeCollageActivity. editMode
 * is kept across recreation through saved state. It also shows either a banner ad or a native ad
 * depending on configuration, passes lifecycle events to whichever one was created, and replaces
 * back-key exit with an exit dialog.
 */
package com.lordavia.photocollage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.core.config.CoreConfig;
import com.lordavia.core.rate.RateManager;
import com.lordavia.photocollage.R;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class MainActivity extends ProgressDialogHelper implements View.OnClickListener {
    private static final int REQUEST_PICK_PHOTO = 103;

    //选中的图片路径
    private List<String> selectedPhotos;
    private TextView myPhotosView;
    private TextView freeCollageView;
    /**
     * 1 after the edit button, 0 after the free collage button; onActivityResult treats any value
     * other than 1 as free collage.
     */
    private int editMode;
    private NativeAdBase nativeAd;
    private BannerAdBase bannerAd;

    /**
     * hideAdIcon hides the ad icon whatever the settings say. Otherwise the icon is shown only when
     * ads are on and the showcase or promotion is enabled.
     */
    private void updateAdVisibility(boolean hideAdIcon) {
        // The settings icon is shown and wired on every call, whatever the argument.
        boolean adEnabled = AdManager.getInstance().isAdsEnabled();
        View adView;
        View settingView = findViewById(R.id.iv_setting);
        settingView.setVisibility(View.VISIBLE);
        settingView.setOnClickListener(this);

        adView = findViewById(R.id.iv_ad);

        if (hideAdIcon || !adEnabled || (!CoreConfig.getInstance().isShowcaseEnabled() && !CoreConfig.getInstance().isPromotionEnabled())) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.setOnClickListener(this);
        }

    }

    /**
     * The promotion page: the store's page of the developer's apps, as in the settings screen.
     */
    private void openAdPage() {
        CoreConfig.getInstance().openMoreApps(this, "M.T Player");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both accepted request codes take the same path; cancelled picks and null data start
        // nothing.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_PICK_PHOTO || requestCode == 666)) {
            //操作完成
            if (data != null) {
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                Intent intent = new Intent();
                // Edit mode opens only the first chosen path; free collage passes the whole list.
                if (editMode == 1) {
                    intent.setClass(this, PicEditActivity.class);
                    intent.putExtra("intent_img_path", selectedPhotos.get(0));
                } else {
                    intent.setClass(this, FreeCollageActivity.class);
                    intent.putStringArrayListExtra("photo_paths_list", (ArrayList<String>) selectedPhotos);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh intent serves the cases that only set a target class; the settings case replaces
        // it outright.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_setting:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_ad:
                openAdPage();
                break;
            case R.id.models:
                intent.setClass(this, ModelActivity.class);
                startActivity(intent);
                break;
            case R.id.free_collage:
                // editMode is set before the picker opens, so the result can be routed to the
                // right screen.
                editMode = 0;
                PhotoPicker.builder()
                        .a(9)
                        .a(true)
                        .b(true)
                        .a(MainActivity.this, REQUEST_PICK_PHOTO);
                break;
            case R.id.edit:
                editMode = 1;
                PhotoPicker.builder()
                        .a(1)
                        .b(true) // 是否使用相机
                        .c(false) // 是否需要裁剪
                        .a(1, 1) // 裁剪框长宽比
                        .b(R.color.colorPrimary, R.color.colorPrimaryDark) // 裁剪：标题栏背景颜色， 状态栏颜色
                        .a(MainActivity.this, REQUEST_PICK_PHOTO);
                break;
            case R.id.my_photos:
                intent.setClass(this, PicListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, the layout draws under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main);
        selectedPhotos = new ArrayList<>();
        // The picker may outlive this screen, so its result still finds the mode it was opened in.
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getInt("edit_mode");
        }
        myPhotosView = (TextView) findViewById(R.id.my_photos);
        freeCollageView = (TextView) findViewById(R.id.free_collage);
        myPhotosView.setOnClickListener(this);
        freeCollageView.setOnClickListener(this);
        findViewById(R.id.models).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);

        updateAdVisibility(false);
        // Only one ad kind is created: a banner when banners are enabled, otherwise a native ad.
        // If ad_container is missing, nativeAd stays null and no ad is shown.
        if (CoreConfig.getInstance().isBannerEnabled()) {
            //添加Banner广告
            ViewGroup bannerAdContainer = (ViewGroup) findViewById(R.id.layout_bannerView);
            bannerAd = AdManager.getInstance().createBannerAd(this);
            bannerAd.setUnitId(AdManager.getInstance().getAdConfig().getBannerUnitId());
            bannerAdContainer.addView(bannerAd);
        } else {
            //add native ad
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
            if (adContainer != null) {
                if (CoreConfig.getInstance().isFacebookChannel()) {

                    String id = AdManager.getInstance().getPlatformConfig("facebook").getUnitId("native_showcase_get_more");
                    nativeAd = AdManager.getInstance().createNativeAd("facebook", this, id);
                } else {
                    String placementId = AdManager.getInstance().getAdConfig().getNativeUnitId();
                    nativeAd = AdManager.getInstance().createNativeAd(this, placementId);
                }
            }
            if (nativeAd != null) {
                // A failure while filling the native ad is printed and swallowed, so the home
                // screen still opens.
                try {
                    nativeAd.setAdCount(1);
                    nativeAd.showIn(adContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("edit_mode", editMode);
    }

    @Override
    public void onDestroy() {
        // Whichever ad was created is released before the activity is torn down.
        if (nativeAd != null)
            nativeAd.onDestroy();
        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is always consumed and opens the exit dialog. The dialog gets the channel's native
        // exit unit id, or an empty tag when native ads are off or no channel check matches.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String adTag = "";
            if (CoreConfig.getInstance().isNativeAdEnabled()) {
                if (CoreConfig.getInstance().isFacebookChannel()) {//海外Facebook版本
                    adTag = AdManager.getInstance().getPlatformConfig("facebook").getUnitId("native_exit");
                } else if (CoreConfig.getInstance().isXiaomiChannel()) {//国内小米版
                    adTag = AdManager.getInstance().getPlatformConfig("xiaomi").getUnitId("native_exit");
                } else if (CoreConfig.getInstance().isQqChannel()) {
                    adTag = AdManager.getInstance().getPlatformConfig("qq").getUnitId("native_exit");
                }
            }
            RateManager.showExitDialog(this, adTag);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nativeAd != null)
            nativeAd.onResume();
        // The banner is started on resume and stopped on stop, matching the native ad's resume and
        // stop calls.
        if (bannerAd != null)
            bannerAd.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (nativeAd != null)
            nativeAd.onStop();
        if (bannerAd != null)
            bannerAd.onStop();
    }

}
