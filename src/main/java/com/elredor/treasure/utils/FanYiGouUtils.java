package com.elredor.treasure.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.elredor.treasure.entity.FYGConvertFileEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * FanYiGou document conversion and translation: start one (returns its tid) and query its state. The
 * listener is called on the main thread.
 */
public class FanYiGouUtils {

    private static String TAG = "print";
    public static final String APP_ID = "YOUR_APP_ID";
    private static final String BASE_URL = "https://www.fanyigou.com/TranslateApi/api/";
    private static OkHttpClient client = new OkHttpClient();
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 文档格式转换
     */
    public static void convertFileFormat(Map<String, String> param, File file, final OndateListener ondateListener) {
        upload("convertFile", param, file, ondateListener);
    }

    /**
     * 查询转换结果
     */
    public static void getConvertFileQuery(String tid, final OndateListener ondateListener) {
        query("queryConvertProgress", tid, ondateListener);
    }

    /**
     * 文档翻译
     */
    public static void transFile(Map<String, String> param, File file, final OndateListener ondateListener) {
        upload("trans", param, file, ondateListener);
    }

    /**
     * 查询翻译结果
     */
    public static void getTransFileQuery(String tid, final OndateListener ondateListener) {
        query("queryTransProgress", tid, ondateListener);
    }

    private static void upload(String path, Map<String, String> param, File file, final OndateListener ondateListener) {
        try {
            param.put("appid", APP_ID);
            param.put("token", FanYiGouCreateSignUtil.createSign(param));
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : param.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            post(path, builder.build(), ondateListener);
        } catch (Exception e) {
            e.printStackTrace();
            ondateListener.onError(e.getMessage());
        }
    }

    private static void query(String path, String tid, final OndateListener ondateListener) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("appid", APP_ID);
            map.put("nonce_str", "a2jzJizJ");
            map.put("tid", tid);
            map.put("token", FanYiGouCreateSignUtil.createSign(map));
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            post(path, builder.build(), ondateListener);
        } catch (Exception e) {
            e.printStackTrace();
            ondateListener.onError(e.getMessage());
        }
    }

    private static void post(String path, RequestBody body, final OndateListener ondateListener) {
        final String url = HostUtil.url(BASE_URL + path);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "FanYiGouUtils.onFailure " + url + " : " + e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ondateListener.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d(TAG, "FanYiGouUtils.response " + url + " : " + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FYGConvertFileEntity entity;
                        try {
                            entity = new Gson().fromJson(result, FYGConvertFileEntity.class);
                        } catch (Exception e) {
                            ondateListener.onError(e.getMessage());
                            return;
                        }
                        if (entity == null || entity.getCode() != 0) {
                            ondateListener.onError(entity == null ? "返回为空" : entity.getCode() + " , " + entity.getMsg());
                        } else {
                            ondateListener.onNext(entity);
                            ondateListener.onCompleted();
                        }
                    }
                });
            }
        });
    }

    public interface OndateListener {
        void onCompleted();

        void onError(String msg);

        void onNext(FYGConvertFileEntity response);
    }
}
