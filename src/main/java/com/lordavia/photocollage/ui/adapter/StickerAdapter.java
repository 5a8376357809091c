package com.lordavia.photocollage.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.edit.StickerPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Loaded images are cached in memory, and R.drawable.emoji is shown while one is loading.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.emoji)
            .build();
    private RequestManager requestManager;
    private StickerClickListener clickListener = new StickerClickListener();
    private List<String> stickerPaths = new ArrayList<>();
    private StickerPanel listener;

    public StickerAdapter(StickerPanel listener) {
        this.listener = listener;
        // The Glide request manager is tied to the StickerPanel's context.
        requestManager = Glide.with(listener.getContext());
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    private void bindStickerView(StickerViewHolder holder, int position) {
        String path = stickerPaths.get(position);
        ImageLoader.getInstance().displayImage("assets://" + path, holder.imageView, displayOptions);
        // The tag carries the path to the shared click listener, so no listener is created for
        // each row.
        holder.imageView.setTag(path);
        holder.imageView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return stickerPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so onBindViewHolder always takes the sticker branch.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_sticker_item, parent, false);
        return new StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == 1){
            bindStickerView((StickerViewHolder) holder, position);
        }
    }

    private final class StickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String path = (String) view.getTag();
            listener.addSticker(path);
        }
    }
}
