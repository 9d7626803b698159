/*
 * Lets the user type or paste text, turns it into a QR code image on a worker thread, shows it,
 * and saves it to storage. About 500 ms after each resume the clipboard's plain text is copied
 * into cont, and the paste button moves it into the edit field. The generate button reads the
 * field and passes it to generate, which builds a pixel array from a ZXing BitMatrix, stores
 * qrBitmap and posts the display back to the UI thread. Saving works only once qrBitmap has been
 * set, and the generating flag blocks a new generation until the UI-thread callback clears it.
 */
package com.elredor.treasure.view.sonview.home.addwatermark.addqr;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;
import com.elredor.treasure.utils.OnMultiClickListener;
import com.elredor.treasure.utils.PhotoBitmapUtils;
import com.elredor.treasure.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 二维码活动
 * */
public class AddqrActivity extends AppCompatActivity {
    /**
     * Created while the activity is constructed on the main thread, so the runnable posted in
     * onResume runs on the UI thread.
     */
    public Handler mHandler = new Handler();
    private EditText freepurchase;
    /**
     * Stays null until getPasteString finds non-empty plain text, and keeps its last value if the
     * clipboard later holds something else.
     */
    private String cont;//剪切板的内容
    private ImageView imageqr;
    private Bitmap qrBitmap;
    /**
     * Set in generate and cleared in the runOnUiThread callback, so both writes happen on the UI
     * thread.
     */
    private boolean generating = false;//不允许同时进行多个生成二维码操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addqr);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //编辑二维码
        freepurchase = findViewById(R.id.freepurchase);
        imageqr = findViewById(R.id.imageqr);
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qrBitmap is set by generate; before a code is made the user only sees the
                // failure toast.
                if (qrBitmap != null) {
                    // The returned path is handed to the media scanner so the saved file is
                    // indexed, then the screen closes.
                    String path = PhotoBitmapUtils.savePhotoToSD(qrBitmap, AddqrActivity.this, "watermarkqr");
                    MediaScannerConnection.scanFile(AddqrActivity.this, new String[]{path}, null, null);
                    ToastUtil.showTextToas(AddqrActivity.this, "保存成功");
                    finish();
                } else {
                    Toast.makeText(AddqrActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //粘贴
        findViewById(R.id.paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//执行从剪切板粘贴操作
                if (cont != null) {
                    freepurchase.setText(cont);
                    // Puts the cursor after the pasted text.
                    if(cont.length()!=0){freepurchase.setSelection(cont.length());}

                }
            }
        });
        //生成二维码
        findViewById(R.id.exchange).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String link = freepurchase.getText().toString();

                // Empty input is never encoded; the user gets a toast instead.
                if (!TextUtils.isEmpty(link)) {
                    Log.d("print",getClass().getSimpleName()+">>>>------------->"+link);
                    // Only exceptions thrown before the worker thread starts are caught here;
                    // encoding errors are handled inside the thread.
                    try {
                        // A 400 px square with a 20 px margin, black on white; the logo and
                        // border parameters are not used.
                        generate(link, 400, 20, 1f, Color.BLACK, Color.WHITE, null,
                                false, false, false, 128, false,
                                null, 10, 8, 10.0f);
                    }catch (Exception e){
                        Log.d("print",getClass().getSimpleName()+">>>>----cw--------->"+e);
                    }



                } else {
                    Toast.makeText(AddqrActivity.this, "链接不能为空", Toast.LENGTH_SHORT).show();

                }
            }

        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard read is delayed 500 ms on every resume, so a paste tapped before then uses
        // the value from the previous read.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPasteString();
            }
        }, 500);
    }



    private void getPasteString() {

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // With no primary clip, cont keeps whatever it held before.
        if (!clipboardManager.hasPrimaryClip()) {
            //结束
            return;
        }
        // Only plain-text clips are read, and only their first item.
        boolean match = clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
        if (match) {
            //是文本信息
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            if (item.getText() != null && !item.getText().toString().equals("")) {
                //复制的内容
                cont = item.getText().toString();
            }
        }

    }

    /**
     * 在后台线程中生成二维码（width 见方，四周留 margin，color 画码、bgColor 作底），再显示到界面上。
     * 只用到 text、width、margin、color、bgColor。
     */
    private void generate(
            String text,
            int width,
            int margin,
            float textSize,
            @ColorInt int color,
            @ColorInt int bgColor,
            Bitmap logo,
            boolean drawLogoWhiteBg,
            boolean drawLogoStroke,
            boolean showLogo,
            @IntRange(from = 0, to = 255) int alpha,
            boolean logoAntiAlias,
            Bitmap border,
            int gravity,
            int padding,
            float logoRatio) {
        // A second request while one is running is dropped without notice.
        if (generating) return;
        generating = true;
        Log.d("print",getClass().getSimpleName()+">>>>----cc--------->");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // ZXing adds no quiet zone of its own; the margin is painted by hand below instead.
            hints.put(EncodeHintType.MARGIN, 0);
            // The code is encoded into the inner square: with width 400 and margin 20, a 360 by
            // 360 matrix.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width - 2 * margin, width - 2 * margin, hints);
            // Row-major ARGB buffer for the full square, 400 × 400 = 160000 ints, all background
            // first.
            int[] pixels = new int[width * width];
            Arrays.fill(pixels, bgColor);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Each dark module is shifted by margin in both directions; module (0,0) lands
                    // at index 20 × 400 + 20 = 8020.
                    if (matrix.get(x, y)) pixels[(y + margin) * width + x + margin] = color;
                }
            }
            // Written on the worker thread and read by the UI callback below and by the save
            // button.
            qrBitmap = Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888);
            // The view update and the flag reset both happen on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageqr.setImageBitmap(qrBitmap);
                    generating = false;
                }
            });

                } catch (Exception e) {
                    // Failures are only printed; the image view keeps its previous content.
                    e.printStackTrace();
                }
            }
        }).start();
    }



}
