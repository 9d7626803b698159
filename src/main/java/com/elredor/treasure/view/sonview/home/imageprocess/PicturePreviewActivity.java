/*
 * Previews a chosen image and, on confirm, sends it for enhancement and opens the result. onCreate
 * reads the file path and mode from the Intent and builds mNewFileName from the source file name,
 * the mode title and a date string. It then loads the image with Glide. An empty path shows a
 * toast and returns before the confirm and close buttons get listeners. The confirm handler reads
 * and Base64-encodes the file, shows a wait dialog and sends one request. Its callbacks close the
 * dialog, then either save the returned image and open it in CompressPreviewActivity or show the
 * error.
 */
package com.elredor.treasure.view.sonview.home.imageprocess;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.elredor.treasure.utils.BaiduRequestUtils;
import com.elredor.treasure.utils.Base64Util;
import com.elredor.treasure.utils.BdFileUtil;
import com.elredor.treasure.utils.DateUtil;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.ImageUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.StringUtil;
import com.elredor.treasure.view.sonview.tool.CompressPreviewActivity;

import java.io.File;
import java.io.IOException;

public class PicturePreviewActivity extends AppCompatActivity {

    public static String PARMA_FILE_PATH = "file_path";
    public static String PARMA_ACTION_TYPE = "action_type";
    /**
     * These mode values equal the ones OldPictureRepaireActivity defines, so either class's
     * constants can be passed. This one is the default when the extra is missing.
     */
    public static int  VALUE_OLD_PIC_REPAIRE = 10001;
    public static int  VALUE_BLURED_PIC_REPAIRE = 10002;
    private  int mActionType;
    private static String TAG = "PicturePreviewActivity";
    private String mFilePath;
    private String mTitle;
    /**
     * Set only when the path is non-empty; onNext uses it as the save name.
     */
    private String mNewFileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
              finish();
           }
        });
        TextView tvSignIn = findViewById(R.id.tv_sign_in);
        ImageView imgvPreview = findViewById(R.id.imageview);
        ImageView imgvClose = findViewById(R.id.imgv_close);
        ImageView imgvOk = findViewById(R.id.imgv_ok);

        Intent mIntent = getIntent();
        mFilePath = mIntent.getStringExtra(PARMA_FILE_PATH);
        mActionType = mIntent.getIntExtra(PARMA_ACTION_TYPE,VALUE_OLD_PIC_REPAIRE);
        if( mActionType == VALUE_OLD_PIC_REPAIRE ){
            mTitle = "老照片修复";
        }else{
            mTitle = "模糊照片修复";
        }
        tvSignIn.setText(mTitle);
        if(!StringUtil.isEmpty(mFilePath)){
            String fileName = FileUtils.getFileInfo(mFilePath).get("fileName");
            String date = DateUtil.getDateAsName();
            // For example, if getFileInfo reports fileName IMG_1 in old-photo mode, the name is
            // IMG_1, the old-photo title and the date string, joined by underscores.
            mNewFileName = fileName + "_" + mTitle + "_" + date;
            Log.d(TAG,"FileUtils.getFileInfo.mNewFileName : " + mNewFileName);
            Glide.with(this).load(mFilePath).into(imgvPreview);
        }else{
            Toast.makeText(this,"图像路径错误",Toast.LENGTH_SHORT).show();
            // Returning here leaves imgvOk and imgvClose without listeners; only the imgclose icon
            // still closes the screen.
            return;
        }

        imgvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File sdDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String sdPath=sdDir.getAbsolutePath();
                File oldpic=new File(sdPath,"as.png");

                // If reading the file fails, the error is shown and nothing is sent.
                byte[]  pic_old2base= new byte[0];
                try {
                    pic_old2base = BdFileUtil.readFileByBytes(mFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PicturePreviewActivity.this,"图像base64异常:"+e.getMessage(),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The whole file is held in memory and encoded as one string, which is about a
                // third larger than the file.
                String imgString = Base64Util.encode(pic_old2base);

                // The dialog handle is final so both callbacks below can close it.
                final Showbuffer showdiog = new Showbuffer().showdialog(PicturePreviewActivity.this);

                // 2: 模糊照片清晰度增强, 1: 老照片上色
                BaiduRequestUtils.getImageDefinitionColorEnhance(imgString, VALUE_BLURED_PIC_REPAIRE==mActionType?2:1, new BaiduRequestUtils.OndateListener() {
                    @Override
                    public void onNext(String response) {
                        Log.d(TAG,"onNext.response : " + response);
                        // The response is treated as a Base64 image and written under
                        // mNewFileName. The path returned here is what CompressPreviewActivity
                        // receives.
                        String savePath = ImageUtil.convertBase64StrToImage(PicturePreviewActivity.this , response ,mNewFileName );
                        Log.d(TAG,"onNext.savePath : " + savePath);
                        showdiog.closedialog();

                        Intent intent = new Intent(PicturePreviewActivity.this, CompressPreviewActivity.class);
                        intent.putExtra(CompressPreviewActivity.PARAM_FILE_APTH,savePath);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String message) {
                        showdiog.closedialog();
                        Toast.makeText(PicturePreviewActivity.this,"图像处理增强异常:"+message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

            }
        });

        imgvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
