/*
 * Shrinks an image file in place in two stages, a power-of-two subsampled decode and then a
 * filtered scale, and overwrites the file as JPEG at quality 80.
 */
package com.torrolio.xiaomingcar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class VolleyImageUtils {

    /**
     * 把图片文件缩小到maxWidth x maxHeight以内（保持比例），以JPEG写回原文件；
     * 已经够小的文件不动
     */
    public static void compress(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        // An unreadable or non-image file leaves the bounds non-positive and is left untouched, as
        // is a file already within both limits.
        if (width <= 0 || height <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubling stops before either side would fall below its limit, so the decode never
        // undershoots; for example 4000x3000 with limits 1000x1000 stops at 2 because 3000/4 is
        // 750, giving 2000x1500.
        while (width / (options.inSampleSize * 2) >= maxWidth && height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return;
        }
        // The smaller ratio makes both sides fit; for 2000x1500 it is min(0.5, 0.667) = 0.5,
        // giving 1000x750.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (scale < 1) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        scaled.recycle();
    }
}
