/*
 * Shows a processed image with its byte size and pixel dimensions; the path arrives in the
 * PARAM_FILE_APTH extra, which the compress, crop and resize screens set. onCreate validates the
 * path before anything is shown or the save button is wired. save copies a file that is not
 * already in the app's external Pictures folder into it under the same name, then asks the media
 * scanner to index the result and closes the screen.
 */
package com.elredor.treasure.view.sonview.tool;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理结果预览: 显示图片、文件大小和尺寸, 保存到图片目录
 */
public class CompressPreviewActivity extends AppCompatActivity {
    /**
     * Intent extra key for the image path; callers put a plain file system path, not a URI.
     */
    public static String PARAM_FILE_APTH = "file_path";
    private static String TAG = CompressPreviewActivity.class.getName();

    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_preview);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvSignIn = findViewById(R.id.tv_sign_in);
        tvSignIn.setText("预览");
        ImageView imgvPicture = findViewById(R.id.imgv_picture);
        TextView txtvSize = findViewById(R.id.txtv_size);

        mFilePath = getIntent().getStringExtra(PARAM_FILE_APTH);
        Log.d("print", "CompressPreviewActivity mFilePath : " + mFilePath);
        // A null or missing path returns before the save listener is attached, so save never runs
        // with an unusable mFilePath.
        if (mFilePath == null || !new File(mFilePath).exists()) {
            Toast.makeText(this, "图像路径错误", Toast.LENGTH_SHORT).show();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, filling outWidth and outHeight without
        // allocating pixels; a 1920x1080 JPEG shows as 1920x1080 next to its size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFilePath, options);
        txtvSize.setText("大小: " + Formatter.formatFileSize(this, new File(mFilePath).length())
                + "    尺寸: " + options.outWidth + "x" + options.outHeight);
        Glide.with(this).load(mFilePath).into(imgvPicture);

        findViewById(R.id.txtv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    // 不在图片目录中的结果复制到图片目录
    private void save() {
        File file = new File(mFilePath);
        File pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The callers write into the external cache, so their files differ from pictureDir and are
        // copied, and the original stays in the cache. A file already in pictureDir skips the copy
        // and goes straight to the scan.
        if (!pictureDir.equals(file.getParentFile())) {
            File dest = new File(pictureDir, file.getName());
            try {
                FileInputStream fis = new FileInputStream(file);
                FileOutputStream fos = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "保存失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // From here file names the copy, so the scan and the toast use the Pictures path.
            file = dest;
        }
        // The scan broadcast asks the media scanner to index the saved file so gallery apps can
        // list it.
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBc.setData(Uri.fromFile(file));
        sendBroadcast(intentBc);
        Toast.makeText(this, "保存至" + file.getPath(), Toast.LENGTH_SHORT).show();
        finish();
    }
}
