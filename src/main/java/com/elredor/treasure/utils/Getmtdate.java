package com.elredor.treasure.utils;

import android.util.Log;

import com.elredor.treasure.api.ApiRetrofit;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * POSTs a JSON body to a path of the app's backend; the reply body comes back as text. Every
 * callback runs on the main thread.
 */
public class Getmtdate {

    private static final OkHttpClient client = new OkHttpClient();

    public interface OndateListener {
        void onCompleted();

        void onError(Throwable e);

        void onNext(String s);
    }

    public static void getmktdate(final String path, final String json, final OndateListener ondateListener) {
        final String url = HostUtil.url(ApiRetrofit.BASE_URL + path.substring(1));
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + path);
                    }
                    return response.body().string();
                }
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
                        Log.d("print", "Getmtdate.onError " + path + " " + e);
                        ondateListener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        ondateListener.onNext(s);
                    }
                });
    }
}
