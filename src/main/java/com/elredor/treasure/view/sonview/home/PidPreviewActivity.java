/*
 * Shows the image at the "path" extra with Glide and offers two buttons. Each button sets a result
 * and finishes, and it returns only what this screen was given: the same path or the same type.
 */
package com.elredor.treasure.view.sonview.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;

/**
 * 证件照预览：使用照片以 resultCode 9 和 "path" 返回，重拍以 resultCode 16 和 "type"（1 相册，2 拍照）返回。
 */
public class PidPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pid_preview);
        String path = getIntent().getStringExtra("path");
        // type defaults to 1 when the caller sends none. It is never read here and is only echoed
        // back on retake.
        int type = getIntent().getIntExtra("type", 1);
        ImageView imageView = findViewById(R.id.imgv_preview);
        Glide.with(this).load(path).into(imageView);

        // Both listeners use the path and type captured in onCreate, so no fields are needed to
        // hold them.
        findViewById(R.id.txtv_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(9, intent);
                finish();
            }
        });

        findViewById(R.id.txtv_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                setResult(16, intent);
                finish();
            }
        });
    }
}
