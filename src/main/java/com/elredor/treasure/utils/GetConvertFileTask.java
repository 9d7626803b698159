/*
 * Downloads a converted file for a task id on a background thread and reports the outcome as a
 * code/message map. doInBackground signs the request fields, posts them as a URL-encoded form, and
 * then branches on the response. An octet-stream Content-Type means the body is the file, which is
 * written to the caller's path with code "100". Any other response is read as JSON, and its code
 * and message are copied into the map. Any exception yields null, and onPostExecute hands the map
 * or null to the listener on the UI thread.
 */
package com.elredor.treasure.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.elredor.treasure.entity.FYGCommonEntity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.BufferedHttpEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetConvertFileTask extends AsyncTask<String, Void, Map<String, String>> {

    private static String TAG = "print";
    /**
     * Receives every result, not only successes; when it is null, results are dropped.
     */
    private OnDownListener onDownListener;

    public GetConvertFileTask(OnDownListener downListener) {
        this.onDownListener = downListener;
    }

    public static String PARAM_CODE = "param_code";
    public static String PARAM_MSG = "param_msg";

    /**
     * params[0] is the task id and params[1] the destination file path; fewer than two values
     * throws before any try block is entered.
     */
    protected Map<String,String> doInBackground(String... params) {
        Map<String,String> resultMap = new HashMap<String,String>();
        // Starting status: "0" stays in the map if the response has neither an octet-stream header
        // nor a body.
        resultMap.put(PARAM_CODE,"0");
        resultMap.put(PARAM_MSG,"下载中");
        String tid = params[0];
        String pathStr = params[1];
        Log.d(TAG, "doInBackground.savePath : " + pathStr);
        String token = null;
        Map<String, String> map = new HashMap();
        map.put("appid", "YOUR_APP_ID");
        map.put("nonce_str", "UreUna");
        map.put("dtype", "6");
        map.put("tid", tid);
        try {
            // The token is computed over these four fields only and is added to the map after
            // signing, so it never signs itself; if signing throws, token stays null and the
            // request is still sent.
            token = FanYiGouCreateSignUtil.createSign(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("token", token);
        // The form repeats exactly the values that were signed, plus the token.
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        formParams.add(new BasicNameValuePair("nonce_str", "UreUna"));
        formParams.add(new BasicNameValuePair("dtype", "6"));
        formParams.add(new BasicNameValuePair("tid", tid));
        formParams.add(new BasicNameValuePair("token", token));
        CloseableHttpClient httpclient = HttpClientBuilder.create().build();
        HttpPost httppost = new HttpPost(HostUtil.url("https://www.fanyigou.com/TranslateApi/api/downloadFile"));
        CloseableHttpResponse response = null;
        try {
            httppost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
            response = httpclient.execute(httppost);
            HttpEntity httpEntity = response.getEntity();
            Header[] headers = response.getAllHeaders();
            Header[] contentTypeHeaders = response.getHeaders("Content-Type");
            Log.d(TAG, "response.getStatusLine------->响应状态为:" + response.getStatusLine());
            if (contentTypeHeaders !=null && contentTypeHeaders.length >= 1) {
                Log.d(TAG, "doInBackground.head.name.header2.size: " + contentTypeHeaders.length + " , value : " + headers[0].getValue());
                Log.d(TAG, "doInBackground.head.name.header2.name: " + contentTypeHeaders[0].getName() + " , value : " + headers[0].getValue());
            } else {
                Log.d(TAG, "doInBackground.header2 is null ");
            }
            if (headers != null) {
                for (int i=0; i< headers.length; i++) {
                    Log.d(TAG, "doInBackground.head.name : " + headers[i].getName() + " , value : " + headers[i].getValue());
                    Log.d(TAG, "doInBackground contains Content-Type :" + headers[i].getName().contains("Content-Type") + " , contains.octet-stream : " + headers[i].getValue().contains("application/octet-stream"));
                    // The name match ignores case and the value test is a substring check, so
                    // "application/octet-stream; charset=..." also counts; the first matching
                    // header starts the download and ends the task.
                    if (headers[i].getName().equalsIgnoreCase("Content-Type") && headers[i].getValue().contains("application/octet-stream")) {
                        Log.d(TAG, "doInBackground 开始下载文件 ...");
                        //保存文件
                        BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(response.getEntity());
                        // The BufferedHttpEntity reads a streamed body fully into memory before
                        // its content is returned, so the whole file is held in RAM while it is
                        // copied.
                        InputStream inputStream = bufferedHttpEntity.getContent();
                        FileOutputStream fos = new FileOutputStream(pathStr);
                        int len = 0;
                        byte[] by = new byte[1024];
                        // read returns -1 at end of stream; only len bytes are written because the
                        // last chunk is usually partial, e.g. a 2500-byte file is copied as 1024,
                        // 1024 and 452 bytes.
                        while ((len = inputStream.read(by)) != -1) {
                            fos.write(by,0,len);
                        }
                        fos.close();
                        inputStream.close();
                        Log.d(TAG, "doInBackground.down success.path : " + pathStr);
                        resultMap.put(PARAM_CODE,"100");
                        resultMap.put(PARAM_MSG,"下载成功");
                        return resultMap;
                    }
                }
            } else  {
                Log.d(TAG, "doInBackground.header1 is null ");
            }
            // Reached only when no header marked the body as a file, so the body is taken to be a
            // JSON status reply.
            if (httpEntity != null) {
                String result = EntityUtils.toString(httpEntity);
                Log.d(TAG, "doInBackground.result" + result);
                //下面是对于返回结果进行解析，不同的业务因返回不同自行处理
                FYGCommonEntity commonEntity = new Gson().fromJson(result, FYGCommonEntity.class);
                // Concatenating with an empty string turns the code into text whatever its
                // declared type.
                resultMap.put(PARAM_CODE,commonEntity.getCode()+"");
                resultMap.put(PARAM_MSG,commonEntity.getMsg());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            // An empty or non-JSON body: Gson gives null or throws.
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
        // Runs on the UI thread; the listener gets the map for both a saved file and a server
        // error reply, and null after an exception, so it must check PARAM_CODE rather than treat
        // the call as success.
        if (onDownListener != null) {
            Log.d(TAG, ">>>>----onPostExecute 文件保存地址--------->"+result);
            onDownListener.downSucc(result);
        }
    }

    /**
     * 目标文件保存成功监听
     */
    public interface OnDownListener {
        public void downSucc(Map<String, String> result);
    }

}
