/*
 * Shows an image passed in by path, lets the user pick a translation direction and sends the image
 * for translation. onCreate decodes a half-size preview and wires a two-entry spinner that sets
 * the shared from, to and title fields. The translate tap reads those fields at that moment and
 * calls BaiduRequestUtils.getPictureTranslation with the file. A progress dialog stays open until
 * one of the three callbacks closes it. onNext hands the returned text and the title to
 * TransResultActivity as picture content.
 */
package com.elredor.treasure.view.sonview.home.trans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;
import com.elredor.treasure.utils.BaiduRequestUtils;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.StringUtil;

import java.io.File;

/**
 * 图片翻译Activity
 */
public class PictureTransActivity extends AppCompatActivity {

    private static String TAG = PictureTransActivity.class.getName();

    /**
     * Intent extra key for the image path; onCreate decodes the preview from it and the translate
     * tap uploads the same path.
     */
    public static String PARAM_FILE_PATH = "file_path";
    public static String PARAM_FILE_EXT = "ext";

    ImageView imgvPicture;
    TextView txtvTrans;
    TextView txtvTitle;
    Showbuffer mShowdiog;

    private String mFilePath;
    private String mFormat;

    private int MSG_QUERY_STATUS = 1 * 1000;

    public String title;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage wath : " + msg.what);
            if (msg.what == MSG_QUERY_STATUS) {
            }
        }
    };
    /**
     * These defaults match the spinner's first entry, so a request sent before any selection
     * callback still goes zh to en; title has no default and is set only in onItemSelected.
     */
    public String from = "zh";
    public String to = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_trans);

        // From API 21 the layout draws under a transparent status bar; older versions can only
        // request a translucent one.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the previous flags rather than adding to them, so
                // FULLSCREEN is repeated here; LIGHT_STATUS_BAR, available from API 23, gives dark
                // status icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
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
        txtvTitle=findViewById(R.id.tv_sign_in);
        imgvPicture = findViewById(R.id.imgv_picture);
        txtvTrans = findViewById(R.id.txtv_trans);
        Spinner spinner = findViewById(R.id.spinner_language);
        // Spinner Drop down elements
        String[] languages = {"中文", "英文"};
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_language, languages);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_language);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                String item = dataAdapter.getItem(position).toString();
                // Logging selected spinner item
                Log.d(TAG, "当前文档语言: " + item + ", position : " + position);
                //中文转英文
                if (position==0){
                  from = "zh";
                   to = "en";
                   title = "中文转英文";
                }else {
                    from = "en";
                    to = "zh";
                    title = "英文转中文";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mFilePath = getIntent().getStringExtra(PARAM_FILE_PATH);
        // The preview is decoded only when a path was passed; the translate tap below uses
        // mFilePath either way.
        if (!StringUtil.isEmpty(mFilePath)) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // A sample size of 2 halves each dimension, so a 4000x3000 photo is decoded at
            // 2000x1500, a quarter of the pixels, which is enough for a preview.
            op.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(mFilePath,op);
            imgvPicture.setImageBitmap(bitmap);
        }
        txtvTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "txtvTrans click ... ");
                FileUtils.encodeFile(mFilePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 设置为true,该 decodeFile() 方法将返回null并设置 outWidth, outHeight和outMimeType。
                options.inJustDecodeBounds = true;
                // 返回的结果为未压缩过的尺寸大小
                BitmapFactory.decodeFile(mFilePath, options);
                // The full, unsampled dimensions are read without loading pixels; here they are
                // only logged.
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                Log.d(TAG, "imageWidth : " + imageWidth + " , imageHeight : " + imageHeight);
                File file = new File(mFilePath);
                // The dialog is opened before the request, and each of the three callbacks closes
                // it.
                mShowdiog=new Showbuffer().showdialog(PictureTransActivity.this);
                //图片翻译
              BaiduRequestUtils.getPictureTranslation(from,to,file, new BaiduRequestUtils.OndateListener() {
                  @Override
                  public void onCompleted() {
                      mShowdiog.closedialog();
                  }
                  @Override
                  public void onError(String e) {
                      mShowdiog.closedialog();
                      Log.d(TAG, "getPictureTranslation.onError : " + e);
                      // The error text from the request utility is shown to the user as it is.
                      Toast.makeText(PictureTransActivity.this,e,Toast.LENGTH_LONG).show();
                  }
                  @Override
                  public void onNext(String s) {
                      // s is the translated text; it is passed with the current title so the
                      // result page can show the chosen direction as its heading.
                      mShowdiog.closedialog();
                      Log.d(TAG, "getPictureTranslation.dstSum : " + s);
                      //跳转翻译结果页面
                      Intent intent = new Intent(PictureTransActivity.this, TransResultActivity.class);
                      intent.putExtra(TransResultActivity.PARAM_CONTENT, s);
                      intent.putExtra(TransResultActivity.PARAM_CONTENT_TYPE, TransResultActivity.VALUE_CONTENT_TYPE_PICTURE);
                      intent.putExtra(TransResultActivity.PARAM_TITLE, title);
                      startActivity(intent);
                  }
              });
            }
        });
    }
    /**
     * Opens the result page as document content with no title extra; for that type
     * TransResultActivity shows its remark view and its own fixed 文档翻译 heading.
     */
    public void toTransSucc(String dstSum) {
        Intent docIntent = new Intent(this, TransResultActivity.class);
        docIntent.putExtra(TransResultActivity.PARAM_CONTENT, dstSum);
        docIntent.putExtra(TransResultActivity.PARAM_CONTENT_TYPE, TransResultActivity.VALUE_CONTENT_TYPE_DOC);
        startActivity(docIntent);
    }
}
