package com.elredor.treasure.utils;

import java.io.IOException;

/**
 * The file reading the Baidu image calls use; the same as FileUtil.
 */
public class BdFileUtil {

    public static byte[] readFileByBytes(String filePath) throws IOException {
        // Errors from FileUtil pass through unchanged as IOException.
        return FileUtil.readFileByBytes(filePath);
    }
}
