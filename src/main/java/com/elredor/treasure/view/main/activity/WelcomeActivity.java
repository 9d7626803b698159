/*
 * Runs the launch screen. It stores the screen size, labels the version with a store-specific
 * prefix, asks the server for A/B flags, and then does one of two things: if consent is already
 * stored, it opens MainActivity after a 200 ms delay; otherwise it shows a privacy-consent dialog.
 * Detecting root, a proxy or a VPN cancels that pending launch and closes the screen. State is
 * shared through SharedUtil keys such as "privacy", "showad", "ab_show", "OAID", "city" and "ip",
 * and through the handler/runnable pair that onCreate, isshowad and showprivacy all post to or
 * remove.
 */
package com.elredor.treasure.view.main.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.google.gson.Gson;
import com.elredor.treasure.R;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.AbStatusVestentity;
import com.elredor.treasure.entity.Cityentity;
import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.NetWorkUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.SignUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends BaseActivity {

    /**
     * Main-thread handler; showprivacy posts the launch runnable here, and onCreate and isshowad
     * remove it to cancel the delayed launch.
     */
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Delayed launch task: starts the location lookup, opens MainActivity and closes this screen.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 定时器执行的代码逻辑
            getip();
            // getip only enqueues its request, so city and ip may be stored after MainActivity has
            // already started.
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * 隐私政策
     */
    private AlertDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Window window = getWindow();
        // On API 21 and later, the status bar is made transparent and content is laid out beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 lack setStatusBarColor, so only the translucent-status flag is used
            // there.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //判断手机分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored as width*height in pixels, for example "1080*2340".
        SharedUtil.putString("widthheight", dm.widthPixels + "*" + dm.heightPixels);

        Intent launchIntent = getIntent();
        // If the launcher starts this activity while the app's task already has other activities,
        // it finishes at once so the existing task comes to the front instead of restarting the
        // splash.
        if (!isTaskRoot()) {
            String action = launchIntent.getAction();
            if (launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        TextView sourceid = findViewById(R.id.sourceid);
        Log.d("print", getClass().getSimpleName() + ">>>>----getAppSignatureMD5--------->" + SignUtil.getAppSignatureMD5(this, getApplicationContext().getPackageName()));
        // The label is a store prefix plus versionName, so appStore "vivo" with versionName "2.3"
        // shows "v2.3"; an unmatched store leaves the view unchanged.
        switch (SharedUtil.getString("appStore")) {
            case "应用宝":
                sourceid.setText("y" + getPackageInfo(this).versionName);
                break;
            case "联想":
                sourceid.setText("lx" + getPackageInfo(this).versionName);
                break;
            case "华为":
                sourceid.setText("h" + getPackageInfo(this).versionName);
                break;
            case "小米":
                sourceid.setText("x" + getPackageInfo(this).versionName);
                break;
            case "vivo":
                sourceid.setText("v" + getPackageInfo(this).versionName);
                break;
            case "三星":
                sourceid.setText("s" + getPackageInfo(this).versionName);
                break;
            case "oppo":
                sourceid.setText("o" + getPackageInfo(this).versionName);
                break;
            case "豌豆荚":
                sourceid.setText("w" + getPackageInfo(this).versionName);
                break;
            case "酷派":
                sourceid.setText("kou" + getPackageInfo(this).versionName);
                break;
            case "荣耀":
                sourceid.setText("rong" + getPackageInfo(this).versionName);
                break;
            case "百度":
                sourceid.setText("b" + getPackageInfo(this).versionName);
                break;
            case "魅族":
                sourceid.setText("mei" + getPackageInfo(this).versionName);
                break;
            case "OSS":
                sourceid.setText("oss" + getPackageInfo(this).versionName);
                break;
            case "MKT-BAIDU":
                sourceid.setText("MKT" + getPackageInfo(this).versionName);
                break;
            default:
                break;
        }
        // The A/B request runs asynchronously and does not hold up the privacy check below.
        isshowad();

        // Must come before the root and proxy checks: it posts the runnable that those branches
        // remove. Nothing posted can run until onCreate returns on the main thread, so the removal
        // always happens in time.
        showprivacy();

        // Set on every launch that gets this far.
        SharedUtil.putBoolean("showOnekeylook",true);

        //ROOT检测
        if (isRoot()) {
            Toast.makeText(WelcomeActivity.this, "手机已经Root", Toast.LENGTH_SHORT).show();
            // Removes the launch posted by showprivacy, so MainActivity is not opened after this
            // screen finishes.
            handler.removeCallbacks(runnable);
            finish();
            return;
        }
        //代理检测
        if (isWifiProxy(this) || checkVPN(this)) {
            //手机开启了代理
            Toast.makeText(WelcomeActivity.this, "检测到手机开启vpn或者代理", Toast.LENGTH_SHORT).show();
            // Same cancellation as the root branch, so a detected proxy or VPN also stops the
            // launch.
            handler.removeCallbacks(runnable);
            finish();
            return;
        }
        // 获取可用运行内存,系统可用内存
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // MemoryInfo values are in bytes, so dividing by 1024 prints kilobytes.
        System.out.println("即为可用空闲内存。: " + (mi.availMem / 1024));
        System.out.println("即为总内存。: " + (mi.totalMem / 1024));
    }

    /**
     * Fetches the A/B switch for this join type, hard-coded version "1.0.1" and app store, and
     * records it in SharedUtil.
     */
    public void isshowad() {
        Log.d("print", "welcomeActivity.isshowad ... ");
        // Without a network no request is made, and the "ab_show" and "showad" keys keep whatever
        // values they already had.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            Log.d("print", "welcomeActivity.getOnAbStatus.appStore : " + SharedUtil.getString("appStore"));
            // The request runs on the IO scheduler and its callbacks are delivered on the main
            // thread, so the handler and activity calls inside them are made on the UI thread.
            ApiRetrofit.getInstance().getApiService()
                    .abStatusVest(getString(R.string.joinType), "1.0.1", SharedUtil.getString("appStore"))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AbStatusVestentity>() {
                        @Override
                        public void onCompleted() {
                            System.out.println("xx");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("print", getClass().getSimpleName() + ">>>>----Throwable--------->" + e);
                            System.out.println(e);
                            SharedUtil.putBoolean("showad", false);
                            // Without stored consent the dialog leads on; with it, the runnable is
                            // taken back so that MainActivity opens once.
                            if (SharedUtil.getBoolean("privacy") && !isFinishing()) {
                                handler.removeCallbacks(runnable);
                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onNext(AbStatusVestentity o) {
                            Log.d("print", getClass().getSimpleName() + ">>>>----Throwable--------->" + o.toString());
                            Log.d("print", ">>>>----o.getStatus--------->" + o.getStatus());
                            // A code of 1 means the response is usable: status 1 turns "ab_show"
                            // on and any other status turns it off. Any other code instead turns
                            // "showad" off and leaves "ab_show" untouched.
                            if (o.getCode() == 1) {
                                if (o.getStatus() == 1) {
                                    //开启ab
                                    SharedUtil.putBoolean("ab_show", true);
                                    Log.d("print", "----o.ab_show- true");
                                } else {
                                    SharedUtil.putBoolean("ab_show", false);
                                    Log.d("print", "----o.ab_show- false");
                                }
                            } else {
                                SharedUtil.putBoolean("showad", false);
                            }
                        }
                    });
        }
    }

    /**
     * Runs cmd and returns its standard output with each line ending in "\n". It reads the output
     * to its end, then waits for the process to exit. An IOException yields what was collected so
     * far, possibly an empty string.
     */
    public String execShell(String cmd) {
        StringBuilder output = new StringBuilder();
        try {
            // Runtime.exec splits cmd on whitespace; it does not run it through a shell.
            Process p = Runtime.getRuntime().exec(cmd);
            InputStream inputStream = p.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            // The output is read before waitFor, so a process that fills its output pipe cannot
            // block while waiting for the reader.
            while ((line = reader.readLine()) != null) {
                output.append(line);
                output.append("\n");
            }

            try {
                p.waitFor();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            inputStream.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    // 通过检查su文件是否存在进行root判断
    private boolean isRoot() {
        boolean bRooted = false;
        try {
            // Only the two common su locations are checked. An exception while probing, such as a
            // SecurityException, leaves the result false.
            bRooted = (new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists());
        } catch (Exception e) {
        }
        return bRooted;
    }


    /**
     * 同时检测 Wi-Fi代理 和 Wap代理
     */
    public static boolean isWifiProxy(Context context) {
        // From API 14 on, proxy settings are read from JVM system properties; older releases use
        // android.net.Proxy.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which the return treats as no proxy.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(context);
            proxyPort = android.net.Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }


    public static boolean checkVPN(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means no VPN network is known, which is treated as no VPN.
        final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }

    //获取versionName
    public static PackageInfo getPackageInfo(Context context) {
        // Returns null when the package lookup throws, so callers receive null rather than an
        // exception.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showprivacy() {
        // Stored consent skips the dialog and just schedules the launch after 200 ms.
        if (SharedUtil.getBoolean("privacy")) {
            handler.postDelayed(runnable, 200);
        } else {
            int length = getString(R.string.app_name).length();
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            TextView textservice = inflate.findViewById(R.id.textservice);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("\t\t尊敬的用户，感谢您的信任并选择使用本产品。在为您提供优质服务之前，请您仔细阅读<用户协议>和<隐私政策>。\n\t\t为了给您提供更好的服务，我们会以弹窗的形式征求您的授权，以获得以下权限和信息：\n\t\t01. 相机：经授权，我们将在您使用拍照等相应服务时使用您的相机功能或信息; \n\t\t02. 相册：经授权，我们将在您使用照片、视频上传、保存等相应服务时使用您的相册功能或信息; \n\t\t03. 网络：授权后，我们将在您使用移动网络、wifi、wlan热点等相应服务时使用您的网络功能或信息; \n\t\t04. 存储：经授权，我们将在您使用照片、视频上传、保存等相应服务时使用您的存储功能或信息; \n\t\t05. wifi：授权后，我们会在您使用移动网络、wifi、wlan热点等相应服务时使用您的wifi功能或信息; \n\t\t07. 设备信息：我们会在授权的情况下收集您的设备信息，以确保系统运行和您的账户安全、数据分析、Bug统计等。 \n特此声明： \n\t\t01. 为了您更好地使用本软件，我们会根据您授权的内容收集和使用必要的信息（如您的联系电话、设备信息等）;\n\t\t02. 您注册成功后，我们将为您开通一个用户账号，请自行保管； \n\t\t03. 您可以对上述信息进行访问、更正、删除和注销您的账户，我们还为个人信息保护提供了专门的联系方式； \n\t\t04. 未经您的许可，我们不会将您的信息提供给其他第三方，并会采取行业领先的安全措施保护您的个人信息； \n\t\t05. 请仔细阅读上述协议，点击“同意”即表示您自觉同意并遵守上述协议或条款。");
            // The span offsets are fixed character positions in the text above. Counting the two
            // tabs as 0 and 1, offsets 42 to 46 cover the first bracketed title and 49 to 53 the
            // second. Any edit to the text before them shifts both links.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.app_name) + "用户协议");
                    intent.putExtra("url", getString(R.string.userPolicy));
                    startActivity(intent);
                }
            }, 42, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textservice.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.app_name) + "隐私政策");
                    intent.putExtra("url", getString(R.string.privacyPolicy));
                    startActivity(intent);

                }
            }, 49, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textservice.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)), 42, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textservice.setMovementMethod(LinkMovementMethod.getInstance());
            textservice.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)), 49, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textservice.setMovementMethod(LinkMovementMethod.getInstance());
            textservice.setText(spannableStringBuilder);
            // Counting back from the end, length-22 to length-20 covers the two characters inside
            // the closing quotes, so that word takes the theme color.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)), spannableStringBuilder.length() - 22, spannableStringBuilder.length() - 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textservice.setMovementMethod(LinkMovementMethod.getInstance());
            textservice.setText(spannableStringBuilder);
            // A fully transparent highlight hides the background flash when a link is tapped.
            textservice.setHighlightColor(Color.parseColor("#00000000"));
            // Declining closes the screen without storing consent, so the dialog appears again on
            // the next launch.
            inflate.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Agreeing stores consent and ANDROID_ID first, then waits for the OAID SDK callback,
            // which is what opens MainActivity; no runnable is posted on this path.
            inflate.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    SharedUtil.putBoolean("privacy", true);
                    String android_id = Settings.Secure.getString(WelcomeActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    SharedUtil.putString("android_id", android_id);
                    // 获取 OAID
                    MdidSdkHelper.InitSdk(WelcomeActivity.this, true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                            // When the device or SDK has no OAID, "**" is stored so the key always
                            // gets a value.
                            if (_supplier != null && _supplier.isSupported()) {
                                SharedUtil.putString("OAID", _supplier.getOAID());
                            } else {
                                SharedUtil.putString("OAID", "**");
                            }
                            // Same launch steps as the runnable, repeated here because the consent
                            // path never posts it.
                            getip();
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            });
            privacyDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(inflate).create();
            // The dialog can't be dismissed with Back or by touching outside; only agree or
            // disagree close it.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }
    }

    /**
     * Asynchronously fetches the caller's city and IP and stores them under "city" and "ip". The
     * response is not JSON itself, so the object inside it is cut out before Gson parses it.
     */
    public static void getip() {
        Request request = new Request.Builder().url(HostUtil.url("http://pv.sohu.com/cityjson?ie=utf-8")).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // Failures are ignored, and the stored city and ip keep their previous values.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    int start = result.indexOf("{");
                    int end = result.length();
                    // The text runs from the first "{" and drops the final character. For "v =
                    // {"a":1};", start is 4 and end is 12, so substring(4, 11) yields {"a":1}.
                    // With no "{", start is -1, and the resulting exception is swallowed by the
                    // catch.
                    String substring = result.substring(start, end - 1);

                    Cityentity cityentity = new Gson().fromJson(substring, Cityentity.class);
                    // Both keys are written only after parsing succeeds; any exception above
                    // leaves them untouched.
                    SharedUtil.putString("city", cityentity.getCname());

                    SharedUtil.putString("ip", cityentity.getCip());

                    System.out.println("服务器的返回响应---->" + result);
                } catch (Exception e) {
                }

            }
        });
    }


}
