/*
 * Lets the user pick an image and crop it with a system crop activity, then preview the cropped
 * file. The select button starts a gallery pick whose URI is stored in mImageUri and shown. The
 * crop button requires that URI and calls crop, which names a cache file, exposes it through
 * FileProvider and launches the crop intent. onActivityResult tells the two results apart by
 * request code: a finished crop opens CompressPreviewActivity on mCropImageFile, and a crop that
 * is not finished deletes that file.
 */
package com.elredor.treasure.view.sonview.tool;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;
import com.elredor.treasure.utils.DateUtil;

import java.io.File;

/**
 * 图片裁剪: 选择图片, 通过系统裁剪后在 CompressPreviewActivity 中预览保存
 */
public class CropActivity extends AppCompatActivity {
    private static String TAG = CropActivity.class.getName();
    /**
     * Distinct request codes 101 and 102 let onActivityResult route the pick and the crop results;
     * a cancelled pick matches neither branch and keeps the earlier mImageUri.
     */
    private static final int REQUEST_GALLERY = 101;
    private static final int REQUEST_CROP = 102;

    private ImageView imgvPicture;
    private TextView txtvSize;
    /**
     * Content URI returned by the gallery pick; null until one succeeds, which the crop button
     * checks.
     */
    private Uri mImageUri;
    // 裁剪输出文件
    private File mCropImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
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
        tvSignIn.setText("图片裁剪");
        imgvPicture = findViewById(R.id.imgv_picture);
        txtvSize = findViewById(R.id.txtv_size);
        findViewById(R.id.txtv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
        findViewById(R.id.txtv_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageUri == null) {
                    Toast.makeText(CropActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                crop();
            }
        });
    }

    // 系统裁剪, 结果写入 FileProvider 提供的文件
    private void crop() {
        mCropImageFile = new File(getExternalCacheDir(), "裁剪_" + DateUtil.getDateAsName() + ".jpg");
        // The crop app is handed a content URI from the FileProvider with this authority rather
        // than a file path; the file must lie in a path that provider shares, or getUriForFile
        // throws.
        Uri outUri = FileProvider.getUriForFile(this, "com.elredor.treasure.provider", mCropImageFile);
        Log.d("print", "crop : " + mImageUri + " -> " + mCropImageFile.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageUri, "image/*");
        // Putting the output URI in ClipData as well as EXTRA_OUTPUT lets the read and write grant
        // flags cover it along with the source URI in the intent data.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // With return-data false the cropped image is expected in the EXTRA_OUTPUT file, not as a
        // bitmap in the result intent, which is why only mCropImageFile is used afterwards.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mImageUri = data.getData();
            Glide.with(this).load(mImageUri).into(imgvPicture);
            txtvSize.setText("点击裁剪选择区域");
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, CompressPreviewActivity.class);
                intent.putExtra(CompressPreviewActivity.PARAM_FILE_APTH, mCropImageFile.getPath());
                startActivity(intent);
            } else {    // 裁剪未完成时删除输出文件
                mCropImageFile.delete();
            }
        }
    }
}
