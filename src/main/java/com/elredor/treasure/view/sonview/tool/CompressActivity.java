/*
 * Lets the user pick an image, choose a JPEG quality and write a compressed copy for preview. A
 * gallery pick returns through onActivityResult, which reads the whole image into mImageBytes and
 * shows it with its byte size; the seek bar keeps mQuality in step with the quality label. The
 * compress button needs mImageBytes, decodes those bytes into a Bitmap, writes it as JPEG at
 * mQuality into the external cache and passes the file's path to CompressPreviewActivity, which
 * shows and saves it.
 */
package com.elredor.treasure.view.sonview.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;
import com.elredor.treasure.utils.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩: 选择图片和压缩质量, 压缩为 JPEG 后在 CompressPreviewActivity 中预览保存
 */
public class CompressActivity extends AppCompatActivity {
    private static String TAG = CompressActivity.class.getName();
    /**
     * Request code that onActivityResult matches to recognise the gallery pick's result.
     */
    private static final int REQUEST_GALLERY = 101;

    private ImageView imgvPicture;
    private TextView txtvSize;
    private TextView txtvQuality;
    /**
     * Raw bytes of the chosen image; null until a pick has been read in full, which is what the
     * compress button checks.
     */
    private byte[] mImageBytes;
    /**
     * Stays 50 until onProgressChanged reports a change, and is passed unchanged to
     * Bitmap.compress as the JPEG quality.
     */
    private int mQuality = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);
        Window window = getWindow();
        // From Lollipop on, the translucent flag is replaced by a transparent status bar that the
        // layout draws under; from M on, the second setSystemUiVisibility call replaces the first
        // and adds dark status-bar icons. Older versions fall back to the translucent status flag.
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
        tvSignIn.setText("图片压缩");
        imgvPicture = findViewById(R.id.imgv_picture);
        txtvSize = findViewById(R.id.txtv_size);
        txtvQuality = findViewById(R.id.txtv_quality);
        SeekBar seekBar = findViewById(R.id.seekbar_quality);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mQuality = progress;
                txtvQuality.setText("压缩质量: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.txtv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
        findViewById(R.id.txtv_compress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageBytes == null) {
                    Toast.makeText(CompressActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                compress();
            }
        });
    }

    private void compress() {
        Bitmap bitmap = BitmapFactory.decodeByteArray(mImageBytes, 0, mImageBytes.length);
        // The file goes in the app's external cache with a JPEG name built from
        // DateUtil.getDateAsName(), and stays there unless the preview screen copies it to the
        // pictures folder.
        File file = new File(getExternalCacheDir(), "压缩_" + DateUtil.getDateAsName() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "压缩失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Logs the quality and both sizes, e.g. quality 50 on a 2000000-byte source prints
        // "compress quality : 50 , 2000000 -> " followed by the new file's length.
        Log.d("print", "compress quality : " + mQuality + " , " + mImageBytes.length + " -> " + file.length());
        Intent intent = new Intent(this, CompressPreviewActivity.class);
        intent.putExtra(CompressPreviewActivity.PARAM_FILE_APTH, file.getPath());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream is = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Copies the stream in 8192-byte chunks; a 20000-byte image arrives as reads of
                // 8192, 8192 and 3616 bytes before read returns -1.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                // Assigned only after the full read, so a failed read returns early and leaves the
                // previous selection, preview and size label untouched.
                mImageBytes = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Glide.with(this).load(uri).into(imgvPicture);
            txtvSize.setText("原图大小: " + Formatter.formatFileSize(this, mImageBytes.length));
        }
    }
}
