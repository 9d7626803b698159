package com.elredor.treasure.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.elredor.treasure.view.sonview.my.login.Constant;

/**
 * WeChat callback screen. The WeChat stand-in never calls back, so it only closes.
 */
public class WXEntryActivity extends Activity {

    public static final String WX_APP_ID = Constant.WX_APP_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("print", getClass().getSimpleName() + ">>>>------微信回调------->");
        // Closes at once and sets no layout, so no screen is shown for the callback.
        finish();
    }
}
