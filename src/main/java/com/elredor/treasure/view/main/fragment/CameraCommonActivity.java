/*
 * Gets one picture, or two for ID scans, from the camera or the gallery, then passes it on
 * according to the action type. Camera shots go to a temporary file in the external cache, shared
 * through the FileProvider. Gallery picks are copied into the same cache, so later steps always
 * receive a plain file path. onActivityResult sends both kinds to onImageReady. That method either
 * keeps an ID's front side and waits for the back, opens the preview, repair or translation
 * screen, or, for file scans, starts the system crop. The cropped file is saved in the Pictures
 * folder and then shown on MainActivity's image page.
 */
package com.elredor.treasure.view.main.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;
import com.elredor.treasure.utils.DateUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showdiog;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.sonview.home.imageprocess.OldPictureRepaireActivity;
import com.elredor.treasure.view.sonview.home.imageprocess.PicturePreviewActivity;
import com.elredor.treasure.view.sonview.home.pidscan.PidPreviewTwoActivity;
import com.elredor.treasure.view.sonview.home.trans.PictureTransActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照/相册 通用界面: 通过系统相机或系统相册取得图片, 再按 PARAM_ACTION_TYPE 进入下一个界面
 */
public class CameraCommonActivity extends AppCompatActivity {
    private static String TAG = CameraCommonActivity.class.getName();

    public static String PARAM_ACTION_TYPE = "action_type";
    public static String PARAM_PID_TYPE = "pid_type";
    /**
     * These are read from PARAM_ACTION_TYPE. A missing extra, or any value other than 2, 3 or 4,
     * takes the file-scan path.
     */
    public static int VALUE_ACTION_FILE_SCAN = 1;      // 文件扫描
    public static int VALUE_ACTION_PID_SCAN = 2;       // 证件扫描(正反面)
    public static int VALUE_ACTION_PIC_PROGRESS = 3;   // 照片修复
    public static int VALUE_ACTION_CAPTURE_TRANS = 4;  // 拍照翻译

    /**
     * These codes keep the camera, gallery and crop results apart in onActivityResult; 112 marks
     * the camera permission request.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_GALLERY = 102;
    private static final int REQUEST_CROP = 103;
    private static final int REQUEST_PERMISSION_CAMERA = 112;

    private int mActionType;
    /**
     * For ID scans this is the document kind from 1 to 7, and for picture repair it is passed on
     * as the repair mode; the other actions do not read it.
     */
    private int mPidType;
    /**
     * Shown in the title bar, and also used as the prefix of the ID result title and of the crop
     * file name.
     */
    private String mTitle;
    /**
     * While this is null, the next image counts as the front side; once it is set, the next image
     * counts as the back.
     */
    private String mFirstPath;   // 证件正面
    /**
     * Replaced on each camera launch and read back when the camera result arrives.
     */
    private File mPhotoFile;     // 相机输出
    /**
     * Set by crop, then read when the crop result returns, either to publish the file or to delete
     * it.
     */
    private File mCropImageFile; // 裁剪输出

    private ImageView imgvPreview;
    private TextView txtvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_common);
        Window window = getWindow();
        // From Lollipop on, the layout extends under a transparent status bar; older versions get
        // a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // This second setSystemUiVisibility replaces the first, which is why it repeats
            // LAYOUT_FULLSCREEN next to the light status bar flag that asks for dark icons.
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
        imgvPreview = findViewById(R.id.imgv_preview);
        txtvTips = findViewById(R.id.txtv_tips);

        mActionType = getIntent().getIntExtra(PARAM_ACTION_TYPE, VALUE_ACTION_FILE_SCAN);
        mPidType = getIntent().getIntExtra(PARAM_PID_TYPE, 1);
        Log.d("print", "CameraCommonActivity mActionType : " + mActionType + " , mPidType : " + mPidType);
        if (mActionType == VALUE_ACTION_PID_SCAN) {
            // 证件类型与 PidScanActivity 的编号一致: 1 身份证, 2 户口簿, 3 户口簿拼接, 4 护照, 5 房产证, 6 银行卡, 7 营业执照
            String[] titles = {"身份证", "户口簿", "户口簿拼接", "护照", "房产证", "银行卡", "营业执照"};
            int[] previews = {R.drawable.ps_prev_sfz, R.drawable.ps_prev_hkb, R.drawable.ps_prev_hkbpj, R.drawable.ps_prev_hz,
                    R.drawable.ps_prev_fcz, R.drawable.ps_prev_yhk, R.drawable.ps_prev_yyzz};
            // Kinds outside 1 to 7 fall back to index 0. For example, mPidType 4 picks index 3,
            // the fourth title and preview, while 9 falls back to the first entry.
            int index = mPidType >= 1 && mPidType <= 7 ? mPidType - 1 : 0;
            mTitle = titles[index];
            imgvPreview.setImageResource(previews[index]);
            // The first prompt asks for the front side; onImageReady changes it to the back side
            // once the front arrives.
            txtvTips.setText("请拍摄或选择" + mTitle + "正面");
        } else if (mActionType == VALUE_ACTION_PIC_PROGRESS) {
            // Any mode value other than old-photo repair is treated as blurry-photo repair.
            if (mPidType == OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR) {
                mTitle = "老照片修复";
                imgvPreview.setImageResource(R.drawable.pic_old_repaire_pre);
            } else {
                mTitle = "模糊照片修复";
                imgvPreview.setImageResource(R.drawable.pic_blurred_repaire_pre);
            }
        } else if (mActionType == VALUE_ACTION_CAPTURE_TRANS) {
            mTitle = "拍照翻译";
        } else {
            mTitle = "文件扫描";
        }
        tvSignIn.setText(mTitle);

        findViewById(R.id.txtv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is already granted, the camera opens at once. Otherwise a
                // dialog explains the need first, and the system request is made only when the
                // user confirms.
                if (ContextCompat.checkSelfPermission(CameraCommonActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    return;
                }
                new Showdiog().showpermissioncamera(CameraCommonActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void determine() {
                        ActivityCompat.requestPermissions(CameraCommonActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                    }

                    // Declining leaves the screen as it is and makes no request.
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        findViewById(R.id.txtv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets any picker app return a content Uri,
                // which onActivityResult copies into a file.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    // 系统相机, 照片写入 FileProvider 提供的文件
    private void openCamera() {
        try {
            // Each launch gets a new, uniquely named file, so the back-side shot never overwrites
            // the front side still held in mFirstPath.
            mPhotoFile = File.createTempFile("camera_", ".jpg", getExternalCacheDir());
        } catch (IOException e) {
            Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // getUriForFile throws IllegalArgumentException unless the authority matches a declared
        // FileProvider and the file lies in one of the folders it shares.
        Uri uri = FileProvider.getUriForFile(this, "com.elredor.treasure.provider", mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera writes the full image through this grant; with EXTRA_OUTPUT set, the result
        // intent may carry no data, so the file is read back instead.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // An empty grantResults, which comes back when the request is interrupted, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("print", "onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Relies on the mPhotoFile set by openCamera; the data intent is not read because the
            // image is already in that file.
            onImageReady(mPhotoFile.getPath());
        } else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToFile(data.getData());
            if (path != null) {
                onImageReady(path);
            }
        } else if (requestCode == REQUEST_CROP) {
            // Only RESULT_OK counts as a finished crop.
            if (resultCode == RESULT_OK) {
                saveScan();
            } else {    // 裁剪未完成时删除输出文件
                mCropImageFile.delete();
            }
        }
    }

    // 相册返回的图片复制到应用缓存目录
    private String copyToFile(Uri uri) {
        // Copying gives the next screens a plain file path, since a content Uri need not point to
        // any readable file.
        try {
            File file = File.createTempFile("album_", ".jpg", getExternalCacheDir());
            InputStream is = getContentResolver().openInputStream(uri);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Streams the image in 8 KB chunks, so it is never held whole in memory; read returns
            // -1 only at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            // On an IOException the caller gets null and skips onImageReady.
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 取得图片后按类型进入下一个界面
     */
    private void onImageReady(String path) {
        Log.d("print", "onImageReady path : " + path);
        // ID scans need two images: the first call only stores and previews one, and the second
        // starts the two-sided preview with both paths.
        if (mActionType == VALUE_ACTION_PID_SCAN) {
            if (mFirstPath == null) {
                mFirstPath = path;
                Glide.with(this).load(path).into(imgvPreview);
                txtvTips.setText("请拍摄或选择" + mTitle + "反面");
                return;
            }
            Intent intent = new Intent(this, PidPreviewTwoActivity.class);
            intent.putExtra(PidPreviewTwoActivity.PARAM_FILE_APTH, mFirstPath);
            intent.putExtra(PidPreviewTwoActivity.PARAM_FILE_APTH2, path);
            // The title is the document name followed by a date stamp from DateUtil.
            intent.putExtra(PidPreviewTwoActivity.PARAM_TITLE, mTitle + "_" + DateUtil.getDateAsName());
            startActivity(intent);
            // finish takes this screen off the back stack, so pressing back on the next screen
            // does not return here; the other two branches do the same.
            finish();
        } else if (mActionType == VALUE_ACTION_PIC_PROGRESS) {
            Intent intent = new Intent(this, PicturePreviewActivity.class);
            intent.putExtra(PicturePreviewActivity.PARMA_FILE_PATH, path);
            // The repair mode is the value received in PARAM_PID_TYPE.
            intent.putExtra(PicturePreviewActivity.PARMA_ACTION_TYPE, mPidType);
            startActivity(intent);
            finish();
        } else if (mActionType == VALUE_ACTION_CAPTURE_TRANS) {
            Intent intent = new Intent(this, PictureTransActivity.class);
            intent.putExtra(PictureTransActivity.PARAM_FILE_PATH, path);
            startActivity(intent);
            finish();
        } else {
            // Only file scans reach the crop step.
            crop(path);
        }
    }

    // 文件扫描: 系统裁剪, 结果直接写入图片目录
    private void crop(String path) {
        String authority = "com.elredor.treasure.provider";
        // Unlike the camera and album temporary files in the cache, the crop output goes to the
        // app's Pictures folder, named after the title plus a date stamp.
        mCropImageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), mTitle + "_" + DateUtil.getDateAsName() + ".jpg");
        Uri outUri = FileProvider.getUriForFile(this, authority, mCropImageFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source is shared through the same provider, so its path must lie in one of the
        // provider's folders; camera and album files are both in the external cache.
        intent.setDataAndType(FileProvider.getUriForFile(this, authority, new File(path)), "image/*");
        // Grant flags apply to Uris in the data and the ClipData, so placing the output Uri in
        // ClipData is how the crop app gets write access to it; EXTRA_OUTPUT below names the same
        // Uri.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // Asks for the result in the output file rather than as a bitmap inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    private void saveScan() {
        Log.d("print", "saveScan : " + mCropImageFile.getPath());
        // The scan broadcast adds the saved file to the media store so gallery apps can list it.
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBc.setData(Uri.fromFile(mCropImageFile));
        sendBroadcast(intentBc);
        Toast.makeText(this, "保存至" + mCropImageFile.getPath(), Toast.LENGTH_SHORT).show();
        // The page choice is stored through SharedUtil and is also sent as an extra on the intent
        // below.
        SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_IMAGE);
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_IMAGE);
        startActivity(resultIntent);
        finish();
    }
}
