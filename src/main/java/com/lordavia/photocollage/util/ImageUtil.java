/*
 * Renders a collage view into a bitmap and writes images to files, then registers each written
 * file with the media store and broadcasts a media scan so it appears in the gallery. saveCollage
 * and saveBitmap follow the same sequence: compress to PNG, check that the file exists, insert it
 * into MediaStore, broadcast the scan, then report through SaveCallback. Both recycle the bitmap
 * and close the stream in finally.
 */
package com.lordavia.photocollage.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {
    //截取拼图View的内容为图片
    public static Bitmap captureBitmap(com.xiaopo.flying.puzzle.f vCollage){
        // After f() and invalidate(), the view is drawn into a new ARGB_8888 bitmap of its current
        // size, so the view must already be laid out; createBitmap rejects a zero width or height.
        vCollage.f();
        vCollage.invalidate();
        Bitmap bitmap = Bitmap.createBitmap(vCollage.getWidth(), vCollage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        vCollage.draw(bitmapCanvas);
        return bitmap;
    }

    /**
     * 拼图内容保存为图片文件
     * @param view
     * @param output
     */
    public static void saveCollage(com.xiaopo.flying.puzzle.f view, File output, int quality, SaveCallback callback){
        //处理原bitmap
        Bitmap bitmap = null;
        FileOutputStream fout = null;
        try {
            bitmap = captureBitmap(view);
            fout = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fout);
            //通知到图库
            if (!output.exists()) {
                Log.e("FileUtil", "notifySystemGallery: the file do not exist.");
                return;
            }
            try {
                // A FileNotFoundException from the gallery insert is only logged, so the scan
                // broadcast and onSaved still run.
                MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(),
                        output.getAbsolutePath(), output.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            view.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(output)));

            if (callback != null) {
                callback.onSaved();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onSaveFailed();
            }
        }finally{
            // The captured bitmap is a temporary copy, so it is recycled whether the save
            // succeeded, failed or returned early.
            if(bitmap != null){
                bitmap.recycle();
            }

            if(fout != null){
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveBitmap(Context context, Bitmap bitmap, File output, SaveCallback callback){
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
            //通知到图库
            if (!output.exists()) {
                Log.e("FileUtil", "notifySystemGallery: the file do not exist.");
                return;
            }
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        output.getAbsolutePath(), output.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(output)));

            if (callback != null) {
                callback.onSaved();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onSaveFailed();
            }
        }finally{
            // Here the bitmap belongs to the caller and is recycled in every outcome, so the
            // caller must not use it after this call.
            if(bitmap != null){
                bitmap.recycle();
            }

            if(fout != null){
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
