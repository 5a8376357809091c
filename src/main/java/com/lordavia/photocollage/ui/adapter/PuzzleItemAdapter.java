/*
 * Backs an AdapterView with a mixed list in which each entry is either a PuzzlePaths template or a
 * PuzzleLayout. The first kind is drawn in an ImageLayout and the second in a SquarePuzzleView,
 * both with touch turned off. getItemViewType and getViewTypeCount declare two types, so a
 * recycled row always comes from the same layout as the item being bound. ItemHolder keeps the
 * view lookups in the row's tag.
 */
package com.lordavia.photocollage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.model.PuzzlePaths;
import com.lordavia.photocollage.ui.view.funpuzzle.ImageLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.util.List;

public class PuzzleItemAdapter extends BaseAdapter {

    private List<Object> items;
    private LayoutInflater inflater;

    public PuzzleItemAdapter(Context context, List<Object> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItemViewType, which do not check for
        // null, are never asked for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a PuzzlePaths is type 1 and must be a PuzzleLayout, or the cast in
        // getView fails.
        if(items.get(position) instanceof PuzzlePaths){
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        int viewType = getItemViewType(position);
        ItemHolder holder;
        // Only a new row is inflated and given a new ItemHolder; a recycled row reuses the holder
        // stored in its tag.
        if(itemView == null){

            switch (viewType){
                case 0:
                    itemView = inflater.inflate(R.layout.item_gridview, null);
                    break;
                case 1:
                    itemView = inflater.inflate(R.layout.item_puzzle, null);
                    break;
            }
            holder = new ItemHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ItemHolder) itemView.getTag();
        }
        Object obj = items.get(position);
        if(obj instanceof PuzzlePaths){
            PuzzlePaths paths = (PuzzlePaths) obj;
            // Every setting is applied again on each bind, because a recycled row may have shown
            // another template.
            holder.imageLayout.setPadding(4.0F);
            holder.imageLayout.setTemplate(paths.getPieceCount(), paths.getThemeId());
            holder.imageLayout.setOnTouchable(false);
        } else {
            PuzzleLayout pl = (PuzzleLayout) obj;
            holder.puzzleView.setNeedDrawLine(true);
            holder.puzzleView.setNeedDrawOuterLine(true);
            holder.puzzleView.setTouchEnable(false);
            holder.puzzleView.setPuzzleLayout(pl);
        }
        return itemView;
    }

    private class ItemHolder {
        ImageLayout imageLayout;
        SquarePuzzleView puzzleView;
        /**
         * Looks up both ids; getView uses only the one that matches the row's type.
         */
        ItemHolder(View item){
            this.imageLayout = (ImageLayout) item.findViewById(R.id.img);
            this.puzzleView = (SquarePuzzleView) item.findViewById(R.id.puzzle);
        }
    }

}
