/*
 * Reads the EXIF orientation of an image file as a degree count and rotates a bitmap by an angle,
 * so the first method's result can be passed straight to the second to turn a photo upright.
 */
package com.torrolio.xiaomingcar.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class BitmapUtils {

    /**
     * 读取图片的旋转角度（EXIF）；读不到时为0
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three pure rotation values map to degrees; ORIENTATION_NORMAL, which is the
            // default when the tag is absent, and the flipped or transposed values all fall
            // through to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 返回旋转angle度后的新图片，原图不回收
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on, and for 90 or 270 degrees the result has width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
