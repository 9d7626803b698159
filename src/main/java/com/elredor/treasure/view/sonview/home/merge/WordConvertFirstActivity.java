/*
 * Lets the user send one file to a remote conversion service and follows the job until the result
 * is on the device. onCreate reads the file path and conversion type from the intent, works out
 * the output file name and directories, and wires up the convert button. Tapping it uploads
 * through PdftowordUtil for three image-related types or FanYiGouUtils for the others, and stores
 * the returned id in mTid. queryConvertProgress then polls the same service, rescheduling itself
 * through mHandler every 300 ms while the job is pending. When the job is done it either downloads
 * the file directly (downFYGFile) or downloads a zip whose entries batchFileRenameAndMove moves
 * into the output directory; both paths close the shared progress dialog and open MainActivity.
 */
package com.elredor.treasure.view.sonview.home.merge;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.FYGConvertFileEntity;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.DateUtil;
import com.elredor.treasure.utils.FanYiGouUtils;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.GetConvertFileTask;
import com.elredor.treasure.utils.GetConvertFileThirdTask;
import com.elredor.treasure.utils.MD5;
import com.elredor.treasure.utils.PdftowordUtil;
import com.elredor.treasure.utils.SDCardUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.StringUtil;
import com.elredor.treasure.utils.ToastUtil;
import com.elredor.treasure.utils.ZipUtil;
import com.elredor.treasure.view.main.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordConvertFirstActivity extends AppCompatActivity {


    /**
     * Intent extra keys the launching screen uses to pass the source file path and the
     * WordMergeActivity conversion type.
     */
    public static String PARAM_FILE_PATH = "file_path";
    public static String PARAM_CONVERT_TYPE = "convert_type";

    private static String TAG = "print";
    ImageView imgvType;
    TextView txtvName;
    TextView txtvTrans;
    Showbuffer mShowdiog;
    private TextView txtvTitle;
    /**
     * The MainActivity page that opens after a zip result is unpacked. It stays VALUE_SHOW_NONE
     * when the path is empty or the type matches no branch in onCreate.
     */
    private int mainShowPage = MainActivity.VALUE_SHOW_NONE;
    private String mFilePath;
    /**
     * Local file that the direct FanYiGouUtils download writes to. It is null when onCreate
     * skipped path setup.
     */
    private String mConverFilePath;
    /**
     * Final directory that receives the unpacked files, while mUnZipTemporaryPath is the staging
     * directory they are first extracted into.
     */
    private String mUnZipOutputPath;
    private String mUnZipTemporaryPath;
    private String mFormat;
    private int mConvertType;

    /**
     * Message codes for mHandler. Status polling is re-posted as MSG_QUERY_STATUS, and both
     * completion codes end in startWordActivity.
     */
    private final int MSG_QUERY_STATUS = 1000;
    private final int MSG_DOWN_COMPLETED = 1001;
    private final int MSG_UNZIP_COMPLETED = 1002;

    private String mTaskId;
    public String from = "zh";
    public String to = "en";

    /*文件转换原生接口*/
    String mTid;//转换文件的服务器文件id
    String mHandleType;//第三方接口处理类型

    /**
     * A Handler built without a Looper argument binds to the thread that creates the activity,
     * here the main thread. Delayed polls and the screen switch therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage wath : " + msg.what);
            switch (msg.what) {
                // Each in-progress status reply posts this message again, so polling continues
                // until a reply ends the job or an error arrives.
                case MSG_QUERY_STATUS:
                    queryConvertProgress();
                    break;
                case MSG_DOWN_COMPLETED:
                    startWordActivity();
                    break;
                case MSG_UNZIP_COMPLETED:
                    startWordActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_convert_first);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //让内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //这个 flag 设置状态栏字体为黑色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏底色透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below Lollipop the status bar colour can't be set, so the older translucent flag is
            // used instead.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtvTitle = findViewById(R.id.tv_sign_in);
        imgvType = findViewById(R.id.imgv_type);
        txtvName = findViewById(R.id.txtv_name);
        txtvTrans = findViewById(R.id.txtv_trans);

        //获取参数值
        Intent intent = getIntent();
        mFilePath = intent.getStringExtra(PARAM_FILE_PATH);
        // A missing extra falls back to PDF to PPT.
        mConvertType = intent.getIntExtra(PARAM_CONVERT_TYPE, WordMergeActivity.VALUE_PDF_PPT);
        Log.d(TAG, "mConvertType : " + mConvertType + " , mFilePath : " + mFilePath);

        String title = AppUtils.getTitleByConvertType(mConvertType);
        txtvTitle.setText(title);

        //判断转换类型
        if (!StringUtil.isEmpty(mFilePath)) {

            // Naming and paths are set up only when a path was passed; otherwise the output fields
            // stay null.
            int fileTypeIcon = AppUtils.getFileTypcIcon(mFilePath);
            Drawable fileTypeDrawable = getDrawable(fileTypeIcon);
            imgvType.setImageDrawable(fileTypeDrawable);

            Map fileInfo = FileUtils.getFileInfo(mFilePath);
            String fileName = (String) fileInfo.get("fullFileName");
            txtvName.setText(fileName);
            // Shared stem to which each branch below appends its extension. For a base name
            // "report" and a date name D, PDF to Word gives "report_D_after.doc".
            String convertFileName = (String) fileInfo.get("fileName") + "_" + DateUtil.getDateAsName() + "_after.";
            // Each branch picks the extension, the output and staging directories under the Word
            // or photo area, and the page MainActivity should show. PIC_PDF and WORD_PDF both
            // produce a pdf in the Word area.
            if (mConvertType == WordMergeActivity.VALUE_PDF_WORD) { //PDF转Word
                //转换文件名称
                mConverFilePath = SDCardUtil.getWordFileName(this, convertFileName + "doc", false);
                mUnZipOutputPath = SDCardUtil.getWordDir(this, false);
                mUnZipTemporaryPath = SDCardUtil.getWordDir(this, true);
                mainShowPage = MainActivity.VALUE_SHOW_WORD;
            } else if (mConvertType == WordMergeActivity.VALUE_PDF_PIC
                    || mConvertType == WordMergeActivity.VALUE_WORD_PIC) {//转图片
                //转换文件名称
                mConverFilePath = SDCardUtil.getPhotoFileName(this, convertFileName + "jpg", false);
                //图片目录
                mUnZipOutputPath = SDCardUtil.getPhotoDir(this, false);
                mUnZipTemporaryPath = SDCardUtil.getPhotoDir(this, true);
                mainShowPage = MainActivity.VALUE_SHOW_IMAGE;
            } else if (mConvertType == WordMergeActivity.VALUE_PDF_PPT) {// PDF转PPT
                //转换文件名称
                mConverFilePath = SDCardUtil.getWordFileName(this, convertFileName + "pptx", false);
                mUnZipOutputPath = SDCardUtil.getWordDir(this, false);
                mUnZipTemporaryPath = SDCardUtil.getWordDir(this, true);
                mainShowPage = MainActivity.VALUE_SHOW_WORD;
            } else if (mConvertType == WordMergeActivity.VALUE_PIC_PDF
                    || mConvertType == WordMergeActivity.VALUE_WORD_PDF) {
                //转换文件名称
                mConverFilePath = SDCardUtil.getWordFileName(this, convertFileName + "pdf", false);
                mUnZipOutputPath = SDCardUtil.getWordDir(this, false);
                mUnZipTemporaryPath = SDCardUtil.getWordDir(this, true);
                mainShowPage = MainActivity.VALUE_SHOW_WORD;
            }
            Log.d(TAG, "mConverFilePath : " + mConverFilePath);
        }

        //开始转换
        txtvTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "txtvTrans click ... ");

                // The File is built at tap time from the path read in onCreate and is then passed
                // to whichever upload path applies.
                File file = new File(mFilePath);
                //弹出进度条
                mShowdiog = new Showbuffer().showdialog(WordConvertFirstActivity.this);
                //文件格式
                if (mConvertType == WordMergeActivity.VALUE_PIC_PDF
                        || mConvertType == WordMergeActivity.VALUE_WORD_PIC
                        || mConvertType == WordMergeActivity.VALUE_PDF_PIC) {
                    //获取格式
                    mHandleType = AppUtils.getZZFileFormatByConverType(mConvertType);
                    String fileFormat = AppUtils.getFileFormatByConverTypeExt(mConvertType);
                    //图片，直接转换
                    Map<String, String> param = new HashMap();
                    param.put("data_format", fileFormat);
                    // This service answers with a plain string that is used directly as the job
                    // id.
                    PdftowordUtil.convertFileFormat(mHandleType, param
                            , file, new PdftowordUtil.OndateListener() {
                                @Override
                                public void onError(String msg) {
                                    Log.d(TAG, "convertFileFormat.onError.msg : " + msg);
                                    if (mShowdiog != null) {
                                        mShowdiog.closedialog();
                                    }
                                    Toast.makeText(WordConvertFirstActivity.this, msg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onNext(String response) {
                                    Log.d(TAG, "convertFileFormat.onNext.response : " + response);
                                    // mTid is the single key for all later status queries and
                                    // downloads, so it must be set before queryConvertProgress
                                    // runs.
                                    mTid = response;//获取文件唯一id
                                    //查询状态
                                    queryConvertProgress();
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                } else {
                    //获取转换文件类型类型
                    int fileFormat = AppUtils.getFileFormatByConverType(mConvertType);
                    //将File类型的文件转换成MD5码值
                    String md5Value = MD5.md5(file);
                    Map<String, String> param = new HashMap();
                    //转换文档后缀名索引
                    param.put("conversionFormat", String.valueOf(fileFormat));
                    //随机字符串
                    param.put("nonce_str", "a2jzJizJ");
                    //文件的MD5值
                    param.put("md5", md5Value);
                    FanYiGouUtils.convertFileFormat(param, file,
                            new FanYiGouUtils.OndateListener() {
                                @Override
                                public void onError(String msg) {
                                    mShowdiog.closedialog();
                                    Toast.makeText(WordConvertFirstActivity.this, msg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onNext(FYGConvertFileEntity response) {
                                    // The job id is read from the response's data object and
                                    // converted to a string for the later query and download
                                    // calls.
                                    mTid = String.valueOf(response.getData().getTid());//获取文件唯一id
                                    //查询状态
                                    queryConvertProgress();
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                }

            }
        });

    }

    /**
     * 下载FanYiGouUtils文件
     */
    public void downFYGFile() {
        // The FanYiGouUtils result is downloaded directly to mConverFilePath. Completion is posted
        // to the handler rather than handled inside the callback, so the screen switch runs
        // through handleMessage; a failed download (null on an IOException) shows its message.
        GetConvertFileTask convertFileTask = new GetConvertFileTask(new GetConvertFileTask.OnDownListener() {
            @Override
            public void downSucc(Map<String, String> downMap) {
                if (downMap == null || !"100".equals(downMap.get(GetConvertFileTask.PARAM_CODE))) {
                    mShowdiog.closedialog();
                    Toast.makeText(WordConvertFirstActivity.this, "下载失败:" + (downMap == null ? "网络异常" : downMap.get(GetConvertFileTask.PARAM_MSG)), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d(TAG, "GetConvertFileTask.OnDownListener.response.code : "
                        + downMap.get(GetConvertFileTask.PARAM_CODE)
                        + ", msg : " + downMap.get(GetConvertFileTask.PARAM_MSG));
                if (mShowdiog != null) {
                    mShowdiog.closedialog();
                }
                // Completion is not handled inside this callback but posted to the handler, so
                // startWordActivity runs through handleMessage.
                mHandler.sendEmptyMessage(MSG_DOWN_COMPLETED);
            }
        });
        // The task takes the job id first and then the local destination path.
        convertFileTask.execute(mTid, mConverFilePath);
    }

    //下载并解压转换后的文件
    public void downAndUnzipFile() {
        // This is the download path for the PdftowordUtil types, where the result arrives as a zip
        // archive.
        GetConvertFileThirdTask convertFileTask = new GetConvertFileThirdTask(new GetConvertFileThirdTask.OnDownListener() {
            @Override
            public void downSucc(String result) {
                Log.d(TAG, "GetConvertFileThirdTask.result : " + result);
                if (mShowdiog != null) {
                    mShowdiog.closedialog();
                }
                // The archive is read from a fixed path under the external storage root, not from
                // a path supplied by the task. Only the exact result string "success" leads to
                // extraction.
                String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/treasure/treasure.zip";
                if (result.equals("success")) {
                    //下载完成，解压缩
                    try {
                        // The staging directory is created if it is absent and then passed to
                        // FileUtils.deleteDirectory before extraction. The later move takes every
                        // entry in that folder, so leftover files from an earlier run would
                        // otherwise be moved with the new ones.
                        File tempFile = new File(mUnZipTemporaryPath);
                        if (!tempFile.exists()) {
                            tempFile.mkdirs();
                        }
                        Log.d(TAG, "deleteDirectory.mUnZipTemporaryPath : " + mUnZipTemporaryPath);
                        FileUtils.deleteDirectory(mUnZipTemporaryPath);
                        ZipUtil.UnZipFolder(localPath, mUnZipTemporaryPath);

                        //修改文件名称并移动到目标文件
                        batchFileRenameAndMove(mUnZipTemporaryPath);

                        ToastUtil.showTextToas(WordConvertFirstActivity.this, "转换成功");
                        Log.d(TAG, "GetConvertFileThirdTask.ZipUtil.UnZipFolder.mUnZipOutputPath: " + mUnZipOutputPath);

                        //跳转到主界面
                        SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, mainShowPage);
                        Intent intent = new Intent(WordConvertFirstActivity.this, MainActivity.class);
                        intent.putExtra(MainActivity.PARAM_SHOW_PAGE, mainShowPage);
                        startActivity(intent);

                    } catch (Exception e) {
                        // An exception from creating or clearing the directory, unzipping or
                        // moving files stops the flow here with a toast, and MainActivity is not
                        // opened.
                        e.printStackTrace();
                        ToastUtil.showTextToas(WordConvertFirstActivity.this, "Zip文件解压异常:" + e.getMessage());
                    }
                } else {
                    ToastUtil.showTextToas(WordConvertFirstActivity.this, "下载失败,请重试");
                }
            }
        });
        // Unlike downFYGFile, this task gets the job id and the handle type rather than a
        // destination path.
        convertFileTask.execute(mTid, mHandleType);
    }

    //批量修改文件名称
    public List<String> batchFileRenameAndMove(String folder) {

        Log.d(TAG, "batchFileRename.batchFileRename : " + folder);

        List<String> fileList = new ArrayList<>();
        File path = new File(folder);
        File[] files = path.listFiles();
        Log.d(TAG, "batchFileRename.subFiles : " + (files == null ? 0 : files.length));
        if (files != null) {
            // Directories returned by listFiles are moved the same way as files, since entries are
            // not filtered.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                Map fileInfo = FileUtils.getFileInfo(file.getAbsolutePath());
                String fileName = (String) fileInfo.get("fullFileName");
                // The prefix is computed inside the loop, so each entry gets the date name current
                // at its own step.
                String prefix = DateUtil.getDateAsName();
                // For an output directory /d, a prefix P and an entry named page1.jpg, the target
                // is /d/P_page1.jpg.
                String newFileName = mUnZipOutputPath + "/" + prefix + "_" + fileName;
                //修改之前
                Log.d(TAG, "batchFileRename.oldFileName : " + file.getAbsolutePath());
                file.renameTo(new File(newFileName));
                Log.d(TAG, "batchFileRename.renameTo.newFileName : " + newFileName);
                fileList.add(newFileName);
            }
        }
        Log.d(TAG, "batchFileRename.fileList.size : " + fileList.size());
        return fileList;
    }

    /**
     * 查询进度
     */
    public void queryConvertProgress() {
        Log.d(TAG, "GetConvertFileTask.OnDownListener.queryConvertProgress.mTid : " + mTid
                + ", mConverFilePath ： " + mConverFilePath);

        // This uses the same type test as the upload in onCreate, so the query goes to the service
        // that holds mTid.
        if (mConvertType == WordMergeActivity.VALUE_PIC_PDF
                || mConvertType == WordMergeActivity.VALUE_WORD_PIC
                || mConvertType == WordMergeActivity.VALUE_PDF_PIC) {
            PdftowordUtil.getConvertFileQuery(mHandleType, mTid, new PdftowordUtil.OndateListener() {
                @Override
                public void onError(String msg) {
                    if (mShowdiog != null) {
                        mShowdiog.closedialog();
                    }
                    Toast.makeText(WordConvertFirstActivity.this, "转换失败: " + msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(String status) {
                    // "1" and "4" count as pending and "2" as failed. Any other value is treated
                    // as finished and starts the zip download.
                    if (status.equals("1")
                            || status.equals("4")) { //处理中， 查询状态
                        Message message = mHandler.obtainMessage(MSG_QUERY_STATUS);
                        // The 300 ms delay spaces out polls; the handler calls this method again
                        // when the message arrives.
                        mHandler.sendMessageDelayed(message, 300);
                    } else if (status.equals("2")) { //转换失败
                        if (mShowdiog != null) {
                            mShowdiog.closedialog();
                        }
                        Toast.makeText(WordConvertFirstActivity.this, "转换失败,请重试", Toast.LENGTH_LONG).show();
                    } else { //其他状态，下载并解压
                        Log.d(TAG, "PdftowordUtil.getConvertFileQuery mTid :" + mTid
                                + " , mHandleType : " + mHandleType
                                + " , mUnZipOutputPath : " + mUnZipOutputPath);
                        downAndUnzipFile();
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        } else {
            FanYiGouUtils.getConvertFileQuery(mTid, new FanYiGouUtils.OndateListener() {
                @Override
                public void onError(String msg) {
                    if (mShowdiog != null) {
                        mShowdiog.closedialog();
                    }
                    Toast.makeText(WordConvertFirstActivity.this, "转换失败: " + msg, Toast.LENGTH_LONG).show();

                }

                @Override
                public void onNext(FYGConvertFileEntity response) {

                    // A null response or null data ends polling with a generic failure toast.
                    if (response != null && response.getData() != null) {
                        String mStatus = String.valueOf(response.getData().getStatus());
                        // 310, 313 and 315 are polled again, 314 starts the direct download, and
                        // any other status is reported with the message from the server.
                        if (mStatus.equals("310") || mStatus.equals("313") || mStatus.equals("315")) {
                            //处理中, 继续查询状态
                            Message message = mHandler.obtainMessage(MSG_QUERY_STATUS);
                            mHandler.sendMessageDelayed(message, 300);
                        } else if (mStatus.equals("314")) { //转换成功, 开始下载文件
                            downFYGFile();
                        } else { //转换失败
                            Log.d(TAG, "FanYiGouUtils.getConvertFileQuery mTid :" + mTid
                                    + " , mHandleType : " + mHandleType
                                    + " , mUnZipOutputPath : " + mUnZipOutputPath);
                            if (mShowdiog != null) {
                                mShowdiog.closedialog();
                            }
                            Toast.makeText(WordConvertFirstActivity.this, "转换失败:" + response.getData().getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A null response or a response without data ends polling with a generic
                        // failure toast.
                        mShowdiog.closedialog();
                        Toast.makeText(WordConvertFirstActivity.this, "转换失败,请重试", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

    /**
     * 启动Word界面
     */
    public void startWordActivity() {
        Log.d(TAG, "startWordActivity.");
        if (mShowdiog != null) {
            mShowdiog.closedialog();
        }
        Toast.makeText(this, "转换完成", Toast.LENGTH_LONG).show();
        //跳转到主界面
        SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_WORD);
        Intent intent = new Intent(WordConvertFirstActivity.this, MainActivity.class);
        intent.putExtra(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_WORD);
        startActivity(intent);
    }

}
