/*
 * Runs a phone-number login screen with two paths. In the SMS path the user requests a code, waits
 * out a 60-second resend countdown, and submits the phone number with the code. In the one-tap
 * path JVerificationInterface opens an authorization page, and its returned content is exchanged
 * for a session. Both paths post a JSON string through Getmtdate.getmktdate; on a response code of
 * 1 they store the returned user token in SharedUtil, post a sticky FirstsEvent, and finish once
 * MainActivity.getUserInfo calls back. The button selected states and the countingDown and
 * registerPending flags gate repeated taps, and static helpers build the device and network
 * descriptions that the login requests and separate reporting calls send.
 */
package com.elredor.treasure.view.sonview.my.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.elredor.treasure.R;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.Codeentity;
import com.elredor.treasure.entity.FirstsEvent;
import com.elredor.treasure.entity.Loginentity;
import com.elredor.treasure.entity.Versionentity;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.main.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class LoginActivity extends AppCompatActivity {
    /**
     * Serves as both the resend button and the countdown display. Its selected state is the only
     * readiness flag the click handler checks before sending a code, and it is set by the phone
     * watcher when an 11-digit valid number is typed.
     */
    private TextView getcode;
    /**
     * Submit button for the SMS path. Its selected state is only a visual hint; the click handler
     * re-checks every condition itself.
     */
    private TextView sure;
    /**
     * Both click handlers overwrite this with the current phone text before they use it, so it
     * always reflects the last tap rather than live input.
     */
    private String numerphone;
    private EditText code;
    private EditText phonenumber;
    /**
     * Must be checked before the SMS submit is allowed to send anything.
     */
    private CheckBox protocol;
    /**
     * Created lazily on the first showLoadingDialog call and then reused, so every later call only
     * changes its message.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Filled once at the end of onCreate and read only when the one-tap row is tapped.
     */
    private boolean verifyEnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

            // From Lollipop on, the layout extends under a transparent status bar. From M on, dark
            // status-bar icons are also requested. The second setSystemUiVisibility call replaces
            // the flags instead of adding to them, which is why it repeats LAYOUT_FULLSCREEN.
            // Older devices only get the translucent flag.
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the in-app web view, passing a title and a URL taken from string resources; the
        // privacy link below works the same way.
        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url",getString(R.string.userPolicy));
                startActivity(intent);
            }
        });

        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
            protocol = findViewById(R.id.protocol);
            phonenumber = findViewById(R.id.phonenumber);
           // Keeps getcode's selected state in step with whether the typed number is a valid
           // 11-digit number. The watcher only fires on later edits, so getcode being assigned
           // further down in onCreate is already done by then.
           phonenumber.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

               }

               @Override
               public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

               }

               @Override
               public void afterTextChanged(Editable editable) {
                       // The test is >= 11 and not == 11 because isChinaMobile rejects any length
                       // other than 11. A 12-character entry therefore lands in the toast branch
                       // instead of being accepted.
                       if (editable.length()>=11){
                           if (isChinaMobile(phonenumber.getText().toString())){
                               getcode.setSelected(true);
                           }else{
                               Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                           }

                       }else{
                           // Dropping below 11 characters clears the flag, so the get-code tap
                           // answers with the 11-digit toast instead of sending.
                           getcode.setSelected(false);
                       }
               }
           });





            code = findViewById(R.id.code);
            // Highlights the submit button once 4 or more code characters are typed and the phone
            // is still valid; nothing here sends a request.
            code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d("print", getClass().getSimpleName() + ">>>>------改变后------->" + editable);
                    if (editable.length()>=4){
                        if (isChinaMobile(phonenumber.getText().toString())){
                            sure.setSelected(true);

                        }

                    }else{
                        // Fewer than 4 characters removes the highlight, but a longer invalid code
                        // keeps whatever state it had.
                        sure.setSelected(false);
                    }

                }
            });




            getcode = findViewById(R.id.getcode);
            // Sends a code request and starts the resend countdown, but only when no countdown is
            // running, getcode is selected and the number passes isChinaMobile.
            getcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    numerphone = phonenumber.getText().toString();
                    // countingDown stays true while a countdown is running. It blocks repeated taps
                    // from sending a second code request or starting a second timer thread.
                    if (!countingDown) {

                        if (getcode.isSelected()) {

                            if (isChinaMobile(numerphone)) {
                                // Set before the request and thread start, so a second tap that
                                // arrives while the request is in flight is ignored.
                                countingDown = true;
                                code.requestFocus();
                                getcode.setSelected(true);
                                // The request is asynchronous and its result does not affect the
                                // countdown: the timer runs whether sending succeeds or fails.
                                getphonecode(numerphone);
                                new Thread(){
                                    @Override
                                    public void run() {
                                        // The loop runs on a background thread and ticks once per
                                        // second, so it lasts about 60 seconds from the starting
                                        // value of 60. Every view change is posted through the
                                        // handler because views may only be touched on the main
                                        // thread. It stops early once the screen is destroyed.
                                        while (!isDestroyed()) {
                                            // The decrement happens before the first sleep, so the
                                            // first label shown is "59s". It takes 60 passes to
                                            // reach 0, so the text counts 59s down to 0s.
                                            countdownSeconds--;
                                            // The posted runnable reads countdownSeconds when it
                                            // runs on the main thread, not when it is posted, so
                                            // it shows whatever the field holds at that moment.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 在主线程更新界面秒表时间
                                                    getcode.setText(countdownSeconds+"s");

                                                }
                                            });

                                            // When the count reaches zero it is put back to 60 and
                                            // countingDown is cleared. This lets the next tap start
                                            // a fresh countdown, and the loop then exits.
                                            if (countdownSeconds == 0) {
                                                countdownSeconds = 60;
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 在主线程更新界面文字
                                                        getcode.setText("获取");
                                                        getcode.setSelected(true);

                                                    }
                                                });

                                                countingDown = false;
                                                break;  // 秒表结束时退出循环
                                            }
                                            try {
                                                // An interrupt is only printed and the loop carries
                                                // on, so it cannot end the countdown; only reaching
                                                // zero or the activity being destroyed can.
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }.start();
                            } else {
                                Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(LoginActivity.this, "请输入11位数电话号码", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            });


            sure = findViewById(R.id.sure);
            // Checks run in a fixed order (valid phone, non-empty code, exactly 4 characters,
            // protocol checked), and the first failure shows its own toast and stops.
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    numerphone = phonenumber.getText().toString();
                    String mcode = code.getText().toString();
                    Log.d("print", "sure.onClick.numerphone : " + numerphone);

                    if (isChinaMobile(numerphone)) {

                        Log.d("print", "sure.onClick.numerphone 111 ");

                        if (!TextUtils.isEmpty(mcode)) {

                            // Requires exactly 4 characters, while the code watcher highlights at
                            // 4 or more, so a 5-character code looks ready but is refused here.
                            if (mcode.length() == 4) {

                                if (protocol.isChecked()) {
                                    // putphonecode has its own pending guard, so repeated taps
                                    // here send at most one register request at a time.
                                    putphonecode(numerphone, mcode);

                                } else {
                                    Toast.makeText(LoginActivity.this, "请同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Log.d("print", "sure.onClick.numerphone 222 ");
                        Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        // Opens the one-tap authorization page only if the SDK reported support when the screen
        // was created; otherwise it shows a toast.
        findViewById(R.id.rly_one_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyEnable) {
                    // Passes false, so getPortraitConfig builds the full-page style rather than
                    // the overlay style.
                    loginAuth(false);
                } else {
                    Toast.makeText(LoginActivity.this, "当前网络环境不支持认证", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Checked once per creation and never refreshed in onResume, so a network change while the
        // screen is open does not change the result.
        verifyEnable = JVerificationInterface.checkVerifyEnable(this);
    }

    // 验证手机号码的正则表达式
    public static boolean isChinaMobile(String phone) throws PatternSyntaxException {

        // Accepts only non-null strings of exactly 11 characters that begin with 1 followed by a
        // digit from 3 to 9 and then 8 more digits. For example, "13912345678" passes, while
        // "12345678901" fails on its second digit.
        if (phone == null) {
            return false;
        }
        if (phone.length()!=11){
            return false;
        }
        // The seven alternatives 13 to 19 together are the same as requiring a leading 1 followed
        // by any digit from 3 to 9.
        String regExp = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9])|(19[0-9]))\\d{8}$";
        // The pattern is compiled again on every call, and the watchers call this on each
        // keystroke once 11 characters are reached.
        Pattern p = Pattern.compile(regExp);
        return p.matcher(phone).matches();

    }

    /**
     * Shared between the main thread and the countdown thread. It is set before the thread starts
     * and cleared by that thread when the count hits zero.
     */
    boolean countingDown;
    /**
     * Created during field initialization while the activity is being built on the main thread, so
     * posts from the countdown thread run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts at 60 and is reset to 60 when a countdown ends, so each new countdown again lasts 60
     * ticks.
     */
    int countdownSeconds = 60;
    /**
     * Asks the server to send an SMS code to the given number. The body holds only the join type
     * resource and the raw phone string.
     */
    private void getphonecode(String phone) {

        Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
        JSONObject json = new JSONObject();
        json.put("joinType", getString(R.string.joinType));
        json.put("phone", phone);

        Getmtdate.getmktdate("/Publicapi/User/sendCode", json.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network error only shows a toast; the countdown already running is not
                // stopped.
                Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);

                Log.d("print", getClass().getSimpleName() + ">>>>------获得短信------->" + codeentity.toString());

                // Any response code other than 1 shows the server's message; a code of 1 shows
                // nothing, since the countdown label already gives feedback.
                if (codeentity.getCode() != 1) {
                    Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * registerPending guards against a second codeRegister request while one is pending. It is
     * cleared when the request completes or fails, so a retry becomes possible after either.
     */
    boolean registerPending = false;
    /**
     * Sends the phone number and code with a set of device and install fields to the register
     * endpoint. A response code of 1 logs the user in.
     */
    private void putphonecode(String phone, String code) {
        if (registerPending){
            return;
        }
        registerPending = true;

        Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("codeNum", code);
        // Combines the stored channel, the app name and the installed version name into one
        // string; getPackageInfo is called again for each such field.
        json.put("appStore",SharedUtil.getString("appStore")+getString(R.string.app_name)+ getPackageInfo(this).versionName);
        // Combines brand and model with the pseudo ID built from android_id and build-field
        // lengths.
        json.put("facilityNum",Build.BRAND+Build.MODEL+getPesudoUniqueID());
        json.put("joinType", getString(R.string.joinType));
        json.put("operatingSystem","Android 版本:" + Build.VERSION.RELEASE);
        // Appends the stored city directly after the network label, for example "WIFI" followed by
        // the city text.
        json.put("networkingWay",getnetwork(LoginActivity.this)+SharedUtil.getString("city"));
        json.put("resolutionRatio",SharedUtil.getString("widthheight"));
        json.put("appversionNum",getPackageInfo(LoginActivity.this).versionName);
        json.put("laiyuan",SharedUtil.getString("appStore"));
        json.put("facilityName",getPesudoUniqueID());
        json.put("downloadSource",SharedUtil.getString("appStore"));
        json.put("OAID",SharedUtil.getString("OAID"));
        json.put("serial",SharedUtil.getString("android_id"));
        Getmtdate.getmktdate("/Publicapi/User/codeRegister", json.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                registerPending = false;

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                registerPending = false;
                Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Loginentity loginentity = new Gson().fromJson(s, Loginentity.class);
                System.out.println(loginentity);

                // Only a code of 1 counts as success. A code of -2 is silently ignored, and any
                // other code shows the server's message.
                if (loginentity.getCode() == 1) {

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                    // The phone number is stored only on this SMS path; the one-tap path stores
                    // the token alone.
                    SharedUtil.putString("phonenumber", phone);
                    SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                    // Sticky, so a subscriber that registers after this post still receives the
                    // event.
                    EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
                    SharedUtil.putBoolean("showOnekeylook", true);
                    SharedUtil.putBoolean("isaddlocation", true);
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the code field's window token, because that
                    // field usually has focus after a code is requested.
                    imm.hideSoftInputFromWindow(LoginActivity.this.code.getWindowToken(), 0);
                    // The activity finishes only when getUserInfo calls onOk, so it stays open
                    // until that follow-up call reports back.
                    MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    });



                } else if (loginentity.getCode() != -2) {
                    Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


        });

    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public static String getlocalip(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // Returns null when the address is 0, which callers such as addOpenAPP then send as the ip
        // value.
        if (ipAddress == 0) return null;
        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }





    /**
     * 获取手机网络
     */
    public static String getnetwork(Context context) {

        // Returns a short network label: "断网" with no active network, "WIFI", a mobile generation
        // label, or "未知" for any other connection type.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "断网";
        } else {
            //判断wifi
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                //判断2g 3g 4g网络
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The switch uses the telephony network type, while the fallback uses the active
                // connection's subtype name; the two come from different services.
                int networkType = mTelephonyManager.getNetworkType();
                String subtypeName = networkInfo.getSubtypeName();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "联通2G";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "移动2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "联通3G";

                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "电信2G";


                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "电信3G";

                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    // Types not listed, newer ones included, fall back to the subtype name. The
                    // three 3G standard names are mapped to "3G" and anything else is returned as
                    // given.
                    default:
                        // 中国移动 联通 电信 三种3G制式
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return "3G";
                        } else {
                            return subtypeName;
                        }
                }
            }
        }
        // Reached only when a network is active but is neither Wi-Fi nor mobile.
        return "未知";
    }

    /**
     * A standalone entry point that runs the static version calls without any activity or context.
     */
    public static void main(String[] args) {
        setversion(10);
    }


    /**
     * Sends the version number as text, fixed update notes and a fixed "39" argument, then reads
     * the stored version back with getversion once the server responds.
     */
    public static void setversion(int i) {
        ApiRetrofit.getInstance().getApiService().setversion(i+"", "本次更新内容 \n" +
                "1、解决了一些已知bug。", "39").subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String responseBody) {
                System.out.println(responseBody.toString());
                // Chained inside onNext, so the read-back only happens after the update call has
                // returned a body.
                getversion();

            }
        });
    }

    /**
     * Fetches the version entry for the same fixed "39" argument and only prints it.
     */
    public static void getversion() {
        ApiRetrofit.getInstance().getApiService().getversion("39").subscribe(new Subscriber<Versionentity>() {
            @Override
            public void onCompleted() {
                System.out.println("xxx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(Versionentity versionentity) {
                System.out.println(versionentity.toString());

            }
        });
    }

    public static String getPesudoUniqueID() {
        // Because the expression starts with a String, each "+" appends rather than adds. Every
        // length % 10 is computed first and added as one digit, giving android_id followed by 13
        // digits. For example, a BRAND of length 7 adds "7" and a MODEL of length 12 adds "2".
        return SharedUtil.getString("android_id")+Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +

                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +

                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +

                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +

                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +

                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +

                Build.USER.length() % 10;
    }




    /**
     * 获取PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Looks up this app's own package info; any exception is printed and null is returned.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup threw, so pi is still null here.
        return pi;
    }

    /**
     * Shows a spinner, installs the page layout, and then opens the one-tap authorization page.
     * The result is handled on the main thread.
     */
    private void loginAuth(boolean isDialogMode) {
        showLoadingDialog("正在唤起授权页");
        // The UI config has to be set before loginAuth is called so the page opens with this
        // layout.
        setUIConfig(isDialogMode);
        /**
         * 创建登录页面的监听
         */
        JVerificationInterface.loginAuth(LoginActivity.this, true, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, final String operator) {
                Log.d("print", "[" + code + "], operator=" + operator);

                // The SDK callback may arrive on another thread, so the dialog and the follow-up
                // request are moved to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // Only result code 6000 continues; every other code just closes the
                        // spinner, leaving the user on the SMS screen.
                        if (6000 == code) {
                            // showbuffer has to be assigned before putphonetoken runs, because
                            // that request's completion and error callbacks call closedialog on
                            // it.
                            showbuffer = new Showbuffer().showdialog(LoginActivity.this);
                            putphonetoken(content);

                        }
                    }
                });
            }


        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d("print", "[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    private void setUIConfig(boolean isDialogMode) {
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(isDialogMode));
    }

    /**
     * Builds the authorization page layout: nav bar, logo, number field, slogan and login button
     * stacked by vertical offsets, a one-item privacy list, and an added text link for SMS login.
     */
    private JVerifyUIConfig getPortraitConfig(boolean overlayStyle) {

        List<PrivacyBean> privacyList = new ArrayList<>();
        // The privacy link shown on the authorization page points to the same resource URL the
        // privacy link on this screen opens.
        privacyList.add(new PrivacyBean("《隐私协议》", getString(R.string.privacyPolicy), "和"));

        // This text view is built in code because the SDK adds it to its own page. It is 50dp tall
        // and placed 400dp from the top, centred horizontally.
        TextView smsLoginTv = new TextView(this);
        RelativeLayout.LayoutParams smsLoginLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, AppUtils.dp2px(this,50));
        smsLoginLp.setMargins(0, AppUtils.dp2px(this, 400), 0, 0);
        smsLoginLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        smsLoginTv.setLayoutParams(smsLoginLp);
        smsLoginTv.setText("短信登录");
        smsLoginTv.setTextColor(Color.parseColor("#FF000000"));
        smsLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        configBuilder.setStatusBarColorWithNav(true)
                .setStatusBarHidden(false)
                .setNavColor(0xFF247BFE)
                .setNavText("登录")
                .setNavTextColor(Color.WHITE)
                .setNavReturnImgPath("umcsdk_return_bg")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                .setLogoOffsetY(50)
                .setLogoImgPath("logo_cm")
                .setNumberColor(0xFF333333)
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setNeedCloseAnim(false)
                .setNeedStartAnim(false)
                .setPrivacyNameAndUrlBeanList(privacyList)
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyUnderlineText(false)
                .setPrivacyText("我已阅读并同意", " ")
                .setPrivacyNavColor(0xFFF54254)
                .setPrivacyVirtualButtonTransparent(true)
                .setPrivacyStatusBarColorWithNav(true)
                .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                .setUncheckedImgPath("icon_uncheck")
                .setCheckedImgPath("icon_check")
                .setPrivacyCheckboxSize(20)
                .setPrivacyOffsetX(30)
                .setPrivacyOffsetY(30)
                .setSloganTextColor(0xFF999999)
                .setNumFieldOffsetY(170)
                .setSloganOffsetY(230)
                .setLogBtnOffsetY(254)
                .setNumberSize(18)
                .setPrivacyState(false)
                .setNavTransparent(false)
                .addCustomView(smsLoginTv, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context cxt, View view) {
                        // Closing the authorization page returns the user to this activity, where
                        // the SMS form is still available.
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                });

        return configBuilder.build();
    }

    @Override
    protected void onDestroy() {
        // Once the activity is destroyed, isDestroyed() returns true, which is what stops the
        // countdown thread's loop early.
        super.onDestroy();

    }


    /**
     * The same dialog is reused across calls, with only its message replaced; it can be cancelled
     * by the user.
     */
    public void showLoadingDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 取消dialog
     */
    public void hideLoadingDialog() {
        // Safe to call before any show, since it does nothing while the dialog has never been
        // created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Progress overlay for the one-tap exchange; assigned in the loginAuth result handler just
     * before putphonetoken.
     */
    Showbuffer showbuffer;
    /**
     * Exchanges the one-tap result content for a login, sending it as access_token with the same
     * device fields as the SMS path plus a type of "jiguang".
     */
    private void putphonetoken(String token) {

        JSONObject json = new JSONObject();
        json.put("access_token",token);
        // Differs from the SMS path's value only by the "一键登录" text between the app name and the
        // version.
        json.put("appStore",SharedUtil.getString("appStore")+getString(R.string.app_name)+"一键登录"+getPackageInfo(LoginActivity.this).versionName);
        json.put("facilityNum",Build.BRAND+Build.MODEL+getPesudoUniqueID());
        json.put("joinType", getString(R.string.joinType));
        json.put("operatingSystem","Android 版本:" + Build.VERSION.RELEASE);
        json.put("networkingWay",getnetwork(LoginActivity.this)+SharedUtil.getString("city"));
        json.put("resolutionRatio",SharedUtil.getString("widthheight"));
        json.put("appversionNum",getPackageInfo(LoginActivity.this).versionName);
        json.put("laiyuan",SharedUtil.getString("appStore"));
        json.put("facilityName",getPesudoUniqueID());
        json.put("downloadSource",SharedUtil.getString("appStore"));
        json.put("OAID",SharedUtil.getString("OAID"));
        json.put("serial",SharedUtil.getString("android_id"));
        json.put("type","jiguang");


        Getmtdate.getmktdate("/Publicapi/User/quickLogin", json.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                // The overlay is closed on completion or on error, so it does not stay on screen
                // whatever the outcome.
                showbuffer.closedialog();

            }

            @Override
            public void onError(Throwable e) {
                showbuffer.closedialog();
                System.out.println(e);
                Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                final Loginentity loginentity = new Gson().fromJson(s, Loginentity.class);
                Log.d("printl", getClass().getSimpleName() + ">>>>------------->" + loginentity.toString());
                System.out.println(loginentity);

                // Same response handling as the SMS path: 1 logs in, -2 is ignored silently, and
                // any other code shows the message.
                if (loginentity.getCode() == 1) {

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                    SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                    EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
                    SharedUtil.putBoolean("showOnekeylook", true);
                    SharedUtil.putBoolean("isaddlocation", true);



                    // The activity finishes only after getUserInfo's onOk, just as on the SMS
                    // path.
                    MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    });



                } else if (loginentity.getCode() != -2) {
                    Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


        });

    }




    /**
     * 统计登录退出信息API
     */
    public static void addOpenAPP(String status, Context context) {

        // Reports an open or close event with the given status, the stored user token and device
        // details. Being static and context-based, it can be called from other screens.
        JSONObject json = new JSONObject();
        json.put("userID", SharedUtil.getString("userID"));
        json.put("appStore",SharedUtil.getString("appStore") + context.getString(R.string.app_name) + getPackageInfo(context).versionName);
        json.put("status", status);
        json.put("sourceName", context.getString(R.string.app_name));
        json.put("source", context.getString(R.string.joinType));
        json.put("version", getPackageInfo(context).versionName);
        // Holds null when no Wi-Fi address is available, because getlocalip returns null for
        // address 0.
        json.put("ip", getlocalip(context));
        json.put("model", Build.BRAND+Build.MODEL);
        json.put("equipmentNo",getPesudoUniqueID());
        json.put("operatingSystem","Android 版本:" + Build.VERSION.RELEASE);
        // Unlike the login requests, the network label here is sent without the stored city
        // appended.
        json.put("networkingWay",getnetwork(context));
        json.put("resolutionRatio",SharedUtil.getString("widthheight"));
        json.put("OAID",SharedUtil.getString("OAID"));
        json.put("serial",SharedUtil.getString("android_id"));



        Getmtdate.getmktdate("/Newtool/Log/addOpenNewAPP", json.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                System.out.println("xx");

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                System.out.println(s.toString());

                // The log mixes the reported status with the build serial and the stored OAID.
                Log.d("printaddOpenAPP", getClass().getSimpleName() + ">>>>------统计状态------->" + status+Build.SERIAL+SharedUtil.getString("OAID"));


            }
        });

    }


    /**
     * Reports one use to the server with the stored token and a fixed "81" join type, not the
     * joinType resource the other requests use.
     */
    public static void reduceCishu() {

        JSONObject json = new JSONObject();
        json.put("userToken", SharedUtil.getString("userID"));
        json.put("joinType", "81");

        Getmtdate.getmktdate("/apis/Photo/reduceCishu", json.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                System.out.println("xx");

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                System.out.println(codeentity.toString());
                // Decrements the stored count on every response that reaches onNext, whatever code
                // the response carries; an error leaves it unchanged.
                SharedUtil.putInt("vpnnumber", SharedUtil.getInt("vpnnumber")-1);


            }
        });
    }



}
