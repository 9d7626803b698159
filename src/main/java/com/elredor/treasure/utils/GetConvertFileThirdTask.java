/*
 * Downloads an archive by file key and handle type over a GET request into treasure.zip inside a
 * treasure folder on external storage. downloadFile does the work and reports only true or false;
 * doInBackground maps that to "success" or "error", and onPostExecute passes that string to the
 * listener on the UI thread.
 */
package com.elredor.treasure.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetConvertFileThirdTask extends AsyncTask<String, Void, String> {

    private static String TAG = "print";
    private OnDownListener onDownListener;

    public GetConvertFileThirdTask(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    protected String doInBackground(String... params) {
        if(!downloadFile(params)){
            return "error" ;
        }
        return "success";
    }

    /**
     * params[0] is the file key and params[1] the handle type, both placed into the query string
     * as given; every exception, including a missing parameter or a failed connection, is caught
     * and turned into false.
     */
    public static boolean downloadFile(String... params) {
        URL url;
        try {
            String file_key = params[0];
            String handle_type = params[1];
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/treasure/";
            File f = new File(savePath + "/treasure" + ".zip");
            // An archive left from an earlier run is removed before the request is made.
            if(f.exists()){
                f.delete();
            }
            Log.d(TAG, "fileKey : "+file_key+", handleType : "+handle_type+ ", savePath : "+savePath);
            String urlStr = HostUtil.url("https://203.0.113.10:8080/download" +"?" + "file_key="+file_key + "&handle_type="+handle_type);
            Log.d(TAG, "downloadFile.url : " + urlStr);
            url = new URL(urlStr);
            // 打开远程连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 获取远程文件对应的输入流
            InputStream is = conn.getInputStream();
            OutputStream os = null;
            File dest;
            try {
                // 创建当前sd存储卡目录下的对应路径文件夹
                dest = new File(savePath);
                // mkdirs creates the treasure folder and any missing parents on first use.
                if (!dest.exists()) {
                    dest.mkdirs();
                }
                // 创建对应存储文件
                os = new FileOutputStream(dest.getAbsolutePath() + "/treasure.zip");
                Log.d(TAG, "开始下载!");
                byte[] buffer = new byte[1024];
                int len = 0;
                // The loop ends when read returns -1; with a non-empty buffer read never returns
                // 0, so > 0 behaves like != -1.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // A failure while closing also counts as a failed download, because the return in
                // this finally replaces the success path.
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            Log.d(TAG, "下载完成 : " + dest.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Log.d(TAG, "DOWNLOAD error: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The listener receives the status string "success" or "error", not a file path, despite
        // the parameter name.
        if (onDownListener != null) {
            Log.d(TAG, ">>>>----onPostExecute 文件保存地址--------->" + result);
            onDownListener.downSucc(result);
        }
    }

    /**
     * 目标文件保存成功监听
     */
    public interface OnDownListener {
        public void downSucc(String path);
    }

}
