/*
 * Takes one photo with the system camera straight into a file, then hands its path back to the
 * caller. onCreate names a new file in the app's external Pictures folder, shares it through the
 * FileProvider and starts the capture. onActivityResult then sets a result only for a successful
 * capture and closes in every case.
 */
package com.elredor.treasure.view.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 证件照拍照：用系统相机拍到一个文件里，拍好后以 resultCode 2 和 "path" 返回；取消则直接关闭。
 */
public class Camera4Activity extends AppCompatActivity {

    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The millisecond timestamp gives each launch its own file name, and the camera writes the
        // image into this file rather than into the result intent.
        mFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pid_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, "com.elredor.treasure.provider", mFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // This grant lets the camera app write through the content Uri that the provider hands
        // out.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("print", getClass().getSimpleName() + ">>>>----拍照返回--------->" + resultCode + " " + mFile);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("path", mFile.getAbsolutePath());
            setResult(2, intent);
        }
        // When no setResult call was made, the caller receives RESULT_CANCELED.
        finish();
    }
}
