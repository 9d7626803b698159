/*
 * Logs the serviceType extra, then sets PARAM_ACTION_TYPE to VALUE_ACTION_FILE_SCAN on its own
 * intent before super.onCreate, so the extra is already there when the parent's onCreate runs.
 */
package com.elredor.treasure.view.main.fragment;

import android.os.Bundle;
import android.util.Log;

/**
 * 文件扫描: HomeFragment 以 "serviceType" 打开, 使用 CameraCommonActivity 的文件扫描流程
 */
public class CameraFileScanActivity extends CameraCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("print", "CameraFileScanActivity serviceType : " + getIntent().getIntExtra("serviceType", 0));
        getIntent().putExtra(PARAM_ACTION_TYPE, VALUE_ACTION_FILE_SCAN);
        super.onCreate(savedInstanceState);
    }
}
