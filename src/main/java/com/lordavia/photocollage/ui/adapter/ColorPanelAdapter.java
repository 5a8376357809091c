/*
 * Feeds a RecyclerView one swatch for each entry of colors, followed by one trailing item for more
 * colours, and forwards taps to a ColorPanelListener. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder agree on two view types: 1 for a swatch bound to
 * colors[position] and 2 for the trailing item.
 */
package com.lordavia.photocollage.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.edit.PiecePathStore;

public class ColorPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PiecePathStore host;
    private int[] colors;
    private ColorPanelListener listener;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_panel_view);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        View moreView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.color_panel_more);
        }
    }

    /**
     * Both callbacks get the adapter position; onColorClick also gets the colour value at that
     * position.
     */
    public interface ColorPanelListener {
        void onColorClick(int position, int color);
        void onMoreClick(int position);
    }

    public ColorPanelAdapter(PiecePathStore host, int[] colors, ColorPanelListener listener) {
        this.host = host;
        this.colors = colors;
        this.listener = listener;
    }

    /**
     * Taps are ignored when the listener given to the constructor is null.
     */
    private void bindMoreView(MoreViewHolder holder, final int position) {
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onMoreClick(position);
                }
            }
        });
    }

    private void bindColorView(ColorViewHolder holder, final int position) {
        // The swatch's background and the value it reports on tap are both read from
        // colors[position], so they always match.
        holder.colorView.setBackgroundColor(colors[position]);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onColorClick(position, colors[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than colors.length: with 8 colours there are 9 items, and position 8 is the
        // trailing one.
        return colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last item is the "more colors" button
        if(colors.length == position){
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than 1 or 2 would return null, but getItemViewType yields only those two.
        if(viewType == 1){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_color_panel, parent, false);
            viewHolder = new ColorViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_color_more_panel, parent, false);
            viewHolder = new MoreViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the position, so the cast matches the holder that
        // onCreateViewHolder built for it.
        int viewType = getItemViewType(position);
        if(viewType == 1){
            bindColorView((ColorViewHolder) holder, position);
        } else if(viewType == 2) {
            bindMoreView((MoreViewHolder) holder, position);
        }

    }

}
