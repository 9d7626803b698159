/*
 * getInstance is the only way to build one; callers should fetch getApiService each time, since a
 * reference kept from an older instance goes on using the old address.
 */
package com.elredor.treasure.api;

import com.elredor.treasure.utils.HostUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the Retrofit client of the app's backend. The base address goes through HostUtil, and the
 * client is made anew when that setting points elsewhere.
 */
public class ApiRetrofit {

    public static final String BASE_URL = "https://api.treasure.example/";

    private static ApiRetrofit apiRetrofit;

    private final String baseUrl;
    private final ApiService apiService;

    private ApiRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        // Scalars comes first so String replies arrive as raw body text; Retrofit tries converters
        // in order and gives every other type to Gson. Retrofit rejects a base address that does
        // not end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized ApiRetrofit getInstance() {
        String base = HostUtil.url(BASE_URL);
        // Synchronized so two threads never build rival clients; the addresses are compared as
        // text, so an unchanged address returns the cached instance.
        if (apiRetrofit == null || !apiRetrofit.baseUrl.equals(base)) {
            apiRetrofit = new ApiRetrofit(base);
        }
        return apiRetrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
