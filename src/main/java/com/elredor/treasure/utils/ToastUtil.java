/*
 * Wraps Toast for short text messages.
 */
package com.elredor.treasure.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    /**
     * Builds and shows the toast in one call.
     */
    public static void showTextToas(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
