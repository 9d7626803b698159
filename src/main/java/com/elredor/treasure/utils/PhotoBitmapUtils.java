package com.elredor.treasure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photo helpers: upright decoding by the EXIF orientation, and the app's working folder (path) that
 * holds its frames, watermarks, QR watermarks and made GIFs in sub-folders.
 */
public class PhotoBitmapUtils {

    /**
     * The app's working folder on external storage, ending in "/".
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/treasure/";

    /**
     * Saves the bitmap as a PNG (keeping transparency) in the sub-folder dirName of path and
     * returns its file path, or null on failure.
     */
    public static String savePhotoToSD(Bitmap bitmap, Context context, String dirName) {
        // The folder is created if missing. The result of mkdirs is not checked, so an uncreatable
        // folder shows up as an IOException from the stream below.
        File dir = new File(path + dirName + "/");
        dir.mkdirs();
        // The name is the current time in milliseconds, so two saves into the same sub-folder
        // within one millisecond write the same file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the file handle is released even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Log.d("print", "PhotoBitmapUtils.savePhotoToSD : " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * The photo at originPath turned upright by its EXIF orientation.
     */
    public static Bitmap amendRotatePhotoBitmap(String originPath, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(originPath);
        if (bitmap == null) {
            return null;
        }
        // Any other orientation value, including a missing tag or a mirrored one, leaves degree at
        // 0 and the photo as decoded.
        int degree = 0;
        try {
            int orientation = new ExifInterface(originPath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            // Unreadable EXIF keeps degree 0, so the decoded bitmap is returned unturned.
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 the result has width and height swapped; true filters the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The photo at originPath turned upright and shrunk to at most 1000 px on its longer side,
     * saved in the "amend" sub-folder; returns the new file's path.
     */
    public static String amendRotatePhoto(String originPath, Context context) {
        Bitmap bitmap = amendRotatePhotoBitmap(originPath, context);
        // For example, 4000x3000 gives scale 0.25 and a 1000x750 result, while 800x600 gives 1.25
        // and keeps its size.
        float scale = 1000f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // The photo is always written as a new file, even when it needed no turning or shrinking.
        return savePhotoToSD(bitmap, context, "amend");
    }
}
