/*
 * Lets the user paste a shared link, pulls a web URL out of it and sends it to the
 * watermark-removal service; on success the returned address opens MediaPlayerActivity and this
 * screen closes. onResume reads the clipboard after a short delay into cont, and the paste button
 * copies cont into the input field. The download button trims the field to its first URL match.
 * appurlInpaint then runs the request off the main thread, guarded by requesting and held in
 * subscription so onDestroy can cancel it.
 */
package com.elredor.treasure.view.sonview.home.removewatermark;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.Inpaintentity;
import com.elredor.treasure.utils.OnMultiClickListener;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;

import java.util.regex.Matcher;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CancelwatermarkActivity extends AppCompatActivity {
    private static String TAG = "CancelwatermarkActivity";
    /**
     * Main-thread handler that runs the delayed clipboard read scheduled in onResume.
     */
    public Handler mHandler = new Handler();
    boolean requesting = false;
    private EditText senttext;
    /**
     * Holds the URL last read from the clipboard by getPasteString, or the whole clip text when no
     * URL matches; it stays null until a read finds text.
     */
    private String cont;
    private Showbuffer showbuffer;
    private Handler handler = new Handler();
    /**
     * Handle to the service request, kept so onDestroy can unsubscribe it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelwatermark);
        Window window = getWindow();
        // On API 21 and up the layout is drawn under a transparent status bar, and on API 23 and
        // up the light-status-bar flag makes its icons dark. The second setSystemUiVisibility call
        // replaces the first, so it has to repeat the fullscreen flag. Older versions fall back to
        // a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //不改变布局在StatusBar后面显示，这里改变Flag使其显示在statusBar的后面
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //关闭
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //连接框
        senttext = findViewById(R.id.senttext);
        //粘贴
        findViewById(R.id.copytext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pasting does nothing until a clipboard read has set cont. The cursor is moved to
                // the end of the pasted text, and an empty cont is skipped for that step.
                if (cont != null) {
                    senttext.setText(cont);
                    if (cont.length() != 0) {
                        senttext.setSelection(cont.length());
                    }
                }
            }
        });
        //去下载
        findViewById(R.id.gotodown).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String url = senttext.getText().toString();
                if (!TextUtils.isEmpty(url)) {

                    Matcher matcher = Patterns.WEB_URL.matcher(url);
                    if (matcher.find()) {
                        System.out.println(matcher.group());
                        url = matcher.group();
                    }
                    //去请求
                    appurlInpaint(url);

                } else {
                    Toast.makeText(CancelwatermarkActivity.this, "请复制链接", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the clipboard 500 ms after every resume, so a link copied in another app is in
        // cont by the time the user comes back.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPasteString();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still in flight no longer calls back into the closed screen.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 获取粘贴板内容
     */
    private void getPasteString() {
        // Leaves cont unchanged when there is no clip, when the clip is not plain text, or when
        // its text is null or empty. Otherwise cont becomes the first URL in that text, or the
        // whole text if no URL matches.
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (!manager.hasPrimaryClip()) {
            return;//如果没有内容，返回空
        }
        // 如果是文本信息
        if (manager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item of the clip is read.
            ClipData.Item item = manager.getPrimaryClip().getItemAt(0);
            if (item.getText() == null || item.getText().toString().equals("")) {
                return;//如果粘贴板的文本内容为空，将不会有修改
            } else {
                cont = item.getText().toString();
                Matcher matcher = Patterns.WEB_URL.matcher(cont);
                if (matcher.find()) {
                    System.out.println(matcher.group());
                    cont = matcher.group();
                }
                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + cont);
            }
        }
    }

    /**
     * 提交
     * -------------无水印，app分享地址-------------------
     */
    private void appurlInpaint(String url) {
        // requesting blocks a second request while one is in flight. Both onCompleted and onError
        // clear it, so the button works again after any outcome.
        if (requesting) {
            return;
        }
        requesting = true;
        // The progress dialog stays open until onCompleted or onError closes it.
        showbuffer = new Showbuffer().showdialog(CancelwatermarkActivity.this);

        // The call runs on an IO thread and its callbacks run on the main thread, so they can show
        // toasts and start activities; the user id stored under "userID" is sent along with the
        // link.
        subscription = ApiRetrofit.getInstance().getApiService().appurlInpaint(url, SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Inpaintentity>() {
                    @Override
                    public void onCompleted() {
                        requesting = false;
                        if (showbuffer != null) {
                            showbuffer.closedialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        requesting = false;
                        if (showbuffer != null) {
                            showbuffer.closedialog();
                        }
                        Toast.makeText(CancelwatermarkActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Inpaintentity response) {
                        Log.d(TAG, this.getClass().getSimpleName() + " onNext >>>>------------->" + response);

                        // A code of 1 with a non-null date field counts as success, and that
                        // field's value is the video address passed to downvideo. Any other code
                        // shows the server's own message.
                        if (response.getCode() == 1) {

                            if (response.getDate() != null) {
                                downvideo(response.getDate());

                            } else {
                                Toast.makeText(CancelwatermarkActivity.this, "服务器故障", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(CancelwatermarkActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Passes the video address to the player screen under the "videopath" extra, which
     * MediaPlayerActivity reads, then finishes so Back does not return here.
     */
    private void downvideo(String videoUrl) {
        Intent intent = new Intent(getApplication(), MediaPlayerActivity.class);
        intent.putExtra("videopath", videoUrl);
        startActivity(intent);
        finish();
    }
}
