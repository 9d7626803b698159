/*
 * Lists local documents. When one is tapped, it submits the document for translation with the
 * current from and to codes, polls the job status, downloads the result to a cache file and opens
 * TransResultActivity with its text. Control runs from transFile to queryTransProgress, which
 * repeats through mHandler while a processing status comes back, then to downTransFile and
 * toTransSucc. mTid and mTransFilePath, set in transFile, carry the job through these steps. The
 * dialog opened in transFile is closed on each failure path and when the download reports back.
 */
package com.elredor.treasure.view.sonview.home.trans;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.adapter.WordTransManagerAdapter;
import com.elredor.treasure.entity.FYGConvertFileEntity;
import com.elredor.treasure.entity.bean.FileBean;
import com.elredor.treasure.managerutli.FileManager;
import com.elredor.treasure.utils.FanYiGouUtils;
import com.elredor.treasure.utils.FileUtil;
import com.elredor.treasure.utils.GetConvertFileTask;
import com.elredor.treasure.utils.Showbuffer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档翻译Activity
 */
public class WordTransActivity extends AppCompatActivity {

    private static String TAG = "WordTransActivity";

    private RecyclerView recyclerView;
    private WordTransManagerAdapter wordTransManagerAdapter;
    /**
     * Written on the loader thread and read on the main thread inside the posted Runnable.
     */
    private List<FileBean> filesByTypedoc;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    Showbuffer mShowdiog;
    /**
     * Created with the activity on the main thread, so Runnables posted to it from the loader
     * thread run on the main thread.
     */
    Handler handler = new Handler();

    /**
     * Job id of the latest submission, read by every status query and by the download.
     */
    private String mTid;
    private String mTransFilePath;
    /**
     * Used only as the message id for the next poll. Its value is not a delay; the delay is given
     * where the message is sent.
     */
    private int MSG_QUERY_STATUS = 1 * 1000;
    //接受源语言标识符
    public String from = "zh";
    //接受目标语言标识符
    public String to = "en";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage wath : " + msg.what);
            if (msg.what == MSG_QUERY_STATUS) {
                queryTransProgress();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_trans);

        Window window = getWindow();
        // From Lollipop on, the layout extends under a transparent status bar. From M, the second
        // call repeats the full-screen flag and adds dark status icons. Older versions use the
        // translucent flag instead.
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
        Spinner spinner = findViewById(R.id.spinner_language);
        // Order matters: the listener below maps position 0 to zh into en, and any other position
        // to en into zh.
        String[] languages = {"中文", "英文"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_language, languages);
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_language);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                Log.d(TAG, "当前文档语言: " + dataAdapter.getItem(position) + ", position : " + position);
                //中文转英文
                if (position == 0) {
                    from = "zh";
                    to = "en";
                } else {
                    from = "en";
                    to = "zh";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wordTransManagerAdapter = new WordTransManagerAdapter(this);
        recyclerView.setAdapter(wordTransManagerAdapter);
        wordTransManagerAdapter.setOnItemClickListener(new WordTransManagerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String path) {
                Log.d(TAG, "onItemClick.path : " + path);
                transFile(path);
            }
        });
        reloadData();
    }

    /**
     * 读取本地文档
     */
    public void reloadData() {
        // Each call starts a new thread for the file listing. Views are only touched in the
        // Runnable posted to handler.
        new Thread() {
            public void run() {
                super.run();
                filesByTypedoc = FileManager.getInstance(WordTransActivity.this).getFilesByTypes(FileManager.DIR_TYPE_LOCA);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bufferid.setVisibility(View.GONE);
                        // A null or empty list shows the empty state, and the progress bar is
                        // hidden either way.
                        if (filesByTypedoc != null && filesByTypedoc.size() != 0) {
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            wordTransManagerAdapter.setDatas(filesByTypedoc);
                        } else {
                            tv_no_date.setText("未发现文档");
                            tv_no_date.setVisibility(View.VISIBLE);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 提交文档翻译
     */
    public void transFile(String path) {
        File file = new File(path);
        // A fixed name in the cache directory, so every submission uses the same trans.txt path.
        mTransFilePath = new File(getCacheDir(), "trans.txt").getAbsolutePath();
        mShowdiog = new Showbuffer().showdialog(WordTransActivity.this);
        // from and to are read now, so the spinner choice at the moment of the tap is what gets
        // sent.
        Map<String, String> param = new HashMap();
        param.put("from", from);
        param.put("to", to);
        param.put("nonce_str", "a2jzJizJ");
        FanYiGouUtils.transFile(param, file, new FanYiGouUtils.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(String msg) {
                mShowdiog.closedialog();
                Toast.makeText(WordTransActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(FYGConvertFileEntity response) {
                // mTid must be set here before the first query, since queryTransProgress reads it.
                mTid = String.valueOf(response.getData().getTid());//获取文件唯一id
                //查询状态
                queryTransProgress();
            }
        });
    }

    /**
     * 查询翻译进度
     */
    public void queryTransProgress() {
        FanYiGouUtils.getTransFileQuery(mTid, new FanYiGouUtils.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(String msg) {
                mShowdiog.closedialog();
                Toast.makeText(WordTransActivity.this, "翻译失败: " + msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(FYGConvertFileEntity response) {
                // The status is compared as text after String.valueOf, so the codes below are
                // matched as strings.
                String mStatus = String.valueOf(response.getData().getStatus());
                Log.d(TAG, "queryTransProgress.mTid : " + mTid + " , status : " + mStatus);
                if (mStatus.equals("310") || mStatus.equals("313") || mStatus.equals("315")) {
                    //处理中, 继续查询状态
                    Message message = mHandler.obtainMessage(MSG_QUERY_STATUS);
                    // Each processing status schedules exactly one next query 300 ms later, so
                    // polling goes on until another status or an error arrives.
                    mHandler.sendMessageDelayed(message, 300);
                } else if (mStatus.equals("314")) { //翻译成功, 下载译文
                    downTransFile();
                } else {
                    mShowdiog.closedialog();
                    Toast.makeText(WordTransActivity.this, "翻译失败:" + response.getData().getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 下载译文并显示
     */
    public void downTransFile() {
        // The task gets the job id and the output path and reports back through downSucc, where
        // the dialog closes whatever the outcome.
        GetConvertFileTask convertFileTask = new GetConvertFileTask(new GetConvertFileTask.OnDownListener() {
            @Override
            public void downSucc(Map<String, String> downMap) {
                mShowdiog.closedialog();
                // Only a map whose PARAM_CODE entry equals "100" counts as success. A null map or
                // any other code shows the retry toast.
                if (downMap == null || !"100".equals(downMap.get(GetConvertFileTask.PARAM_CODE))) {
                    Toast.makeText(WordTransActivity.this, "下载失败,请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Reads the whole downloaded file as UTF-8 text. A read failure lands in the
                    // catch and shows the same retry toast.
                    toTransSucc(new String(FileUtil.readFileByBytes(mTransFilePath), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WordTransActivity.this, "下载失败,请重试", Toast.LENGTH_LONG).show();
                }
            }
        });
        convertFileTask.execute(mTid, mTransFilePath);
    }

    /**
     * Hands the full text to TransResultActivity in one extra, tagged as document content.
     */
    public void toTransSucc(String dstSum) {
        Intent docIntent = new Intent(this, TransResultActivity.class);
        docIntent.putExtra(TransResultActivity.PARAM_CONTENT, dstSum);
        docIntent.putExtra(TransResultActivity.PARAM_CONTENT_TYPE, TransResultActivity.VALUE_CONTENT_TYPE_DOC);
        startActivity(docIntent);
    }
}
