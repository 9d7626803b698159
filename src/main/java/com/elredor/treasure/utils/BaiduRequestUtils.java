/*
 * Each public call builds an OkHttp request, passes its address through HostUtil.url and hands it
 * to request, which runs it on an RxJava io thread. request parses the reply as JSON and picks one
 * member by a dotted path, which find walks. The listener sees one onNext followed by onCompleted,
 * or a single onError carrying a message.
 */
package com.elredor.treasure.utils;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Baidu AI calls: the access tokens (translation and image process apps), image definition
 * enhance / old photo colourize, speech translation and picture translation. Callbacks run on the
 * main thread; onNext gets the token reply as text, the image as base64, or the translated text.
 */
public class BaiduRequestUtils {

    private static String TAG = "print";

    /** Translation token, stored by AppContext and AudioTransActivity under this one key. */
    public static final String TRANS_ACCESS_TOKEN = "baidu_access_token";
    /**
     * Keys under which the image token and its time are stored; getImageDefinitionColorEnhance
     * reads the token from SharedUtil on each call.
     */
    public static final String IMAGE_PROCESS_ACCESS_TOKEN = "baidu_image_access_token";
    public static final String IMAGE_PROCESS_ACCESS_TOKEN_TIME = "baidu_image_access_token_time";

    public static final String TRANS_API_KEY = "YOUR_TRANS_API_KEY";
    public static final String TRANS_SECRET_KEY = "YOUR_TRANS_SECRET_KEY";
    public static final String IMAGE_API_KEY = "YOUR_IMAGE_API_KEY";
    public static final String IMAGE_SECRET_KEY = "YOUR_IMAGE_SECRET_KEY";

    /**
     * One shared client, so every call reuses the same connection pool and settings.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Must not be null: request calls it without a check.
     */
    public interface OndateListener {
        void onNext(String s);

        void onError(String e);

        void onCompleted();
    }

    public static void refreshAccessToken(OndateListener ondateListener) {
        // pick is null, so onNext gets the whole reply text when it holds access_token; storing
        // the token is left to the caller.
        request(tokenRequest(TRANS_API_KEY, TRANS_SECRET_KEY), null, ondateListener);
    }

    public static void refreshImageAccessToken(OndateListener ondateListener) {
        request(tokenRequest(IMAGE_API_KEY, IMAGE_SECRET_KEY), null, ondateListener);
    }

    /**
     * mode 2: blurred photo definition enhance; 1: old photo colourize.
     */
    public static void getImageDefinitionColorEnhance(String base64, int mode, OndateListener ondateListener) {
        // Any mode but 2, e.g. 0 or 1, selects colourize; the token is read from SharedUtil at the
        // moment of the call.
        String url = "https://aip.baidubce.com/rest/2.0/image-process/v1/" + (mode == 2 ? "image_definition_enhance" : "colourize")
                + "?access_token=" + SharedUtil.getString(IMAGE_PROCESS_ACCESS_TOKEN);
        RequestBody body = new FormBody.Builder().add("image", base64).build();
        request(new Request.Builder().url(HostUtil.url(url)).post(body).build(), "image", ondateListener);
    }

    public static void getSpeechTranslation(String from, String to, String format, String base64, OndateListener ondateListener) {
        String url = "https://aip.baidubce.com/rpc/2.0/mt/v2/speech-translation?access_token=" + SharedUtil.getString(TRANS_ACCESS_TOKEN);
        JsonObject json = new JsonObject();
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.addProperty("format", format);
        json.addProperty("voice", base64);
        // Sent as JSON with the audio as base64 in voice; onNext receives result.target.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        request(new Request.Builder().url(HostUtil.url(url)).post(body).build(), "result.target", ondateListener);
    }

    public static void getPictureTranslation(String from, String to, File file, OndateListener ondateListener) {
        String url = "https://aip.baidubce.com/file/2.0/mt/pictrans/v1?access_token=" + SharedUtil.getString(TRANS_ACCESS_TOKEN);
        // The picture goes as a multipart file part; v is always sent as "3".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .addFormDataPart("from", from)
                .addFormDataPart("to", to)
                .addFormDataPart("v", "3")
                .build();
        request(new Request.Builder().url(HostUtil.url(url)).post(body).build(), "data.sumDst", ondateListener);
    }

    private static Request tokenRequest(String apiKey, String secretKey) {
        String url = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + apiKey + "&client_secret=" + secretKey;
        // POSTs an empty form because the credentials ride in the query; OkHttp requires a body
        // for post.
        return new Request.Builder().url(HostUtil.url(url)).post(new FormBody.Builder().build()).build();
    }

    /**
     * Sends the request; pick names the reply member handed to onNext ("data.sumDst"), or null for
     * the whole reply. A reply without it reports Baidu's error_msg (or error_description).
     */
    private static void request(final Request request, final String pick, final OndateListener ondateListener) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String text;
                // try-with-resources closes the response even if reading the body fails; the
                // status code is not checked, so an error reply is parsed like any other.
                try (Response response = client.newCall(request).execute()) {
                    text = response.body().string();
                }
                // Text that is not a JSON object throws here, and the exception's message reaches
                // onError.
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                String value = pick == null ? (json.has("access_token") ? text : null) : find(json, pick);
                if (value != null) {
                    return value;
                }
                // The message prefers error_msg, then error_description, then the raw text; e.g.
                // {"error_msg":"x"} makes onError receive "x".
                throw new IOException(json.has("error_msg") ? json.get("error_msg").getAsString()
                        : json.has("error_description") ? json.get("error_description").getAsString() : text);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        ondateListener.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "BaiduRequestUtils.onError " + e);
                        ondateListener.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        ondateListener.onNext(s);
                    }
                });
    }

    private static String find(JsonObject json, String pick) {
        // The dot is escaped because split takes a regex, where a bare "." matches every character
        // and leaves no names.
        String[] names = pick.split("\\.");
        // Descends through every name but the last; for "data.sumDst" it enters data once, and for
        // "image" it does not loop at all.
        for (int i = 0; i < names.length - 1; i++) {
            if (!json.has(names[i]) || !json.get(names[i]).isJsonObject()) {
                return null;
            }
            json = json.getAsJsonObject(names[i]);
        }
        // The last member must be a JSON primitive: an object or a JSON null there makes
        // getAsString throw, which ends in onError.
        return json.has(names[names.length - 1]) ? json.get(names[names.length - 1]).getAsString() : null;
    }
}
