/*
 * Sets up the app process: it initializes SharedUtil storage and a static application context, and
 * saves the manifest channel id under "appStore". It starts the tracking, verification and token
 * SDKs only after the "privacy" flag in SharedUtil is true. If the flag is already set, that
 * happens at once. Otherwise a background thread checks the flag every second. initsdk leaves the
 * Android ID, OAID and the fetched access tokens in SharedUtil for other code to read. Every
 * Resources lookup goes through FontCompatUtils.
 */
package com.elredor.treasure;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.google.gson.Gson;
import com.elredor.treasure.entity.BaiduTokenEntity;
import com.elredor.treasure.utils.BaiduRequestUtils;
import com.elredor.treasure.utils.FontCompatUtils;
import com.elredor.treasure.utils.PdftowordUtil;
import com.elredor.treasure.utils.SharedUtil;

public class AppContext extends Application {

    private static String TAG = "AppContext";

    /**
     * Assigned in onCreate, so getContext returns null to anything that runs before that.
     */
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        JLibrary.InitEntry(this); //初始化开放加密SDK

        // Must come before every SharedUtil call below, including the privacy check.
        SharedUtil.init(this);

        mContext = getApplicationContext();

        MultiDex.install(this);

        // Kept as the channel when the metadata lookup throws NameNotFoundException or the value's
        // text is empty.
        String store = "1000";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA); // 获取应用入口Application信息
            Object qd_channel_id = appInfo.metaData.get("QD_CHANNEL_ID"); // 获取渠道号
            // toString is used so a numeric metadata value, for example 123, is stored as the text
            // "123".
            if (!TextUtils.isEmpty(qd_channel_id.toString())) {
                store = qd_channel_id.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Written on every launch, so it overwrites the channel stored by the previous run.
        SharedUtil.putString("appStore", store);
        //隐私确认之后，才调用初始化sdk
        if (SharedUtil.getBoolean("privacy")) {
            initsdk();
        } else {
            // In this branch initsdk runs on this thread, not the main thread. The loop sleeps one
            // second, re-reads the flag, and stops after the first initsdk call. If the flag never
            // turns true, the thread keeps polling.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (true) {
                        if (!SharedUtil.getBoolean("privacy")) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (SharedUtil.getBoolean("privacy")) {
                                initsdk();
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                }
            }.start();

        }

    }

    /**
     * Each SDK call below hands its result to a listener, and each listener writes what it gets
     * into SharedUtil under its own key.
     */
    private void initsdk() {
        //获取系统Android ID
        String mAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedUtil.putString("android_id", mAndroidId);

        JVerificationInterface.setDebugMode(true);
        // Captured before init so the callback can log how many milliseconds init took.
        long start = System.currentTimeMillis();
        JVerificationInterface.init(AppContext.this, new RequestCallback<String>() {
            @Override
            public void onResult(int i, String s) {
                Log.d("MyApp", "[init] code = " + i + " result = " + s + " consists = " + (System.currentTimeMillis() - start));
            }
        });

        //开始调用开放加密SDK获取OAID
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {

                // When no supplier is given or ids are unsupported, "**" is stored, so the "OAID"
                // key still gets a value whenever this listener fires.
                if (idSupplier != null && idSupplier.isSupported()) {
                    String oaid = idSupplier.getOAID();
                    SharedUtil.putString("OAID", oaid);
                } else {
                    SharedUtil.putString("OAID", "**");
                }


            }
        });


        BaiduRequestUtils.refreshAccessToken(new BaiduRequestUtils.OndateListener() {
            @Override
            public void onError(String e) {
                Log.e(TAG, "refreshAccessToken.err " + e);
            }

            @Override
            public void onNext(String s) {
                Log.d(TAG, "BaiduRequestUtils.refreshAccessToken.onNext");
                // The JSON response is parsed into BaiduTokenEntity, and only its access token is
                // kept.
                BaiduTokenEntity tokenEntity = new Gson().fromJson(s, BaiduTokenEntity.class);
                Log.d(TAG, "tokenEntity.getAccess_token received");
                SharedUtil.putString(BaiduRequestUtils.TRANS_ACCESS_TOKEN, tokenEntity.getAccess_token());

            }

            @Override
            public void onCompleted() {

            }
        });

        BaiduRequestUtils.refreshImageAccessToken(new BaiduRequestUtils.OndateListener() {
            @Override
            public void onError(String e) {
                Log.e(TAG, "refreshImageAccessToken.err " + e);
            }

            @Override
            public void onNext(String s) {
                Log.d(TAG, "BaiduRequestUtils.refreshAccessToken.onNext");
                BaiduTokenEntity tokenEntity = new Gson().fromJson(s, BaiduTokenEntity.class);
                Log.d(TAG, "tokenEntity.getAccess_token received");
                SharedUtil.putString(BaiduRequestUtils.IMAGE_PROCESS_ACCESS_TOKEN, tokenEntity.getAccess_token());
                // The fetch time is saved with the image token. The translation token above gets
                // no time stored.
                SharedUtil.putLong(BaiduRequestUtils.IMAGE_PROCESS_ACCESS_TOKEN_TIME, System.currentTimeMillis());
            }

            @Override
            public void onCompleted() {

            }
        });

        refreshZZtoken();

    }

    /**
     * The token goes to "access_token_zz" and its fetch time to "access_token_zz_time". Errors are
     * ignored, so any previously stored token stays in place.
     */
    public void refreshZZtoken() {
        PdftowordUtil.refreshAccessToken(new PdftowordUtil.OndateListener() {
            @Override
            public void onNext(String access_token) {
                Log.d(TAG, "PdftowordUtil.tokenEntity.getAccess_token received");
                SharedUtil.putString("access_token_zz", access_token);
                SharedUtil.putLong("access_token_zz_time", System.currentTimeMillis());
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(String e) {

            }
        });

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (FontCompatUtils.shouldChangeFontScale(newConfig)) {
            // 字体大小发生变化时，强制 super.getResources() 获取新的值并刷新 resources
            getResources();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * FontCompatUtils wraps every Resources object handed out here. That is why calling
     * getResources in onConfigurationChanged is enough to apply a new font scale.
     */
    @Override
    public Resources getResources() {
        return FontCompatUtils.getResources(super.getResources());
    }
}
