package com.elredor.treasure.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps what it saves: photos in getExternalFilesDir(Pictures) and documents in
 * getExternalFilesDir("Word"), the two folders the Files tab lists. Temporary files (crops,
 * unpacked archives) go to the same names under the external cache folder.
 */
public class SDCardUtil {

    /**
     * The photo folder, or its temporary twin when isTemp; created when missing.
     */
    public static String getPhotoDir(Context context, boolean isTemp) {
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        File dir = isTemp ? new File(context.getExternalCacheDir(), Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The document folder, or its temporary twin when isTemp; created when missing.
     */
    public static String getWordDir(Context context, boolean isTemp) {
        File dir = isTemp ? new File(context.getExternalCacheDir(), "Word")
                : context.getExternalFilesDir("Word");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The path of fileName in the photo folder.
     */
    public static String getPhotoFileName(Context context, String fileName, boolean isTemp) {
        return getPhotoDir(context, isTemp) + File.separator + fileName;
    }

    /**
     * A new dated JPEG path in the photo folder.
     */
    public static String getPhotoFileName(Context context, boolean isTemp) {
        // The name comes from DateUtil.getDateAsName, so two calls that get the same date text
        // share one path.
        return getPhotoFileName(context, "IMG_" + DateUtil.getDateAsName() + ".jpg", isTemp);
    }

    /**
     * The path of fileName in the document folder.
     */
    public static String getWordFileName(Context context, String fileName, boolean isTemp) {
        return getWordDir(context, isTemp) + File.separator + fileName;
    }

    /**
     * Saves the bitmap as fileName.jpg in the photo folder and returns its path (null on failure).
     */
    public static String savePhotoToAPP(Bitmap bitmap, Context context, String fileName, boolean isTemp) {
        // ".jpg" is added here, so callers pass fileName without an extension.
        String filePath = getPhotoFileName(context, fileName + ".jpg", isTemp);
        try {
            OutputStream out = new FileOutputStream(filePath);
            try {
                // JPEG keeps no transparency, unlike the PNG saves in PhotoBitmapUtils; 100 is the
                // highest quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Log.d("print", "savePhotoToAPP : " + filePath);
        return filePath;
    }

    /**
     * Saves the bitmap under a new dated name in the photo folder and returns its path.
     */
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        // Always saves to the lasting photo folder, never the temporary one.
        return savePhotoToAPP(bitmap, context, "IMG_" + DateUtil.getDateAsName(), false);
    }

    /**
     * A readable file path for a picked Uri: the file itself for file Uris and media store rows
     * whose file can be read, otherwise a copy of the content in the cache folder.
     */
    public static String getphonepath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // File Uris are returned as they are, without checking that the path can be read.
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Providers without a DATA column may throw or return no row; either way the content
            // is copied below instead.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A path the app cannot read, for example without storage permission, also falls
                // through to the copy.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.d("print", "getphonepath query : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // createTempFile gives a new unique name in the internal cache on every call, so
            // copies never overwrite each other. They are named .jpg whatever the content is.
            File file = File.createTempFile("pick_", ".jpg", context.getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even when the copy fails; the exception is then caught
                // below and null is returned.
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the file at path.
     */
    public static boolean deleteFile(String path) {
        return FileUtils.deleteSingleFile(path);
    }
}
