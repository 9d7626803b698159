package com.elredor.treasure.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//照片检测：把 JSON（file_base64）POST 给检测接口，回调服务器返回的原文
public class GetimagesTask extends AsyncTask<String, Void, String> {

    private static String TAG = "print";
    private OnDownListener onDownListener;

    public GetimagesTask(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    protected String doInBackground(String... params) {
        return post("https://idphoto.example/api/check_photo", params[0]);
    }

    /** POSTs the JSON to the photo server; the reply text, or the network-error text. */
    static String post(String url, String json) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HostUtil.url(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(json.getBytes("UTF-8"));
            os.close();
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "GetimagesTask error " + url + ": " + e);
            return "网络异常，请检查网络连接";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (onDownListener != null) {
            Log.d(TAG, ">>>>----onPostExecute--------->" + result);
            onDownListener.downSucc(result);
        }
    }

    public interface OnDownListener {
        public void downSucc(String t);
    }

}
