/*
 * Streams a zip archive entry by entry into a target folder and rebuilds its folder layout there.
 * All entries share one 8 KB buffer, and each output file is closed before the next entry is read.
 */
package com.elredor.treasure.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the zip files the conversion server sends back.
 */
public class ZipUtil {

    /**
     * Unpacks every entry of zipFileString under outPathString, creating the folders needed.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        // The target folder is created first, so even an archive with no entries leaves it in
        // place.
        new File(outPathString).mkdirs();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];
            // Each getNextEntry call moves the stream to that entry's data, and read then returns
            // -1 at the entry's end, which is what ends the inner copy loop for each file.
            while ((zipEntry = inZip.getNextEntry()) != null) {
                File file = new File(outPathString, zipEntry.getName());
                Log.d("print", "UnZipFolder : " + file.getAbsolutePath());
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Needed because an archive may list a file without a separate entry for its
                // folder.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            // Runs even when an entry fails, so the archive file is released; the exception still
            // reaches the caller.
            inZip.close();
        }
    }
}
