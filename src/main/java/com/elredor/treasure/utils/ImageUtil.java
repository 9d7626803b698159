package com.elredor.treasure.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves images that come back from the servers as Base64 text.
 */
public class ImageUtil {

    /**
     * Decodes the Base64 image text and saves it as fileName.jpg in the photo folder. Returns the
     * saved path, or null when the text is not Base64 or the file cannot be written.
     */
    public static String convertBase64StrToImage(Context context, String base64Str, String fileName) {
        String filePath = SDCardUtil.getPhotoFileName(context, fileName + ".jpg", false);
        try {
            byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
            OutputStream out = new FileOutputStream(filePath);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return null;
        }
        Log.d("print", "convertBase64StrToImage : " + filePath);
        return filePath;
    }
}
