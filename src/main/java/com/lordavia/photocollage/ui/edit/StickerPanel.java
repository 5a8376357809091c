/*
 * Runs the sticker mode of the photo editor. A ViewFlipper holds a horizontal list of sticker
 * types and a sticker list. showEmojiFolder lists an asset folder into emojiPaths and shows it in
 * a popup grid, and tapping a grid cell decodes that asset and adds it to the activity's sticker
 * view. Leaving goes through DoneClickListener, which closes directly or asks in a dialog,
 * depending on the sticker view's e() result. confirmSticker replaces the activity's bitmap with
 * the one the sticker view's d() returns.
 */
package com.lordavia.photocollage.ui.edit;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.activity.PicEditActivity;
import com.lordavia.photocollage.ui.adapter.StickerAdapter;
import com.lordavia.photocollage.ui.adapter.StickerTypeAdapter;
import com.lordavia.photocollage.ui.view.SaveOptionsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴图界面
 *
 */
public class StickerPanel extends Fragment {

    public static final String TAG = StickerPanel.class.getName();

    private PicEditActivity activity;
    private View rootView;
    /**
     * Owned by the activity and taken in onCreateView; stickers are added to it, and its result is
     * read back in confirmSticker.
     */
    private StickerView stickerView;

    private ViewFlipper flipper;
    private View backButton;

    private RecyclerView typeList;

    private View backToTypeButton;
    private RecyclerView stickerList;

    private PopupWindow emojiPopup;
    private View emojiPopupView;
    private GridView emojiGrid;
    private BaseAdapter emojiAdapter;
    /**
     * Filled by showEmojiFolder and read by the grid adapter. The same list instance is kept, so
     * the adapter sees each refill.
     */
    private List<String> emojiPaths = new ArrayList<String>();

    /**
     * Last confirmed bitmap, also shown in the activity's sticker bottom image.
     */
    private Bitmap stickerBitmap;

    private StickerAdapter stickerAdapter;

    /**
     * Grid cells show the emoji drawable while loading, and loaded images stay cached in memory,
     * so scrolling back does not decode them again.
     */
    public DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.emoji).build();

    public static StickerPanel newInstance(PicEditActivity activity) {
        StickerPanel panel = new StickerPanel();
        panel.activity = activity;
        return panel;
    }

    private final class DoneClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // A true result closes the panel at once; otherwise the dialog offers to keep the
            // result.
            if(stickerView.e())
            {
                closeStickerPanel();
            } else
            {
                showSaveDialog();

            }

        }
    }

    /**
     * Returns null when the asset cannot be opened, or when BitmapFactory cannot decode the
     * stream.
     */
    private Bitmap loadAssetBitmap(String path) {
        AssetManager am = getResources().getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = am.open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void showSaveDialog()
    {
        SaveOptionsDialog dialog = new SaveOptionsDialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(getString(R.string.dialog_save_options));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmSticker();

            }
        });
        // Cancel only closes the dialog and keeps the stickers for further editing.
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public StickerView getStickerView() {
        return stickerView;
    }



    public void showEmojiFolder(String emojiFile) {
        // Measures once, while the height is still zero, because the y offset below needs the
        // popup height before first layout.
        if (emojiPopupView.getMeasuredHeight() == 0) {
            emojiPopupView.measure(MeasureSpec.UNSPECIFIED,
                    MeasureSpec.UNSPECIFIED);
        }

        int[] p = new int[2];
        activity.bottomGallery.getLocationOnScreen(p);
        // The gallery's screen y minus the popup height places the popup just above the gallery: y
        // 1500 and a popup 400 tall give 1100.
        emojiPopup.showAtLocation(activity.bottomGallery, Gravity.NO_GRAVITY,
                0,
                p[1] - emojiPopupView.getMeasuredHeight());

        // Clearing first keeps the previous folder's entries out; if listing throws, the grid
        // shows whatever was added before the failure.
        emojiPaths.clear();

        try {
            for (String imagePath : activity.getAssets().list(emojiFile)) {
                // Entries are joined to their folder, so folder "x" holding "y.png" gives
                // "x/y.png", the relative asset path that loadAssetBitmap and the image loader
                // both receive.
                String path = emojiFile + File.separator + imagePath;
                emojiPaths.add(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Needed after each refill, or the grid keeps its old count and items.
        emojiAdapter.notifyDataSetChanged();

    }


    /**
     * Dismisses the popup first, then reverses sticker mode: mode and gallery page go back to 0,
     * the sticker view is hidden, the main image is shown, refit and made zoomable, the banner
     * flips back, and the title is reset.
     */
    public void closeStickerPanel() {
        if(emojiPopup!= null)
        {
            emojiPopup.dismiss();
        }
        activity.currentMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        stickerView.setVisibility(View.GONE);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showPrevious();
        activity.title.setText(getString(R.string.edit));
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
    }

    public void addSticker(String addStickerImagePath) {

        // The path comes from the grid cell's tag; the asset is decoded at full size and wrapped
        // in a BitmapDrawable before being handed to the sticker view.
        Bitmap bitmap = loadAssetBitmap(addStickerImagePath);

        com.xinlan.imageeditlibrary.editimage.sticker.c drawable =
                new com.xinlan.imageeditlibrary.editimage.sticker.c((new BitmapDrawable(bitmap)));

        stickerView.b(drawable);


    }

    /**
     * Runs from the dialog's OK button.
     */
    public void confirmSticker() {

        if(stickerView.e())
        {
            closeStickerPanel();
        } else
        {
            // When d() returns null nothing changes and the panel stays open.
            Bitmap bitmap = stickerView.d();
            if(bitmap != null)
            {
                // The old bitmap is recycled before the reference is replaced; only the new one
                // may be drawn afterwards.
                if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
                    activity.bitmap.recycle();
                }
                activity.bitmap = bitmap;
                stickerBitmap = bitmap;

                activity.stickerBottomImage.setImageBitmap(stickerBitmap);
                activity.mainImage.setImageBitmap(activity.bitmap);
                // Runs only after the new bitmap has been stored in the activity and shown.
                stickerView.c();

                Toast.makeText(activity, getString(R.string.save_options_successful),
                        Toast.LENGTH_SHORT).show();

                closeStickerPanel();
            }

       }

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new DoneClickListener());
        backToTypeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                flipper.showPrevious();
            }
        });
        // Tapping the bottom image only hides the emoji popup.
        activity.stickerBottomImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(emojiPopup !=null){
                    emojiPopup.dismiss();
                }
            }
        });

        // Callbacks a and c hide the emoji popup; the other four do nothing.
        stickerView.setOnStickerOperationListener(new StickerView.b() {
            @Override
            public void a(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {
                if(emojiPopup !=null){
                    emojiPopup.dismiss();
                }

            }

            @Override
            public void b(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

            }

            @Override
            public void c(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {
                if(emojiPopup !=null){
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void d(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

            }

            @Override
            public void e(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

            }

            @Override
            public void f(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {  // 相当于Activity的onCreate
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type,
                null);
        // Read here, so activity must already be set by newInstance; onActivityCreated later
        // attaches the operation listener to this view.
        stickerView = activity.stickerPanel;
        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        flipper.setInAnimation(activity, R.anim.in_bottom_to_top);
        flipper.setOutAnimation(activity, R.anim.out_bottom_to_top);
        backButton = rootView.findViewById(R.id.back_to_main);
        typeList = (RecyclerView) rootView.findViewById(R.id.stickers_type_list);

        typeList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeList.setLayoutManager(layoutManager);

        typeList.setAdapter(new StickerTypeAdapter(this));

        backToTypeButton = rootView.findViewById(R.id.back_to_type);
        stickerList = (RecyclerView) rootView.findViewById(R.id.stickers_list);

        LinearLayoutManager layoutMag = new LinearLayoutManager(activity);
        layoutMag.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(layoutMag);

        stickerAdapter = new StickerAdapter(this);
        stickerList.setAdapter(stickerAdapter);

        // The sticker view is set up again each time this view is created, ending unlocked and
        // constrained.
        stickerView.a();
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        emojiPopupView = LayoutInflater.from(activity).inflate(
                R.layout.view_show_emoji_list, null);
        // 创建一个PopuWidow对象
        emojiPopup = new PopupWindow(emojiPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        emojiGrid = (GridView) emojiPopupView.findViewById(R.id.gridview);

        // The background drawable lets the popup react to outside touches; unlike the stroke-width
        // popup, this one is not made focusable.
        emojiPopup.setBackgroundDrawable(new BitmapDrawable());
        emojiPopup.setAnimationStyle(R.style.popwin_anim_style);

        emojiAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Reads emojiPaths live, so the count follows each refill once
                // notifyDataSetChanged is called.
                return emojiPaths == null ? 0 : emojiPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return emojiPaths == null ? 0 : emojiPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return emojiPaths == null ? 0 : position;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View itemView = LayoutInflater.from(activity).inflate(
                        R.layout.item_emoji_gridview, null);
                ImageView emojiView = (ImageView) itemView.findViewById(R.id.img);
                String emoji = (String) getItem(position);
                ImageLoader.getInstance().displayImage("assets://"+emoji, emojiView,imageLoaderOptions);
                // The tag carries the asset path to the click handler, which passes it to
                // addSticker.
                emojiView.setTag(emoji);
                emojiView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String addStickerImagePath = (String) v.getTag();
                        addSticker(addStickerImagePath);

                    }
                });
                return itemView;
            }
        };
        emojiGrid.setAdapter(emojiAdapter);
        return rootView;
    }

}
