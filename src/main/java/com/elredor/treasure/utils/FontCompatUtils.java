package com.elredor.treasure.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the app's font scale at 1 whatever the system font size setting is.
 */
public class FontCompatUtils {

    /**
     * True when the configuration carries a font scale other than 1.
     */
    public static boolean shouldChangeFontScale(Configuration configuration) {
        return configuration.fontScale != 1.0f;
    }

    /**
     * Resets the font scale of the given resources to 1 and returns them.
     */
    public static Resources getResources(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        if (shouldChangeFontScale(configuration)) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
