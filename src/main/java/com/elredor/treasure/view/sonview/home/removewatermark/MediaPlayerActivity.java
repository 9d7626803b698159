/*
 * Plays the video whose address arrives in the "videopath" extra, and on the save button downloads
 * it to local storage and adds it to the gallery. initView reads the extra and hands it to
 * MediaPlayerView; the player is paused in onPause and released in onDestroy. downvoide shows a
 * progress dialog and picks a storage folder by API level. It then streams DownloadStatus updates
 * from RxDownload on the main thread to drive the dialog's percentage.
 */
package com.elredor.treasure.view.sonview.home.removewatermark;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.view.sonview.home.MediaPlayerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

public class MediaPlayerActivity extends AppCompatActivity {
    boolean downloading=false;
    private String url;
    private String path;
    private MediaPlayerView mediaplay;
    private AlertDialog alertDialog;
    private Showbuffer showbuffer;
    boolean fales = false;
    /**
     * Handle to the running download, kept so onDestroy can unsubscribe it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player2);

        //关闭
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        mediaplay = findViewById(R.id.mediaplay);
        path = getIntent().getStringExtra("videopath");

        // Without the extra nothing is given to the player and the save button does nothing.
        if (path != null) {
            mediaplay.setpath(path);
        }
        //保存
        findViewById(R.id.savevideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null)
                    downvoide(path);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaplay.pausePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed, and drops a save still running.
        mediaplay.onDestroyplay();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void downvoide(String urllink) {
        // downloading blocks a second download while one is running. Every exit path clears it.
        if (downloading) {
            return;
        }
        downloading = true;
        showbuffer = new Showbuffer().showprogress(this);
        showbuffer.setprogress(0);
        File file = null;

        // From Android 10 the app's own external files folder is used; earlier versions write
        // under the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(getExternalFilesDir(null), "/videowatermark/.cache");
        } else {
            file = new File(Environment.getExternalStorageDirectory() + "/videowatermark/.cache");
        }
        // If the folder is missing and cannot be made, the guard flag and the dialog are reset
        // before returning, so the user can try again.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------文件创建失败------->");
                Toast.makeText(this, "文件夹创建失败", Toast.LENGTH_SHORT).show();
                downloading = false;
                showbuffer.closedialog();
                return;
            }
        }
        //视频名称
        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String name = "/" + sdf.format(curDate) + ".mp4";

        // The download goes into the parent of .cache, the videowatermark folder. finalFile is an
        // effectively final copy so the callback can rebuild that same path.
        File finalFile = file;
        subscription = RxDownload.getInstance().download(urllink, name, file.getParent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownloadStatus>() {
                    @Override
                    public void onCompleted() {
                        downloading = false;
                        Log.d("print:", "打印>>>>------下载成功------->");
                        // Rebuilds the saved file's path from the same parent folder and name
                        // given to download, and FileUtils.insertVideo then registers it with the
                        // gallery.
                        File fileout = new File(finalFile.getParent(), name);

                        Log.d("print", getClass().getSimpleName()
                                + ">>>>------------->" + fileout.getPath());

                        //插入相册
                        FileUtils.insertVideo(MediaPlayerActivity.this, fileout.getPath());

                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("print:", "打印>>>>------------->" + e);
                        downloading = false;
                        showbuffer.closedialog();
                        Toast.makeText(MediaPlayerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        Log.d("print:", "打印>>>>------------->" + downloadStatus.getPercent());
                        // getPercent is a string such as "42.50%". The sign is stripped, the value
                        // parsed and truncated, and 42 is passed to the progress dialog.
                        String str = downloadStatus.getPercent().replace("%", "");
                        int f = (int) Float.parseFloat(str);
                        showbuffer.setprogress(f);
                    }
                });
    }
}
