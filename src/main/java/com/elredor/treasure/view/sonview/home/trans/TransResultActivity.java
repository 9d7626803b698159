/*
 * Shows translated or converted text that another screen sends in its Intent, and lets the user
 * copy that text to the clipboard. onCreate reads a content-type code and uses it to pick the
 * heading and to decide whether the remark view is shown. The text itself is always the content
 * extra, and it is kept in mContent for the copy button.
 */
package com.elredor.treasure.view.sonview.home.trans;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;

public class TransResultActivity extends AppCompatActivity {

    private static String TAG = "TransResultActivity";

    /**
     * Extra keys shared with the launching screens; PARAM_TITLE is read only for picture content.
     */
    public static String PARAM_CONTENT = "content";
    public static String PARAM_CONTENT_TYPE = "content_type";
    public static String PARAM_TITLE= "title";
    /**
     * Content-type codes; AUDIO is also the value used when the content_type extra is missing.
     */
    public static int VALUE_CONTENT_TYPE_AUDIO = 1;
    public static int VALUE_CONTENT_TYPE_DOC = 2;
    public static int VALUE_CONTENT_FILE_CONVERT = 3;
    public static int VALUE_CONTENT_TYPE_PICTURE = 4;



    private TextView txtvContent;
    private TextView txtvRemark;
    private TextView txtvCopy;

    private String mContent;
    private static final int REQUEST_GALLERY = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_result);

        Window window = getWindow();
        // The same status-bar setup as the picture screen: transparent and drawn under from API
        // 21, with dark icons from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        txtvRemark = findViewById(R.id.txtv_remark);
        txtvContent = findViewById(R.id.txtv_content);
        txtvCopy = findViewById(R.id.txtv_copy);
        TextView  txtvTitl=findViewById(R.id.tv_sign_in);
        // Lets a long result scroll inside the TextView itself instead of being cut off.
        txtvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContent is filled by the type branches below; if no branch matched, the copy
                // gets whatever mContent holds, which is null at that point.
                copyToClipboard(TransResultActivity.this, mContent);
                Toast.makeText(TransResultActivity.this, "已复制内容到粘贴板", Toast.LENGTH_LONG).show();
            }
        });
        Intent intent = getIntent();
        // An intent with no type extra counts as audio and gets the fixed 语音翻译 heading.
        if (intent.getIntExtra(PARAM_CONTENT_TYPE, VALUE_CONTENT_TYPE_AUDIO) == VALUE_CONTENT_TYPE_AUDIO) {
            mContent = intent.getStringExtra(PARAM_CONTENT);
            txtvContent.setText(mContent);
            txtvTitl.setText("语音翻译");
        }
        // This if is separate from the one above, so audio content also runs through this chain;
        // it matches none of the three branches there and keeps what the audio branch set.
        if (intent.getIntExtra(PARAM_CONTENT_TYPE, VALUE_CONTENT_TYPE_AUDIO) == VALUE_CONTENT_TYPE_PICTURE) {
            mContent = intent.getStringExtra(PARAM_CONTENT);
            String title = intent.getStringExtra(PARAM_TITLE);
            txtvContent.setText(mContent);
            txtvTitl.setText(title);
        }else if (intent.getIntExtra(PARAM_CONTENT_TYPE, VALUE_CONTENT_TYPE_AUDIO) == VALUE_CONTENT_TYPE_DOC){
            // The remark view is made visible only for document translation and file conversion.
            txtvRemark.setVisibility(View.VISIBLE);
            txtvTitl.setText("文档翻译");
            mContent = intent.getStringExtra(PARAM_CONTENT);
            txtvContent.setText(mContent);
        }else if (intent.getIntExtra(PARAM_CONTENT_TYPE, VALUE_CONTENT_TYPE_AUDIO) == VALUE_CONTENT_FILE_CONVERT){
            txtvRemark.setVisibility(View.VISIBLE);
            txtvTitl.setText("文档转换");
            mContent = intent.getStringExtra(PARAM_CONTENT);
            txtvContent.setText(mContent);
        }
    }

    /**
     * Replaces the system clipboard's primary clip with text as plain text.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is the clip's description; what gets pasted is the text value.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }
}
