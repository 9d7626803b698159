/*
 * Downloads a file by key and handle type with a stored authorization token and saves it to a
 * caller-given path, reporting a code/message map. doInBackground posts to a URL carrying both
 * values in its query string. A non-200 status becomes the result code along with its reason
 * phrase. Otherwise the whole body is read into memory, writeToFile writes it out, and the code is
 * set to "100". Exceptions give null, and onPostExecute passes the map or null to the listener on
 * the UI thread.
 */
package com.elredor.treasure.utils;

import android.os.AsyncTask;
import android.util.Log;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetZZConvertFileTask extends AsyncTask<String, Void, Map<String, String>> {

    private static String TAG = "print";
    private OnDownListener onDownListener;

    public GetZZConvertFileTask(OnDownListener downListener) {
        this.onDownListener = downListener;
    }

    public static String PARAM_CODE = "param_code";
    public static String PARAM_MSG = "param_msg";

    /**
     * Needs four parameters: file key, handle type, destination path and a second path that is
     * only logged here.
     */
    protected Map<String,String> doInBackground(String... params) {
        Map<String,String> resultMap = new HashMap<String,String>();
        resultMap.put(PARAM_CODE,"0");
        resultMap.put(PARAM_MSG,"下载中");
        String file_key = params[0];
        String handle_type = params[1];
        String savePath = params[2];
        String zip_save_path = params[3];
        Log.d(TAG, "doInBackground.savePath : " + savePath+" , fileKey : " + file_key+" , handleType : " + handle_type + ", zipOut : "+zip_save_path);
        // The value saved under access_token_zz is sent unchanged as the Authorization header.
        String accessToken = SharedUtil.getString("access_token_zz");
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("file_key",file_key);
        queryParams.put("handle_type",handle_type);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("file_key",file_key));
        formParams.add(new BasicNameValuePair("handle_type",handle_type));
        String path = HostUtil.url("https://203.0.113.10:8080/download?file_key=" + file_key + "&handle_type=" + handle_type);
        Log.d(TAG, "doInBackground.url : " + path);
        CloseableHttpClient httpclient = HttpClientBuilder.create().build();
        HttpPost httppost = new HttpPost(path);
        CloseableHttpResponse response = null;
        try {
            httppost.addHeader("Authorization", accessToken);
            response = httpclient.execute(httppost);
            Log.d(TAG, "response.getStatusLine------->响应状态为:" + response.getStatusLine());
            // Any status other than 200 ends the task early with that status as the code, e.g. a
            // 404 gives code "404" and a message ending in the server's reason phrase; nothing is
            // written to disk in that case.
            if (response.getStatusLine().getStatusCode() != 200) {
                resultMap.put(PARAM_CODE, response.getStatusLine().getStatusCode() + "");
                resultMap.put(PARAM_MSG, "下载失败:" + response.getStatusLine().getReasonPhrase());
                return resultMap;
            }
            File zip = new File(savePath);
            // The destination is deleted and recreated empty before the body is read, so a read
            // that fails leaves an empty file rather than an older one.
            if (zip.exists()) zip.delete();
            if (!zip.exists()) zip.createNewFile();
            // The full body is collected in memory in 5 KiB chunks and written only after the
            // stream ends.
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            BufferedInputStream inSteam = new BufferedInputStream(response.getEntity().getContent());
            byte[] b = new byte[5*1024];
            int count = 0;
            while((count=inSteam.read(b))!=-1){
                outSteam.write(b,0,count);
            }
            outSteam.flush();
            outSteam.close();
            // writeToFile truncates and overwrites the file created above; any exception it throws
            // falls to the catch blocks below and yields null.
            writeToFile(outSteam.toByteArray(), savePath);
            Log.d(TAG, "ZipUtil.writeToFile after.savePath :" + savePath);
            resultMap.put(PARAM_CODE,"100");
            resultMap.put(PARAM_MSG,"下载成功");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (httpclient != null) {
                    httpclient.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        // Called for every outcome; a null result means an exception occurred, otherwise
        // PARAM_CODE holds "100" or the HTTP status.
        if (onDownListener != null) {
            Log.d(TAG, ">>>>----onPostExecute 文件保存地址--------->"+result);
            onDownListener.downSucc(result);
        }
    }

    /**
     * Writes data to fileName in one call, creating or truncating the file when the stream is
     * opened; on an IOException during the write the stream is closed and the exception rethrown,
     * so the caller sees the failure.
     */
    private void writeToFile(byte[] data, String fileName) throws Exception {
        File file = null;
        FileOutputStream out = null;
        try {
            file = new File(fileName);
            out = new FileOutputStream(file);
            if (!file.exists()) file.createNewFile();

            try {
                out.write(data);
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
                out.close();
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 目标文件保存成功监听
     */
    public interface OnDownListener {
        public void downSucc(Map<String, String> result);
    }

}
