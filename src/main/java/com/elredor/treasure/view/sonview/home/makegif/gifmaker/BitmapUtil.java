package com.elredor.treasure.view.sonview.home.makegif.gifmaker;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * Scales the bitmap to exactly width by height, so every GIF frame has one size.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        // The aspect ratio is not kept; filtering smooths the result when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
