/*
 * Talks to a remote document-conversion service through ApiRetrofit: it logs in for a token,
 * uploads a file for conversion, polls the conversion state and downloads a result archive. Each
 * public method builds a request, runs it on the io scheduler and delivers the reply on the
 * Android main thread. Results reach an OndateListener as a single string through onNext, as a
 * message through onError, or through onCompleted. convertFileFormat and getConvertFileQuery send
 * the token stored in SharedUtil under access_token_zz, so it must be saved there before they are
 * called; refreshAccessToken only hands its token to the listener. Exceptions thrown while a
 * request is being built are caught and passed to onError.
 */
package com.elredor.treasure.utils;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.ZZConvertEntity;
import com.elredor.treasure.entity.ZZConvertSecEntity;
import com.elredor.treasure.entity.ZZConvertThreeEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PdftowordUtil {

    /**
     * These are shared-preference keys for the token and for a time in milliseconds that
     * refreshAccessToken compares with the current time.
     */
    public static final String ACCESS_TOKEN_ZZ = "access_token_zz";
    public static final String ACCESS_TOKEN_ZZ_TIME = "access_token_zz_time";
    private static String TAG = "print";

    /**
     * These are the login credentials that refreshAccessToken sends.
     */
    public static final String ZZ_EMAIL = "account@example.com";
    public static final String ZZ_PASSWORD = "YOUR_ZZ_PASSWORD";
    /**
     * access_token有效期恢复
     */
    public static void refreshAccessToken(final OndateListener ondateListener) {

        try {

            final String url = HostUtil.url("https://203.0.113.10:8080/auth/login");

            long oldTime = SharedUtil.getLong(ACCESS_TOKEN_ZZ_TIME);
            long newTime = System.currentTimeMillis();
            // Elapsed milliseconds are divided by 1000, so the comparison is in seconds; two
            // readings 3,600,000 ms apart give 3600.
            if (((newTime - oldTime) / 1000) <= 1728000) {
                Log.d(TAG, "refreshAccessToken > 1728000 return : "+((newTime - oldTime) / 1000));
            }

            // Sends the email, the password and 36000 to the login endpoint; onNext parses the raw
            // JSON reply.
            ApiRetrofit.getInstance().getApiService().getZZAccessToken(url, ZZ_EMAIL, ZZ_PASSWORD, 36000).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "PdftowordUtil.onCompleted... ");
                            ondateListener.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "PdftowordUtil.getZZAccessToken.onError " + url + e.getLocalizedMessage());
                            ondateListener.onError(e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            Log.d(TAG, "PdftowordUtil.getZZAccessToken.response received");
                            ZZConvertEntity entity = new Gson().fromJson(response, ZZConvertEntity.class);
                            // Code 0 means success and yields the token. Any other code becomes an
                            // onError message with the code and the server text. The stream still
                            // completes afterwards, so a listener may receive onError followed by
                            // onCompleted.
                            if (entity.getCode() == 0) {
                                ondateListener.onNext(entity.getData().getToken());
                            } else {
                                ondateListener.onError("获取AccessToken失败: " + entity.getCode() + " , " + entity.getMsg());
                            }
                        }
                    });
        } catch (Exception e) {
            // Only failures while the call is being set up land here; network and parsing errors
            // arrive through the subscriber's onError.
            e.printStackTrace();
            ondateListener.onError(e.getMessage());

        }

    }

    /**
     * 文档格式转换
     */
    public static void convertFileFormat(String handleType,Map<String, String> option,File file, final OndateListener ondateListener) {

        try {

            // Reads the token under the same literal key that ACCESS_TOKEN_ZZ holds.
            String token = SharedUtil.getString("access_token_zz");
            String url = HostUtil.url("https://203.0.113.10:8080/upload");

            // The whole option map travels as one JSON text field; a map with key a and value b
            // becomes {"a":"b"}.
            String optionStr = new Gson().toJson(option);

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // OkHttp streams the file body from disk when it writes the request, so the file must
            // still exist at that point.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("handle_type", handleType);
            builder.addFormDataPart("option", optionStr);
            builder.addFormDataPart("file", file.getName(), requestBody);
            // Only the parts are kept, because the API method takes them as a list: handle_type,
            // option, and the file under its own name.
            List<MultipartBody.Part> parts = builder.build().parts();

            ApiRetrofit.getInstance().getApiService().convertFileZZFormat(url, token, parts).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "PdftowordUtil.onCompleted... ");
                            ondateListener.onCompleted();

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "PdftowordUtil.onError : " + e.getMessage());
                            ondateListener.onError(e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            Log.d(TAG, "PdftowordUtil.convertFileZZFormat.response : " + response);
                            // The reply is parsed twice, first as ZZConvertThreeEntity to test the
                            // code and then as ZZConvertEntity to read file_key. file_key is
                            // passed on as a string for getConvertFileQuery.
                            ZZConvertThreeEntity entity = new Gson().fromJson(response, ZZConvertThreeEntity.class);
                            Log.d(TAG, "PdftowordUtil.next 11111 ");

                            if (entity.getCode() == 0) {
                                Log.d(TAG, "PdftowordUtil.next...");
                                ZZConvertEntity convertEntity = new Gson().fromJson(response, ZZConvertEntity.class);
                                ondateListener.onNext(String.valueOf(convertEntity.getData().getFile_key()));
                            } else {
                                Log.d(TAG, "PdftowordUtil.next.error :" + entity.getCode() + " , " + entity.getMsg());
                                ondateListener.onError(entity.getCode() + " , " + entity.getMsg());
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            ondateListener.onError(e.getMessage());

        }

    }

    /**
     * 查询转换结果
     */
    public static void getConvertFileQuery(final String handleType, final String fileKey, final OndateListener ondateListener) {

        try {

            String token = SharedUtil.getString("access_token_zz");

            Map<String, String> option = new HashMap<>();
            // The same two values also form the query string of the polling URL; the JSON built
            // from this map is only logged.
            option.put("file_key", fileKey);
            option.put("handle_type", handleType);

            String optionStr = new Gson().toJson(option);
            Log.d(TAG, "getSpeechTranslation.access_token.getDocTranslationQuery : " + optionStr);
            Log.d(TAG, "getSpeechTranslation.access_token.getDocTranslationQuery.token : ***");

            // A fileKey of 42 and a handleType of w give the query file_key=42&handle_type=w.
            String url = HostUtil.url("https://203.0.113.10:8080/pollings?file_key=" + fileKey + "&handle_type=" + handleType);
            ApiRetrofit.getInstance().getApiService().getZZConvertFileQuery(url, token).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {

                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "PdftowordUtil.getConvertFileQuery.onCompleted... ");
                            ondateListener.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "PdftowordUtil.getConvertFileQuery.onError : " + e.getMessage());
                            e.printStackTrace();
                            ondateListener.onError(e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            Log.d(TAG, "PdftowordUtil.getConvertFileQuery.response : " + response);
                            ZZConvertSecEntity entity = new Gson().fromJson(response, ZZConvertSecEntity.class);
                            if (entity.getCode() == 0) {
                                // Reports the state of the first entry in data; an empty list
                                // throws inside onNext and so reaches onError.
                                ondateListener.onNext(String.valueOf(entity.getData().get(0).getState()));
                            } else {
                                ondateListener.onError(entity.getCode() + " , " + entity.getMsg());
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ondateListener.onError(e.getMessage());
        }

    }

    /**
     * 下载已转换的文件
     */
    public static void downZipFile(String handleType, String fileKey, final String savePath, final OndateListener ondateListener) {

        try {

            String token = SharedUtil.getString("access_token_zz");

            Map<String, String> option = new HashMap<>();
            option.put("file_key", fileKey);
            option.put("handle_type", handleType);

            String optionStr = new Gson().toJson(option);
            Log.d(TAG, "getSpeechTranslation.access_token.getDocTranslationQuery : " + optionStr);
            Log.d(TAG, "getSpeechTranslation.access_token.getDocTranslationQuery.token : ***");

            String url = HostUtil.url("https://files.example/apkpath/test/word.zip");

            ApiRetrofit.getInstance().getApiService().downZipFile(url).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {

                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "PdftowordUtil.getConvertFileQuery.onCompleted... ");
                            ondateListener.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "PdftowordUtil.getConvertFileQuery.onError : " + e.getMessage());
                            e.printStackTrace();
                            ondateListener.onError(e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                            Log.d(TAG, "onNext.savePath : " + savePath);

                            // observeOn puts onNext on the main thread, so SaveZipFile runs there.
                            SaveZipFile(responseBody);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ondateListener.onError(e.getMessage());


        }

    }

    /**
     * Writes data over filePath in one call and closes the stream; on an IOException it logs,
     * closes and rethrows.
     */
    private static void writeToFile(byte[] data, String filePath) throws Exception {
        File file = new File(filePath);
        FileOutputStream fos = new FileOutputStream(file);
        if (!file.exists()) {
            file.createNewFile();
        }
        try {
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            fos.close();
            throw e;
        }
    }


    /**
     * 保存文件到/sdcard目录下
     */
    private static void SaveZipFile(ResponseBody body) {
        // Writes test.zip at the root of external storage, and FileOutputStream truncates any
        // earlier file of that name.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "test.zip");
        Log.d(TAG, "SaveZipFile.file : " + file.getAbsolutePath());
        InputStream is = null;
        // Copies in 4096-byte chunks while count totals the bytes; 10000 bytes take reads of 4096,
        // 4096 and 1808.
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        long count = 0;
        try {
            is = body.byteStream();
            body.contentLength();
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                count += len;
            }
            fos.flush();
            Log.d(TAG, "SaveZipFile.file : " + count);
        } catch (Exception e) {
            e.printStackTrace();
            // Thrown from onNext, so the subscriber's onError tells the listener.
            throw new RuntimeException(e);
        } finally {
            // Each stream is closed in its own try, so a failure to close one still lets the other
            // close; close errors are ignored.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }


    public interface OnDownListener {
        void downSucc(String filePath);
    }

    /**
     * Receives each outcome of the calls above: onNext gets the token, the file_key or the state
     * string, and onError gets a message.
     */
    public interface OndateListener {
        void onCompleted();

        void onError(String e);

        void onNext(String response);
    }

}
