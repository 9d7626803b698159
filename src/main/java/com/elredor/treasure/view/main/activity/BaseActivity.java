/*
 * Makes every Resources lookup in this activity, and in activities that extend it, go through
 * FontCompatUtils.getResources. A configuration change that FontCompatUtils flags also triggers a
 * fresh lookup before the framework handles it.
 */
package com.elredor.treasure.view.main.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.utils.FontCompatUtils;

public class BaseActivity extends AppCompatActivity {

    /*
     * Activity基类里重写getResource方法，
     * 通过FontCompatUtils处理返回的Resources
     * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (FontCompatUtils.shouldChangeFontScale(newConfig)) {
            // The returned Resources is discarded; the call is made only so the overridden
            // getResources below runs FontCompatUtils on the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return FontCompatUtils.getResources(resources);
    }
}
