/*
 * Decodes an image file at reduced resolution for previews, in two decode passes.
 */
package com.altebex.shence.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {
    /**
     * The image at path, scaled down by a power of two to about width by height; null when the
     * file is missing.
     */
    public static Bitmap getSmallBitmap(String path, int width, int height, File file) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while halving once more still meets both targets. For example, 1760 by 960
        // toward 880 by 480 stops at 2 and decodes an 880 by 480 bitmap.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
