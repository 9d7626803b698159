package com.elredor.treasure.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//证件照制作：把 JSON（background、file_base64、width、height）POST 给制作接口，回调服务器返回的原文
public class GetimageTask extends AsyncTask<String, Void, String> {

    private static String TAG = "print";
    private OnDownListener onDownListener;

    public GetimageTask(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    protected String doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HostUtil.url("https://idphoto.example/api/make_photo")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(params[0].getBytes("UTF-8"));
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
            Log.d(TAG, "GetimageTask error: " + e);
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
