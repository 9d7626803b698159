package com.elredor.treasure.utils;

import java.util.Locale;

/**
 * File sizes as text.
 */
public class StorageCleanUtils {

    /**
     * A size in bytes as "512B", "1.50KB", "2.25MB" or "1.00GB".
     */
    public static String getFormatSize(double size) {
        if (size < 1024) {
            // The fraction is dropped below 1024, so 512.7 gives "512B".
            return (long) size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = -1;
        // Stops at TB, so 2048 TB shows as "2048.00TB". 1536 divides once to "1.50KB".
        while (size >= 1024 && unit < units.length - 1) {
            size = size / 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f", size) + units[unit];
    }
}
