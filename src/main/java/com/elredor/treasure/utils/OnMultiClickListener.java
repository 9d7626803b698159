/*
 * Debounces clicks: onClick forwards to onMultiClick only when at least 1000 ms have passed since
 * the last forwarded click.
 */
package com.elredor.treasure.utils;

import android.view.View;

/**
 *解决用户重复点击
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * This is static, so one window covers every listener: a click at 0 ms on one button blocks a
     * click at 600 ms on another.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
