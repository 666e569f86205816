package com.cleaner.main.app.lock.config;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the intruder selfie.
 */
public class BitmapUtils {

    /**
     * A copy turned clockwise by the given degrees; 0 or a null bitmap returns the input.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
