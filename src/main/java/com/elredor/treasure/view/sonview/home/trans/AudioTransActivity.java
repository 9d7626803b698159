/*
 * Records microphone audio, uploads it for speech translation between Chinese and English, and
 * opens a result screen with the response. Tapping the microphone refreshes a stored access token
 * and, once permissions are held, shows a recording dialog and starts a background thread that
 * writes raw 16-bit mono PCM at 8000 Hz into a file under the app's external "Audio" directory.
 * Recording ends when the dialog's close or finish callback calls stopRecord, or after 59 seconds
 * through a message to mHandler on the main thread. The finish callback and the timeout both lead
 * to audioTrans, which Base64-encodes the PCM file and sends it with the current from/to pair.
 * isRecording, mAudioRecord and startRecordingTime are shared between the recording thread and the
 * main thread.
 */
package com.elredor.treasure.view.sonview.home.trans;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.elredor.treasure.R;
import com.elredor.treasure.entity.BaiduTokenEntity;
import com.elredor.treasure.utils.BaiduRequestUtils;
import com.elredor.treasure.utils.Base64Util;
import com.elredor.treasure.utils.FileUtil;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.PcmToWavUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.weight.StartupRecordingDialog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AudioTransActivity extends AppCompatActivity implements StartupRecordingDialog.PopDialogListener , EasyPermissions.PermissionCallbacks {
    private static String TAG = AudioTransActivity.class.getSimpleName();
    /**
     * 8000 samples per second at two bytes each in mono gives 16,000 bytes of PCM per second, so a
     * recording cut at 59 seconds holds about 944,000 bytes.
     */
    private static final int mSampleRateInHz = 8000;
    private static final int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    //字节占有位数:目前AudioFormat.ENCODING_PCM_16BIT=16Bit,AudioFormat.ENCODING_PCM_8BIT=8Bit
    private static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static final int mAudioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Set by initAudioRecord from getMinBufferSize and used both as the AudioRecord buffer size
     * and as the size of each read in the loop; pcmToWav recomputes it with the same parameters.
     */
    private int mBufferSizeInBytes;
    AudioRecord mAudioRecord;
    Thread mThread;
    /**
     * Opened in initAudioRecord and closed at the end of startRecord on the recording thread; the
     * upload and conversion read the file this stream writes.
     */
    DataOutputStream mDataOutputStream;
    StartupRecordingDialog recordingDialog;
    //判断录音状态
    boolean isRecording = false;
    /**
     * Set by initAudioRecord to the WAV path that pcmToWav writes; audioTrans later points it at
     * the PCM file before reading.
     */
    String mWavFilePath;
    String mAudioFilePath;
    boolean isAudioAvable = true;
    /**
     * Message codes for mHandler: 100 comes from the recording loop at the time limit, 101 and 102
     * from pcmToWav on success or failure.
     */
    public final int MSG_STOP_RECORD = 100;
    public final int MSG_CONVERT_COMPLETED = 101;
    public final int MSG_CONVERT_ERROR = 102;
    //录音开始时间
    long startRecordingTime;
    //语言转换类型
    public int mTransType=1;
    //接受源语言标识符
    public String from = "zh";
    //接受目标语言标识符
    public String to = "en";
    /**
     * The two labels are swapped together with from and to on each tap of mImgvExchange, so the
     * text shown matches the pair sent.
     */
    ImageView mImgvExchange;
    TextView mTxtvLanguageLeft,mTxtvLanguageRight;
    /**
     * openRecording starts recording only when every entry here is held; otherwise it asks for all
     * three with request code 1.
     */
    String[] mPermissionList = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_trans);
        Window window = getWindow();
        // From Lollipop the layout extends under a transparent status bar; from Marshmallow the
        // second setSystemUiVisibility call replaces the first with the same fullscreen flag plus
        // dark status-bar icons. Older versions get a translucent bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 布局延伸到状态栏下方
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            //状态栏（即Activity最上边那一横条）设为半透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgvExchange = findViewById(R.id.imgv_exchange);
        mTxtvLanguageLeft = findViewById(R.id.txtv_language_left);
        mTxtvLanguageRight = findViewById(R.id.txtv_language_right);
        // The activity is passed as the dialog's listener, so the dialog's buttons arrive in
        // onCloseClick and onOverAudio.
        recordingDialog = new StartupRecordingDialog(this,this);
        //接受跳转参数
        Intent intent = getIntent();
        intent.getStringExtra("path");
        // Defaults to 1 when the extra is absent; the value is only logged.
        int type = intent.getIntExtra("type",1);
        Log.d(TAG,"type : "+type);
        findViewById(R.id.imgv_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"imgvAdio.onClick : "+type);
                //音频转换时启动前请求刷新百度Token
                BaiduRequestUtils.refreshAccessToken(new BaiduRequestUtils.OndateListener() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"BaiduRequestUtils.refreshAccessToken.onCompleted");
                    }

                    @Override
                    public void onError(String target) {
                        Log.d(TAG,"BaiduRequestUtils.refreshAccessToken.onError");
                    }

                    @Override
                    public void onNext(String target) {
                        Log.d(TAG,"BaiduRequestUtils.refreshAccessToken.onNext");
                        Gson gson =new Gson();
                        BaiduTokenEntity tokenEntity = gson.fromJson(target, BaiduTokenEntity.class);
                        Log.d(TAG,"tokenEntity.getAccess_token received");
                        SharedUtil.putString("baidu_access_token",tokenEntity.getAccess_token());
                    }
                });
                openRecording();
            }
        });
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between 1 (zh to en) and 2 (en to zh); audioTrans reads from and
                // to when it sends the request, so the pair in force at upload time is used.
                if(mTransType == 1){
                    mTxtvLanguageLeft.setText("英文");
                    mTxtvLanguageRight.setText("中文");
                    from = "en";
                    to = "zh";
                    mTransType = 2;
                }else{
                    mTxtvLanguageLeft.setText("中文");
                    mTxtvLanguageRight.setText("英文");
                    mTransType = 1;
                    from = "zh";
                    to = "en";
                }
            }
        });
    }

    /**
     * Prepares a new recorder and an empty PCM file for each recording, running on the recording
     * thread before the loop starts. Any earlier recorder is stopped and released first. Both
     * treasureBox files are deleted so nothing from a previous recording remains, then the PCM
     * file is recreated and wrapped in a buffered DataOutputStream.
     */
    private void initAudioRecord() throws IOException {
        //释放已有的录音对象
        if(mAudioRecord != null){
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
        Log.d(TAG,"initAudioRecord mSampleRateInHz :"+mSampleRateInHz+" , mChannelConfig : "+mChannelConfig+", mAudioFormat : "+mAudioFormat);
        //根据录音的参数算出最小缓冲区
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
        mAudioRecord = new AudioRecord(mAudioSource, mSampleRateInHz,
                mChannelConfig, mAudioFormat, mBufferSizeInBytes);
        // An app-specific directory on external storage; created on demand.
        File path = new File(getExternalFilesDir("Audio").getAbsolutePath());
        if (!path.exists()) {
            path.mkdirs();
        }
        Log.d(TAG,"initAudioRecord.path : "+path.getPath());
        File audiofile = new File(path,"treasureBox.pcm");
        if(audiofile.exists()){
            audiofile.delete();
        }
        mAudioFilePath = audiofile.getAbsolutePath();
        File wavFile = new File(path,"treasureBox.wav");
        if(wavFile.exists()){
            wavFile.delete();
        }
        mWavFilePath = wavFile.getAbsolutePath();
        Log.d(TAG,"initAudioRecord.mAudioFilePath : "+mAudioFilePath+" , mWavFilePath : "+mWavFilePath);
        audiofile.createNewFile();
        mDataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(audiofile)));
    }

    /**
     * Runs on mThread and blocks in the read loop until recording ends, so it must never be called
     * on the main thread.
     */
    private void startRecord() throws IOException {
        initAudioRecord();
        // The loop keeps its own reference, because stopRecord on the main thread clears
        // mAudioRecord while it runs.
        AudioRecord audioRecord = mAudioRecord;
        startRecordingTime = System.currentTimeMillis();
        //判断是否成功获取了缓冲区大小
        if (mBufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE
                || mBufferSizeInBytes == AudioRecord.ERROR) {
            Log.i("TAG", "Unable To getMinBufferSize");
        } else if (audioRecord != null&& audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            //创建存储录音数据的数组
            byte[] tempBuffer = new byte[mBufferSizeInBytes];
            //开始录音
            audioRecord.startRecording();
            Log.i("TAG", "开始录音");
            isRecording = true;
            //循环读取数据，写入到输出流中
            while (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING && isRecording) {
                Log.i("TAG", "正在录音");
                //读取录音数据
                int readSize = audioRecord.read(tempBuffer, 0, mBufferSizeInBytes);
                if (readSize != AudioRecord.ERROR_INVALID_OPERATION && mDataOutputStream != null) {
                    Log.d(TAG, "System.currentTimeMillis() : " + System.currentTimeMillis() + " , startRecordingTime : " + startRecordingTime+", cut : "+(System.currentTimeMillis()-startRecordingTime)/1000);
                    // Elapsed time is checked before this buffer is written, so the chunk read at
                    // the cutoff is dropped; with integer division, recording stops once 59 whole
                    // seconds have passed. After stopRecord (startRecordingTime 0) it does not
                    // count, so closing the sheet translates nothing.
                    if (isRecording && (System.currentTimeMillis() - startRecordingTime)/1000 >= 59) {
                        // The stop is posted to the main-thread handler and not run here, because
                        // stopRecord dismisses a dialog and MSG_STOP_RECORD also starts
                        // audioTrans, which shows dialogs and toasts. The stream is flushed first, so
                        // audioTrans reads the whole recording.
                        mDataOutputStream.flush();
                        Message msg = mHandler.obtainMessage(MSG_STOP_RECORD);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    // Only readSize bytes are written, so a short read adds no leftover bytes from
                    // the previous chunk, and a negative error code writes nothing.
                    for (int i =0;i< readSize;i++){
                        mDataOutputStream.write(tempBuffer[i]);
                    }
                }
            }
        }
        // Closed on every path, also when the buffer size query fails or the AudioRecord does not
        // initialize.
        mDataOutputStream.close();
    }
    /**
     * Shows the toast and dialog on the main thread, then starts the thread that records. If
     * startRecord throws an IOException, stopRecord runs on that thread to release the recorder
     * and reset the shared flags.
     */
    public void startin(){
        Toast.makeText(this,"开始录音",Toast.LENGTH_SHORT).show();
        recordingDialog.show();
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    startRecord();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopRecord();
                }
            }
        };
        mThread.start();
    }


    /**
     * Built during activity construction on the main thread, so it is bound to the main looper;
     * messages sent from the recording and conversion threads are handled here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage wath : " + msg.what);
            switch (msg.what) {
                // The time-limit path goes straight to upload without the WAV conversion that
                // onOverAudio performs.
                case MSG_STOP_RECORD:
                    stopRecord();
                    audioTrans();
                    break;
                case MSG_CONVERT_COMPLETED:
                    audioTrans();
                    break;
                case MSG_CONVERT_ERROR:
                    // msg.obj holds the text that pcmToWav attached to the failure.
                    Toast.makeText(AudioTransActivity.this,"录音文件转换错误:"+msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Converts the finished PCM file to WAV on a new thread, then reports back through mHandler:
     * success leads to audioTrans, any exception to a toast with its message.
     */
    private void pcmToWav() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String wavFilename = mWavFilePath;
                    File wavfile = new File(wavFilename);
                    if(wavfile.exists()){
                        wavfile.delete();
                    }
                    wavfile.createNewFile();
                    // The converter gets the same rate, channel and encoding the recorder used.
                    mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
                    PcmToWavUtil pcmtowavutil = new PcmToWavUtil(mSampleRateInHz, mChannelConfig, mBufferSizeInBytes, mAudioFormat);
                    pcmtowavutil.pcmTowav(mAudioFilePath, wavFilename);
                    Log.d(TAG,"pcmtowavutil.pcmTowav.mAudioFilePath :" + mAudioFilePath);
                    Log.d(TAG, "pcmtowavutil.pcmTowav.wavFilename :" + wavFilename);
                    Message msg = mHandler.obtainMessage(MSG_CONVERT_COMPLETED);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = mHandler.obtainMessage(MSG_CONVERT_ERROR);
                    msg.obj = "转换出错: " + e.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Can run when nothing is recording: each recorder step checks for null, and the dialog,
     * isRecording and startRecordingTime are reset every time. It is reached from onDestroy, the
     * dialog's close and finish callbacks, the time limit and a failed recording.
     */
    private void stopRecord() {
        //停止录音
        if (mAudioRecord != null&&mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            //停止录音
            mAudioRecord.stop();
            Log.i("TAG", "录音停止");
        }
        // Release runs even when the recorder never initialized, so its native resources are freed
        // either way.
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
            mThread = null;
        }
        if(recordingDialog != null){
            recordingDialog.dismiss();
        }
        isRecording = false;
        startRecordingTime = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecord();
    }

    @Override
    public void onCloseClick() {
        stopRecord();
    }

    /**
     * With all permissions present recording starts at once; otherwise the answer arrives through
     * onRequestPermissionsResult and onPermissionsGranted.
     */
    public void openRecording(){
        if(EasyPermissions.hasPermissions(this, mPermissionList))
        {
            startin();
        } else {
            EasyPermissions.requestPermissions(this, "需要授权才能访问开启录音", 1, mPermissionList);
        }
    }

    /**
     * The finish button converts first; the upload starts when MSG_CONVERT_COMPLETED reaches the
     * handler.
     */
    @Override
    public void onOverAudio() {
        Log.d(TAG,"onOverAudio...");
        stopRecord();
        pcmToWav();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //同意授权
        Log.d("print", "打印>>>>全部授权------------->");
        // Only request code 1, the one openRecording uses, starts recording after the grant.
        if(requestCode == 1){
            startin();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG,getClass().getSimpleName()+">>>>-------拒绝或者部分授权------>");
        // For code 1 a settings dialog is shown; any other code gets a dialog with its own request
        // code 3.
        if (requestCode == 1) {
            new AppSettingsDialog.Builder(this).setTitle("温馨提示")
                    .setRationale("需要获取拍照权限，是否打开设置").setPositiveButton("是").setNegativeButton("不行").build().show();
        }else{
            new AppSettingsDialog.Builder(this).setTitle("温馨提示")
                    .setRationale("需要获取读写手机存储，是否打开设置").setPositiveButton("是").setNegativeButton("不行").setRequestCode(3).build().show();
        }
    }
    /**
     * 从asset路径下读取对应文件转String输出
     */
    public String getFromAssets(String fileName) {
        // Lines are joined without separators, and any failure returns an empty string.
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 百度翻译接入
     */
    public void audioTrans(){
        // Stays null if reading or encoding fails, in which case the method returns before any
        // request.
        String audioBase64 = null;
        File path = new File(getExternalFilesDir("Audio").getAbsolutePath());
        if (!path.exists()) {
            path.mkdirs();
        }
        // A text copy of the Base64 payload is written beside the audio in the same directory.
        File txtfile = new File(path,"16k.txt_pcm");
        File pcmfile = new File(path,"treasureBox.pcm");
        // The upload reads the raw PCM file and declares the format as "pcm", so the same file
        // serves both the time-limit and finish paths.
        mWavFilePath = pcmfile.getAbsolutePath();
        Log.d(TAG,"audioTrans.mWavFilePath : "+mWavFilePath);
        Log.d(TAG,"audioTrans.mWavFilePath.txtFile : "+txtfile.getAbsolutePath());
        //本地文件转换Base64
        try {
            // If reading or encoding fails, the error is shown and no request is sent.
            audioBase64 = Base64Util.encode(FileUtil.readFileByBytes(mWavFilePath));
            String writeResult = FileUtils.writeToFile(txtfile.getAbsolutePath(), audioBase64);
            Log.d(TAG,"writeResult : "+writeResult);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AudioTransActivity.this, "网络异常，请检查网络连接" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG,"audioTrans.mWavFilePath : "+mWavFilePath);
        //发起对应语言识别翻译请求
        Showbuffer showdiog = new Showbuffer().showdialog(AudioTransActivity.this);
        BaiduRequestUtils.getSpeechTranslation(from, to, "pcm", audioBase64, new BaiduRequestUtils.OndateListener() {
            @Override
            public void onCompleted() {
                if(recordingDialog != null)
                    recordingDialog.dismiss();
                showdiog.closedialog();
            }

            @Override
            public void onError(String target) {
                if(recordingDialog != null)
                    recordingDialog.dismiss();
                showdiog.closedialog();
                Toast.makeText(AudioTransActivity.this, "网络异常，请检查网络连接" + target, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String target) {
                Log.d(TAG,"BaiduRequestUtils.getSpeechTranslation.target : "+target);
                if(recordingDialog != null)
                    recordingDialog.dismiss();
                showdiog.closedialog();
                // The screen is finished and the result screen opened with the response text,
                // marked with the audio content type.
                finish();
                Intent intent= new Intent(AudioTransActivity.this, TransResultActivity.class);
                intent.putExtra(TransResultActivity.PARAM_CONTENT,target);
                intent.putExtra(TransResultActivity.PARAM_CONTENT_TYPE,TransResultActivity.VALUE_CONTENT_TYPE_AUDIO);
                startActivity(intent);
            }
        });
    }

}
