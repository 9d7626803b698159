/*
 * Lets the user review two photos of a document, crop either one, rename the result and save both
 * stacked into one 750x1334 image. The two file paths and the title arrive as Intent extras and
 * are shown at half resolution. Tapping an image sends it to the system crop activity, and
 * onActivityResult puts the cropped file into the slot recorded in currCropType. mFilePath,
 * mFilePath2 and mFileName are shared state: crop results and renames overwrite them, and
 * mergeBitmap reads whatever they hold when the user saves. After saving, the image is registered
 * with the media store and MainActivity is opened on its image page.
 */
package com.elredor.treasure.view.sonview.home.pidscan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

import com.elredor.treasure.R;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.SDCardUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showdiog;
import com.elredor.treasure.utils.StringUtil;
import com.elredor.treasure.view.main.activity.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 证件拍摄图片预览（两张图片）
 */
public class PidPreviewTwoActivity extends AppCompatActivity {
    private static String TAG = PidPreviewTwoActivity.class.getName();

    /**
     * Extra keys for the caller: PARAM_FILE_APTH and PARAM_FILE_APTH2 carry the top and bottom
     * image paths, and PARAM_TITLE carries the initial display name, which also becomes the saved
     * file's name.
     */
    public static String PARAM_FILE_APTH = "file_path";
    public static String PARAM_FILE_APTH2 = "file_path2";
    public static String PARAM_TITLE = "activity_title";

    /**
     * 裁剪图片的onActivityResult code
     */
    private static final int REQUEST_CROP = 102;

    /**
     * Current top and bottom image paths. Each is replaced by the cropped copy when a crop of that
     * slot succeeds, so later crops and the merge use the newest version.
     */
    private String mFilePath,mFilePath2;
    private String mFileName;
    private TextView txtvTitle;
    private ImageView imgvOne,imgvTwo;

    Uri imageurl;
    // 裁剪输出的临时文件
    private File mCropImageFile;

    /**
     * Which slot the pending crop result belongs to (1 is the top, any other value the bottom). It
     * is set in onViewClick just after crop() starts the crop screen, which is early enough
     * because the result is delivered later on the main thread.
     */
    private int currCropType = 1;   // 当前裁剪的类型为第1个 裁剪

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pid_preview_two);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the whole flag set, so on Android M and later
                // this call overrides the one above and both flags have to be listed together.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//布局内容填充状态栏
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏浅色模式


            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            //默认
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtvTitle = findViewById(R.id.tv_sign_in);
        imgvOne = findViewById(R.id.imgv_pic_one);
        imgvTwo = findViewById(R.id.imgv_pic_two);

        Intent intent = getIntent();
        mFilePath = intent.getStringExtra(PARAM_FILE_APTH);
        mFilePath2 = intent.getStringExtra(PARAM_FILE_APTH2);
        mFileName = intent.getStringExtra(PARAM_TITLE);
        txtvTitle.setText(mFileName);
        Log.d(TAG, "mFilePath : " + mFilePath + ", mFilePath2 : " + mFilePath2);
        // 初始化图片
        if (! StringUtil.isEmpty(mFilePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 2 halves each dimension, so a 4000x3000 photo decodes as
            // 2000x1500, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(mFilePath, options);
            imgvOne.setImageBitmap(bitmap);
        } else {
            // A missing path only shows a warning; the view keeps its layout image and the
            // activity stays open.
            Toast.makeText(PidPreviewTwoActivity.this, "第一个图片路径为空", Toast.LENGTH_LONG).show();
        }

        if (! StringUtil.isEmpty(mFilePath2)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(mFilePath2, options);
            imgvTwo.setImageBitmap(bitmap);
        } else {
            Toast.makeText(PidPreviewTwoActivity.this, "第二个图片路径为空", Toast.LENGTH_LONG).show();
        }
    }

    public void onViewClick(View v) {
        Log.i(TAG, "onViewClick mFilePath : " + mFilePath);
        switch (v.getId()) {
            // 裁剪第一个图片
            case R.id.imgv_pic_one:
                crop(mFilePath);
                currCropType = 1;
                break;
            case R.id.imgv_pic_two:
                crop(mFilePath2);
                currCropType = 2;
                break;
            case R.id.tv_sign_in:
                Showdiog showdiog = new Showdiog();
                showdiog.showFileRenameDialog(PidPreviewTwoActivity.this, new Showdiog.OnClickListenerEdit() {
                    @Override
                    public void onOkClick(String result) {
                        Toast.makeText(PidPreviewTwoActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                        // The new name is only held in memory; mergeBitmap uses it as the file
                        // name when it saves.
                        mFileName = result;
                        txtvTitle.setText(mFileName);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.saveimage:
                mergeBitmap();
                break;
        }
    }


    // 删除拍摄的照片
    public void deleteFile() {
        // Deletes whatever mFilePath points to now, which after a successful top crop is the
        // cropped copy rather than the original photo.
        FileUtils.deleteSingleFile(mFilePath);
    }

    // 圖像剪切
    private void crop(String imagePath) {
        // 圖像裁剪
        mCropImageFile = new File(SDCardUtil.getPhotoFileName(PidPreviewTwoActivity.this,true));
        Log.d(TAG, ">>>>---准备裁剪---------->" + mCropImageFile.getPath());

        // The request asks for a 5:6 selection, saved as JPEG into the fresh mCropImageFile rather
        // than returned in the Intent. The field keeps that file so onActivityResult can read it
        // or delete it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop activity receives a content Uri built from the file rather than a plain file
        // path.
        intent.setDataAndType(FileUtils.getImageContentUri(this,new File(imagePath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 6);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);// 裁剪结果写入输出文件，不通过Intent返回
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CROP);

    }

    /**
     * Creates a media-store image record named from a yyyyMMddHHmmss timestamp plus .jpg and
     * returns its Uri. No pixels are written here.
     */
    public Uri getdownurl(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        String imageFileName = timeStamp + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // 在媒体库中插入一条图片记录
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the crop request is handled. A successful crop replaces the path and thumbnail of
        // the slot in currCropType. A cancelled or failed crop deletes the temporary output and
        // leaves both paths unchanged.
        if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                String filePath = mCropImageFile.getPath();
                // 显示裁剪后的缩略图
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                if (currCropType == 1) {
                    mFilePath = filePath;
                    imgvOne.setImageBitmap(bitmap);
                } else {
                    mFilePath2 = filePath;
                    imgvTwo.setImageBitmap(bitmap);
                }
            } else {    // 裁剪未完成时删除临时文件
                FileUtils.deleteSingleFile(mCropImageFile.getAbsolutePath());
            }
        }
    }

    /**
     * 将两张图片上下合成到一张图片中并保存
     */
    private void mergeBitmap() {

        // Both sources are decoded at half size before scaling, so the fit below starts from the
        // halved dimensions.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap newFirstBitmap = BitmapFactory.decodeFile(mFilePath, options);
        Bitmap newSecBitmap = BitmapFactory.decodeFile(mFilePath2,options);
        int w1 = newFirstBitmap.getWidth();
        int h1 = newFirstBitmap.getHeight();
        int w2 = newSecBitmap.getWidth();
        int h2 = newSecBitmap.getHeight();
        // The canvas copies the first bitmap's pixel config. Its two halves are 657 px tall with a
        // 20 px band between them (657 + 20 + 657 = 1334).
        Bitmap mergedBitmap = Bitmap.createBitmap(750, 1334, newFirstBitmap.getConfig());//创建一个750x1334的新位图

        Canvas cv = new Canvas(mergedBitmap);
        cv.drawRGB(255, 255, 255);
        Matrix m1 = new Matrix();
        Matrix m2 = new Matrix();
        // Each image is fitted, keeping its aspect ratio, into its half of the canvas (750x657).
        float scaleW1 = Math.min(Float.valueOf(750)/w1, Float.valueOf(657)/h1);
        // Worked example: a 2000x1500 decode gives min(0.375, 0.438) = 0.375, so it becomes
        // 750x562 and fills the width. A 1000x1200 decode gives min(0.75, 0.5475) = 0.5475, about
        // 548x657, so it fills the height.
        float scaleH1 = scaleW1;
        float scaleW2 = Math.min(Float.valueOf(750)/w2, Float.valueOf(657)/h2);
        float scaleH2 = scaleW2;
        Log.d(TAG, "Bitmap.createBitmap w1 : " + w1 + " , h1 : " + h1 + " , w2 : " + w2 + " , h2 : " + h2 + ", scaleW1 : " + scaleW1 + ", scaleW2 :" + scaleW2);
        m1.postScale(scaleW1, scaleH1); //长和宽放大缩小的比例
        newFirstBitmap = Bitmap.createBitmap(newFirstBitmap, 0, 0, w1, h1,m1,true);
        m2.postScale(scaleW2, scaleH2); //长和宽放大缩小的比例
        newSecBitmap = Bitmap.createBitmap(newSecBitmap, 0, 0, w2, h2,m2,true);

        // Centers horizontally.
        int left1 = (750 - newFirstBitmap.getWidth()) / 2;
        // Bottom-aligns the first image at y=657 using its scaled height, which leaves a 20px gap
        // above the second image at y=677.
        int top1 = Double.valueOf(657 - h1 * scaleH1).intValue();

        // For the 548-wide example, left2 = (750 - 548) / 2 = 101, and the image ends at 677 + 657
        // = 1334, the bottom of the canvas.
        int left2 = (750 - newSecBitmap.getWidth()) / 2;
        int top2 = 677;
        // For the 750x562 example, top1 = 657 - 562.5 = 94.5, which intValue truncates to 94.
        cv.drawBitmap(newFirstBitmap, left1, top1, null);//上半部分画入第一张图片
        cv.drawBitmap(newSecBitmap, left2, top2, null);//下半部分画入第二张图片

        Log.d(TAG, "left1 : " + left1 + " , top1 :" + top1 + " , left2 : " + left2 + ", top2 : " + top2 + " , newFirstBitmap.w : " + newFirstBitmap.getWidth() + " , newSecBitmap.w : " + newSecBitmap.getWidth());
        // SDCardUtil writes the merged bitmap under mFileName. The returned file is then decoded
        // again and inserted into the media store as its own entry, and the scan broadcast
        // announces the saved file.
        String filePath = SDCardUtil.savePhotoToAPP(mergedBitmap, PidPreviewTwoActivity.this, mFileName, false);
        File file = new File(filePath);
        MediaStore.Images.Media.insertImage(getContentResolver(),
                BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBc.setData(Uri.fromFile(file));
        sendBroadcast(intentBc);

        Log.d(TAG, "mergeBitmap : " + filePath);
        Toast.makeText(PidPreviewTwoActivity.this, "保存至" + filePath, Toast.LENGTH_SHORT).show();
        // The target page is stored in SharedUtil and also passed as an extra. This activity is
        // not finished, so it stays on the back stack below MainActivity.
        SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_IMAGE);
        Intent resultIntent = new Intent(PidPreviewTwoActivity.this, MainActivity.class);
        resultIntent.putExtra(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_IMAGE);
        startActivity(resultIntent);
    }
}
