/*
 * Resizes a picked image to a typed width and height and writes it as a JPEG for preview. A
 * gallery pick stores the content URI in mImageUri, shows the image and reads only its header to
 * display the original dimensions. The resize button requires that URI and two non-empty, non-zero
 * numbers. setsize then decodes the full image from the URI again, scales it to exactly the
 * requested size, writes it to the external cache at JPEG quality 100 and opens
 * CompressPreviewActivity on that file.
 */
package com.elredor.treasure.view.sonview.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;
import com.elredor.treasure.utils.DateUtil;
import com.elredor.treasure.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 修改尺寸: 选择图片, 输入宽高, 缩放后在 CompressPreviewActivity 中预览保存
 */
public class SetsizeActivity extends AppCompatActivity {
    private static String TAG = SetsizeActivity.class.getName();
    private static final int REQUEST_GALLERY = 101;

    private ImageView imgvPicture;
    private TextView txtvSize;
    private EditText edtWidth, edtHeight;
    /**
     * Only the URI is kept, not the pixels, so each resize reopens and decodes the source from it.
     */
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setsize);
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
        tvSignIn.setText("修改尺寸");
        imgvPicture = findViewById(R.id.imgv_picture);
        txtvSize = findViewById(R.id.txtv_size);
        edtWidth = findViewById(R.id.edt_width);
        edtHeight = findViewById(R.id.edt_height);
        findViewById(R.id.txtv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
        findViewById(R.id.txtv_setsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String width = edtWidth.getText().toString();
                String height = edtHeight.getText().toString();
                // The image check comes first, so with no picture chosen the user sees that toast
                // even when the size fields are empty.
                if (mImageUri == null) {
                    Toast.makeText(SetsizeActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both fields are parsed here for the zero check and again for the call; a zero in
                // either, such as 0 and 600, gets the same toast as an empty field.
                if (StringUtil.isEmpty(width) || StringUtil.isEmpty(height)
                        || Integer.parseInt(width) == 0 || Integer.parseInt(height) == 0) {
                    Toast.makeText(SetsizeActivity.this, "请输入宽度和高度", Toast.LENGTH_SHORT).show();
                    return;
                }
                setsize(Integer.parseInt(width), Integer.parseInt(height));
            }
        });
    }

    private void setsize(int width, int height) {
        File file = new File(getExternalCacheDir(), "尺寸_" + DateUtil.getDateAsName() + ".jpg");
        try {
            InputStream is = getContentResolver().openInputStream(mImageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // createScaledBitmap stretches to exactly width by height with filtering on, so a
            // 4000x3000 source asked for 800x800 comes out 800x800 and loses its 4:3 shape.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so the resize adds as little compression
            // loss as this format allows.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "修改尺寸失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Logs the requested size and output path, e.g. "setsize 800x800 : " followed by the cache
        // path.
        Log.d("print", "setsize " + width + "x" + height + " : " + file.getPath());
        Intent intent = new Intent(this, CompressPreviewActivity.class);
        intent.putExtra(CompressPreviewActivity.PARAM_FILE_APTH, file.getPath());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mImageUri = data.getData();
            Glide.with(this).load(mImageUri).into(imgvPicture);
            try {
                InputStream is = getContentResolver().openInputStream(mImageUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reading bounds only fills outWidth and outHeight without decoding pixels, so a
                // large source is measured cheaply; a 4000x3000 photo shows as 4000x3000.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                is.close();
                txtvSize.setText("原图尺寸: " + options.outWidth + "x" + options.outHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
