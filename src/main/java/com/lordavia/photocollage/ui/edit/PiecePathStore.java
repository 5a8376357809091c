/*
 * Drives the freehand drawing mode of the photo editor. It switches the host activity into mode 6
 * and back to mode 0, and lets the user pick a stroke color from a list or a color wheel, a stroke
 * width from a popup seek bar, or toggle an eraser. savePaint then draws the strokes onto a copy
 * of the photo. Every color or width change goes through applyPaintSettings, which copies the
 * preview thumb's color and width into the shared paint view and turns the eraser off.
 */
package com.lordavia.photocollage.ui.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.photocollage.R;
import com.lordavia.photocollage.ui.activity.PicEditActivity;
import com.lordavia.photocollage.ui.adapter.ColorPanelAdapter;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.PaintModeView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * 绘制页面
 *
 */
public class PiecePathStore extends Fragment implements OnClickListener,
        ColorPanelAdapter.ColorPanelListener {

    public static final String TAG = PiecePathStore.class.getName();
    /**
     * Set only by newInstance; every lifecycle method below reaches the activity's shared views
     * through it.
     */
    private PicEditActivity activity;
    private View rootView;

    private View backButton;
    private PaintModeView paintThumb;
    private RecyclerView colorList;
    private ImageView eraserView;

    private View strokePopupView;
    private PopupWindow strokePopup;
    private SeekBar strokeSeekBar;

    /**
     * Drawing surface owned by the activity and taken in onCreate; this fragment shows, hides,
     * configures and reads it but does not create it.
     */
    private CustomPaintView paintView;
    /**
     * Mirrors the paint view's eraser flag; applyPaintSettings resets it to false, so choosing a
     * color or a width also leaves eraser mode.
     */
    public boolean eraser = false;
    /**
     * Holds the paint view's bitmap as last read in onActivityCreated, onClick or onResume, where
     * it is only logged.
     */
    private Bitmap paintBitmap;


    private ColorPanelAdapter colorAdapter;

    /**
     * Eight swatches handed to the color list adapter; a tap on one arrives in onColorClick with
     * that color.
     */
    public int[] colors = new int[]{Color.BLACK,Color.WHITE, Color.RED,
            Color.GREEN,Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA};

    public static PiecePathStore newInstance(PicEditActivity activity) {
        PiecePathStore panel = new PiecePathStore();
        panel.activity = activity;
        return panel;
    }

    /**
     * 将画板上的涂鸦合并到mainImageView上
     */
    private void drawPaintOnCanvas(Canvas canvas, Matrix matrix) {
         // Android matrix values are row-major 3x3, so indexes 0 and 4 are the x and y scale and 2
         // and 5 the x and y translation. The translation is cast to int and truncates toward
         // zero: 12.7 becomes 12.
         float[] data = new float[9];
        matrix.getValues(data);
        int translateX = (int)data[2];
        int translateY = (int)data[5];
        float scaleX = data[0];
        float scaleY = data[4];
        // Translate then scale maps a stroke pixel at x to translateX + scaleX * x: with
        // translation 100 and scale 0.5, x = 200 lands at 200. save and restore keep this
        // transform from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(translateX,translateY);
        canvas.scale(scaleX, scaleY);
        // A paint view without a bitmap leaves the canvas unchanged.
        if(paintView.getPaintBit() !=null)
        {
            canvas.drawBitmap( paintView.getPaintBit(), 0, 0, null );
        }
        canvas.restore();
    }

    private void initColorList() {
        colorList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);

        colorAdapter = new ColorPanelAdapter(this, colors,this);
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Runs after every color or width change and once during popup setup. The eraser is reset
     * first, so the new color and width take effect in normal drawing mode.
     */
    private void applyPaintSettings() {
        eraser = false;
        updateEraserState();
        paintView.setColor(paintThumb.getStokenColor());
        paintView.setWidth(paintThumb.getStokenWidth());
    }

    private void initStrokePopup() {
        strokePopupView = LayoutInflater.from(activity).inflate(
                R.layout.view_set_stoke_width, null);

        // Full width with height wrapped to the inflated layout; showStrokeWidthPopup configures
        // the seek bar inside each time it opens.
        strokePopup = new PopupWindow(strokePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        strokeSeekBar = (SeekBar) strokePopupView
                .findViewById(R.id.stoke_width_seekbar);

        // Focusable and outside-touchable, with a background drawable set, so a touch outside the
        // popup dismisses it; PopupWindow relies on a background for that outside-touch handling.
        strokePopup.setFocusable(true);
        strokePopup.setOutsideTouchable(true);
        strokePopup.setBackgroundDrawable(new BitmapDrawable());
        strokePopup.setAnimationStyle(R.style.popwin_anim_style);

        // The default stroke is red at width 10, pushed into the paint view at once so the first
        // stroke matches the thumb.
        paintThumb.setPaintStrokeColor(Color.RED);
        paintThumb.setPaintStrokeWidth(10);
        applyPaintSettings();
    }

    private void toggleEraser() {
        eraser = !eraser;
        updateEraserState();
    }

    private void updateEraserState() {
        // The icon and the paint view are updated together, so the button always shows the paint
        // view's current mode.
        eraserView.setImageResource(eraser ? R.drawable.eraser_seleced
                : R.drawable.eraser_normal);
        paintView.setEraser(eraser);
    }

    /**
     * Reverses showPaintMode: mode and gallery page go back to 0, the banner flips back, and the
     * main image is refit and made zoomable again. The paint view is hidden without merging its
     * strokes; only savePaint merges them.
     */
    public void returnToEditor() {
        activity.currentMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showPrevious();
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);

        paintView.setVisibility(View.GONE);
        activity.title.setText(getString(R.string.edit));
    }

    @Override
    public void onMoreClick(int position) {
        // The tapped position is ignored. The wheel starts at the thumb's current color, and the
        // int the callback receives goes through setStrokeColor, which also turns the eraser off.
        ColorPickerDialogBuilder
                .with(getContext())
                .initialColor(paintThumb.getStokenColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .a(new com.flask.colorpicker.e() {
                    @Override
                    public void a(int selectedColor) {
                        setStrokeColor(selectedColor);
                    }
                })
                .build()
                .show();
    }
    /**
     * 显示绘制界面
     */
    public void showPaintMode() {

        // Mode and gallery page 6 mark drawing mode. showNext here pairs with showPrevious in
        // returnToEditor, so each entry must be matched by one return.
        activity.currentMode = 6;
        activity.bottomGallery.setCurrentItem(6);
        // The main image is reset to the activity's current bitmap, so strokes are laid over the
        // latest edit.
        activity.mainImage.setImageBitmap(activity.bitmap);
        activity.bannerFlipper.showNext();

        paintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorClick(int position, int color) {
        setStrokeColor(color);
    }

    protected void setStrokeColor(int color) {


        // The thumb holds the stroke color; applyPaintSettings copies it from there into the paint
        // view.
        paintThumb.setPaintStrokeColor(color);
        applyPaintSettings();
    }
    protected void showStrokeWidthPopup() {
        // Measures once, while the measured height is still zero, because the y offset below needs
        // the popup height before the popup has ever been laid out.
        if (strokePopupView.getMeasuredHeight() == 0) {
            strokePopupView.measure(MeasureSpec.UNSPECIFIED,
                    MeasureSpec.UNSPECIFIED);
        }

        // The width range depends on the thumb's size: a thumb 120 px tall allows widths 0 to 60.
        // The current float width is truncated to int for the progress.
        strokeSeekBar.setMax(paintThumb.getMeasuredHeight() / 2);
        strokeSeekBar.setProgress((int) paintThumb.getStokenWidth());
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Each progress change updates the thumb and the paint view immediately; there is
                // no confirm step.
                paintThumb.setPaintStrokeWidth(progress);
                applyPaintSettings();
            }

        });

        // Screen coordinates place the popup's bottom on the gallery's top edge: a gallery at y
        // 1500 and a popup 300 tall give y 1200.
        int[] p = new int[2];
        activity.bottomGallery.getLocationOnScreen(p);
        strokePopup.showAtLocation(activity.bottomGallery, Gravity.NO_GRAVITY,
                0,
                p[1] - strokePopupView.getMeasuredHeight());
    }

    public void savePaint() {
        //执行保存

        Matrix photoMatrix = activity.mainImage.getImageViewMatrix();

        // 写图片
        Bitmap tmpBitmap = Bitmap.createBitmap(activity.bitmap);
        // copy with the mutable flag gives a bitmap a Canvas can draw into; the copy uses RGB_565,
        // 16 bits per pixel with no alpha channel.
        tmpBitmap = tmpBitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas tmpCanvas = new Canvas(tmpBitmap);




        // The nine values of the on-screen image matrix pass through the library's matrix helper,
        // and the values it returns become the matrix that places the strokes on the full-size
        // copy.
        float[] data = new float[9];
        photoMatrix.getValues(data);
        com.xinlan.imageeditlibrary.editimage.d.a viewMatrixData = new com.xinlan.imageeditlibrary.editimage.d.a(data);
        com.xinlan.imageeditlibrary.editimage.d.a inverseMatrixData = viewMatrixData.c();
        photoMatrix = new Matrix();
        photoMatrix.setValues(inverseMatrixData.a());



        drawPaintOnCanvas(tmpCanvas,photoMatrix);


        // Runs only after the strokes have been drawn into tmpBitmap.
        paintView.a();

        activity.setBitmap(tmpBitmap);

        Toast.makeText(activity, getString(R.string.save_options_successful),
                Toast.LENGTH_SHORT).show();

        returnToEditor();

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These listeners and the popup setup need the views found in onCreateView and the paint
        // view taken in onCreate, both of which the fragment lifecycle runs first.
        backButton.setOnClickListener(this);
        initColorList();
        paintThumb.setOnClickListener(this);
        initStrokePopup();
        eraserView.setOnClickListener(this);
        paintBitmap =paintView.getPaintBit();
        Log.d("=======" ,"=========="+paintBitmap);
        Log.d("=======" ,"=========="+activity.bitmap);
    }

    @Override
    public void onClick(View view) {
        paintBitmap =paintView.getPaintBit();
        Log.d("=======" ,"=========="+paintBitmap);
        // Views are compared by identity; clicks from any other view do nothing.
        if (view == backButton) {
            returnToEditor();
        } else if (view == paintThumb) {
            showStrokeWidthPopup();
        }  else if (view == eraserView) {
            toggleEraser();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires activity to have been set by newInstance; the paint view belongs to the
        // activity, not to this fragment's layout.
        paintView = activity.customPaintView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_paint, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        paintThumb = (PaintModeView) rootView.findViewById(R.id.paint_thumb);
        colorList = (RecyclerView) rootView.findViewById(R.id.paint_color_list);
        eraserView = (ImageView) rootView.findViewById(R.id.paint_eraser);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("==========" ,"==========onResume");
        paintBitmap =paintView.getPaintBit();
        Log.d("=======" ,"=========="+paintBitmap);
    }


}
