/*
 * Shows a grid of collage templates, fun path templates first and then easy layouts, and starts a
 * collage from the one tapped. A tap records the item's position, area count and theme id, plus
 * the slant flag for easy layouts, then opens the photo picker. When the picker returns, the
 * recorded item's type decides whether FunCollageActivity or EasyCollageActivity receives the
 * photos and those values. The recorded values survive recreation through saved state.
 */
package com.lordavia.photocollage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lordavia.photocollage.R;
import com.lordavia.photocollage.model.PuzzlePaths;
import com.lordavia.photocollage.ui.adapter.PuzzleItemAdapter;
import com.lordavia.photocollage.ui.view.funpuzzle.PuzzlePathFactory;
import com.lordavia.photocollage.ui.view.layout.PuzzleLayoutFactory;
import com.lordavia.photocollage.ui.view.layout.SlantThemeLayout;
import com.lordavia.photocollage.ui.view.layout.StraightThemeLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class ModelActivity extends ProgressDialogHelper {
    private static final int REQUEST_PICK_PHOTO = 103;

    //选中的图片路径
    private List<String> selectedPhotos;
    private PuzzleItemAdapter modelAdapter;

    private int themeId;
    private int areaSize;
    private boolean isSlant;
    private int selectedIndex;
    private List<Object> models;

    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds fun templates on a 720x720 canvas with 4 units of padding, for piece counts 2 through
     * 5 in that order.
     */
    public List<PuzzlePaths> getFunModels() {
        float padding = 4f;
        PuzzlePathFactory factory = new PuzzlePathFactory(720f, 720f, padding);
        List<PuzzlePaths> paths = new ArrayList<>();
        for (int i = 2; i <= 5; i++) {
            paths.addAll(factory.buildLayouts(i));
        }
        return paths;
    }

    /**
     * Lists every layout for counts 2 through 9 with the flag true, then again with the flag
     * false, so grid order groups by flag first.
     */
    public List<PuzzleLayout> getEasyModels() {
        List<PuzzleLayout> easyModels = new ArrayList<>();
        for (int i = 2; i <= 9; i++) {
            easyModels.addAll(PuzzleLayoutFactory.createLayouts(i, true));
        }

        for (int i = 2; i <= 9; i++) {
            easyModels.addAll(PuzzleLayoutFactory.createLayouts(i, false));
        }
        return easyModels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择图片回调
        if (REQUEST_PICK_PHOTO == requestCode && resultCode == Activity.RESULT_OK) {
            selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            Intent intent = new Intent();
            intent.putStringArrayListExtra("photo_paths_list", (ArrayList<String>) selectedPhotos);
            intent.putExtra("theme_id", themeId);
            intent.putExtra("area_size", areaSize);
            // The item type at the saved index picks the target screen; only easy layouts get the
            // isSlant extra.
            if( models.get(selectedIndex) instanceof PuzzlePaths) {
                intent.setClass(this, FunCollageActivity.class);
            }else {
                intent.setClass(this, EasyCollageActivity.class);
                intent.putExtra("isSlant", isSlant);
            }

            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_index", selectedIndex);
        outState.putInt("theme_id", themeId);
        outState.putInt("area_size", areaSize);
        outState.putBoolean("isSlant", isSlant);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        // The picker may outlive this screen, so its result still finds the template picked.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selected_index");
            themeId = savedInstanceState.getInt("theme_id");
            areaSize = savedInstanceState.getInt("area_size");
            isSlant = savedInstanceState.getBoolean("isSlant");
        }

        selectedPhotos = new ArrayList<>();

        // The list is rebuilt in the same fun-then-easy order on each create, so a restored
        // selectedIndex points back into it.
        List<PuzzlePaths> funModels = getFunModels();
        List<PuzzleLayout> easyModels = getEasyModels();
        models = new ArrayList<>();
        models.addAll(funModels);
        models.addAll(easyModels);

        modelAdapter = new PuzzleItemAdapter(this, models);
        gridView.setAdapter(modelAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fun templates give their own piece count and theme; easy layouts are cast to
                // SlantThemeLayout or StraightThemeLayout according to isSlant to read the theme,
                // so a layout whose flag does not match its class throws ClassCastException.
                selectedIndex = position;
                Object o = models.get(position);
                if (o instanceof PuzzlePaths) {
                    PuzzlePaths model = (PuzzlePaths) o;
                    areaSize = model.getPieceCount();
                    themeId = model.getThemeId();
                } else {
                    PuzzleLayout model = (PuzzleLayout) o;
                    isSlant = model.i();
                    areaSize = model.d();
                    if (isSlant) {
                        themeId = ((SlantThemeLayout) model).getTheme();
                    } else {
                        themeId = ((StraightThemeLayout) model).getTheme();
                    }
                }
                PhotoPicker.builder()
                        .a(areaSize)
                        .a(true)
                        .b(true)
                        .a(ModelActivity.this, REQUEST_PICK_PHOTO);
            }
        });
    }
}
