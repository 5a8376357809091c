/*
 * Helpers for decoding, rotating, saving and deleting photo files and for naming outputs.
 * decodeSampledBitmap first reads only the image bounds, picks a power-of-two sample size through
 * calculateSampleSize, then decodes the pixels. readExifRotation gives the angle that rotateBitmap
 * can apply to turn a decoded bitmap upright. Saved files go under getAppDir and can be announced
 * to the gallery through notifyMediaScanner.
 */
package com.lordavia.photocollage.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoFiles {

    /**
     * 根据目标宽高，获取适合大小图片的取样率
     *
     * @param options
     * @param reqWidth  目标的宽度
     * @param reqHeight 目标的高度
     * @return
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 source with a 1000x750 target halves to 2000x1500. The loop doubles
        // 1 to 2 (1500>=750, 2000>=1000), then to 4 (750>=750, 1000>=1000), then stops at 375<750,
        // so it returns 4 and the image decodes to 1000x750. A source no larger than the target
        // keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 取最大的2的幂作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (halfHeight / inSampleSize >= reqHeight
                        && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 旋转bitmap
     *
     * @param bitmap
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The true flag filters pixels while rotating; the result takes the rotated bounds, so 90
        // degrees swaps width and height.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return newBitmap != null ? newBitmap : bitmap;
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算SampleSize并解码图片
     *
     * @param filename
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeSampledBitmap(String filename, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight without
        // allocating pixels.
        BitmapFactory.decodeFile(filename, options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options, width, height);
        // RGB_565 uses two bytes per pixel and drops alpha, halving memory compared with
        // ARGB_8888; this decode returns null if the file can't be decoded.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * 获取本应用输出目录
     *
     * @return
     */
    public static File getAppDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoGridEditor");
        if (!dir.exists()) {
            // mkdir creates only this folder, not any missing parents.
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 扫描相册目录
     *
     * @param context
     * @param path
     */
    public static void notifyMediaScanner(Context context, String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));   //扫描新的文件并重新更新媒体库。
    }

    /*保存bitmap*/

    /**
     * 保存图片文件到指定路径
     *
     * @param bitmap
     * @param path
     * @return whether the whole picture was written
     */
    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {    //文件输出流对象
            // 把位图输出到指定的文件中
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos);
            fos.flush();
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除指定路径文件
     * @param path
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without deleting anything.
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 读取指定图片文件旋转的角度
     * @param sourcePath
     * @return
     */
    public static int readExifRotation(String sourcePath) {
        int retDegree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(sourcePath);
            int attr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations map to an angle; flipped or transposed orientations,
            // unknown values and unreadable files all give 0.
            switch (attr) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    retDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    retDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    retDegree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return retDegree;
    }

    //获取新的输出图片文件名
    public static String generateFileName()
    {
        Date currentDate = new Date(System.currentTimeMillis()); //获取当前时间
        // The quoted prefix is literal and is followed by an underscore and 14 digits from year to
        // second, so two calls within the same second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PhotoGridEditor'_yyyyMMddHHmmss", Locale.US);
        return dateFormat.format(currentDate) + ".jpg";
    }
}
