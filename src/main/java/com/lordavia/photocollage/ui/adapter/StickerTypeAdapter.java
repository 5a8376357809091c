/*
 * Shows one cover image for each sticker category in a RecyclerView. When a cover is tapped, it
 * asks the StickerPanel to open that category's asset folder through showEmojiFolder. typeNames
 * and typeCoverPaths are parallel: index i holds a folder under stickers/ and a cover image inside
 * that folder, and both binding and clicking depend on that pairing.
 */
package com.lordavia.photocollage.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.edit.StickerPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StickerTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must keep the same length and order as typeCoverPaths. getItemCount uses
     * typeCoverPaths.length, so a shorter typeNames would fail during binding. Both arrays hold 13
     * entries.
     */
    public final static String[] typeNames = {"stickers/hat","stickers/cats","stickers/monkey","stickers/babytoys",
            "stickers/animal","stickers/emoji","stickers/plant",
            "stickers/face","stickers/accessories","stickers/daily",
            "stickers/festive","stickers/happy_new_year","stickers/lovers"
    };
    /**
     * Each cover lies inside the folder at the same index of typeNames; for example, index 1 pairs
     * stickers/cats/1.png with stickers/cats.
     */
    public final static String[] typeCoverPaths = {"stickers/hat/hat_001.png","stickers/cats/1.png","stickers/monkey/1.png","stickers/babytoys/1.png",
            "stickers/animal/emoji_1001.png","stickers/emoji/emoji_0001.png","stickers/plant/emoji_1127.png",
            "stickers/face/1.png","stickers/accessories/bowknot1.png","stickers/daily/break.png",
            "stickers/festive/1.png", "stickers/happy_new_year/antler.png", "stickers/lovers/24.png"
    };
    /**
     * Covers are cached in memory, and R.drawable.emoji is shown while one is loading.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.emoji)
            .build();
    /**
     * One listener serves every row; it tells rows apart by the tag set in bindStickerTypeView.
     */
    private StickerTypeClickListener clickListener = new StickerTypeClickListener();
    private StickerPanel listener;

    public StickerTypeAdapter(StickerPanel listener) {
        this.listener = listener;
    }

    public class StickerTypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView emojiView;

        public StickerTypeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            emojiView = (ImageView) itemView.findViewById(R.id.emoji_img_menu);
        }
    }

    private void bindStickerTypeView(StickerTypeViewHolder holder, int position) {
        String emojiPath = typeCoverPaths[position];
        // Only emojiView is loaded and made clickable, and its tag is the folder name, not the
        // cover path.
        ImageLoader.getInstance().displayImage("assets://" + emojiPath, holder.emojiView, displayOptions);
        holder.emojiView.setTag(typeNames[position]);
        holder.emojiView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return typeCoverPaths.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_sticker_type_item, parent, false);
        return new StickerTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == 1){
            bindStickerTypeView((StickerTypeViewHolder) holder, position);
        }
    }

    private final class StickerTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            // The tag is a folder path such as stickers/hat, relative to the assets folder.
            listener.showEmojiFolder(tag);
        }
    }
}
