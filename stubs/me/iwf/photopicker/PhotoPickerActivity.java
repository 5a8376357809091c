/* Stand-in for the photo picker library's screen (me.iwf.photopicker): a grid of the images on external storage to tick. */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickerActivity extends Activity implements View.OnClickListener {
    private static final int COLUMNS = 3;
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".webp", ".bmp"};

    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView countView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        countView = new TextView(this);
        countView.setGravity(Gravity.CENTER);
        doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        bar.addView(cancelButton);
        bar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneButton);
        root.addView(bar);

        LinearLayout grid = new LinearLayout(this);
        grid.setOrientation(LinearLayout.VERTICAL);
        List<File> photos = new ArrayList<>();
        // This stub collects photos by walking the whole external storage tree on the UI thread,
        // unlike the photo picker library, which lists images from the MediaStore through a
        // loader.
        findPhotos(Environment.getExternalStorageDirectory(), photos);
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < photos.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(this);
                grid.addView(row);
            }
            row.addView(createCell(photos.get(i).getPath(), cellSize), new LinearLayout.LayoutParams(cellSize, cellSize));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateCount();
    }

    /** A cell (tagged with the photo's path) that shows its thumbnail and a tick box. */
    private View createCell(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageBitmap(BitmapFactory.decodeFile(path, options));
        CheckBox tick = new CheckBox(this);
        tick.setClickable(false);
        FrameLayout cell = new FrameLayout(this);
        cell.setPadding(2, 2, 2, 2);
        cell.addView(thumbnail);
        cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cell.setTag(path);
        cell.setOnClickListener(this);
        return cell;
    }

    private static void findPhotos(File dir, List<File> photos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findPhotos(file, photos);
                continue;
            }
            String name = file.getName().toLowerCase();
            for (String type : IMAGE_TYPES) {
                if (name.endsWith(type)) {
                    photos.add(file);
                    break;
                }
            }
        }
    }

    /** Ticks or unticks the clicked photo; a tick past maxCount is refused. */
    @Override
    public void onClick(View cell) {
        String path = (String) cell.getTag();
        CheckBox tick = (CheckBox) ((ViewGroup) cell).getChildAt(1);
        if (selected.remove(path)) {
            tick.setChecked(false);
        } else if (selected.size() < maxCount) {
            selected.add(path);
            tick.setChecked(true);
        } else {
            Toast.makeText(this, "You can pick at most " + maxCount + " photos", Toast.LENGTH_SHORT).show();
        }
        updateCount();
    }

    private void updateCount() {
        countView.setText(selected.size() + "/" + maxCount);
        doneButton.setEnabled(!selected.isEmpty());
    }
}
