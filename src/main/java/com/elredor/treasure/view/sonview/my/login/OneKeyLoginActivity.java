/*
 * Runs a one-tap phone-number login through the JVerification SDK and falls back to LoginActivity
 * when the SDK is unavailable, when it returns a code other than 6000 or 6002, or when the user
 * taps the SMS-login link. onCreate styles the window and calls loginAuth, which checks
 * availability, shows a spinner, installs the page layout from getPortraitConfig and starts the
 * SDK login. On code 6000 the token goes to putphonetoken, which posts device and channel details
 * to the quick-login endpoint. If the server accepts it, the user token is stored and the activity
 * finishes once MainActivity.getUserInfo calls back.
 */
package com.elredor.treasure.view.sonview.my.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.elredor.treasure.entity.FirstsEvent;
import com.elredor.treasure.entity.Loginentity;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.view.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OneKeyLoginActivity extends AppCompatActivity {


    private static final String TAG = "print";
    /**
     * Created only when the SDK returns 6000, just before putphonetoken runs; the request
     * callbacks close it, so it must be assigned before the request starts.
     */
    private Showbuffer showbuffer;
    /**
     * Created lazily by showLoadingDialog and reused on later calls; hideLoadingDialog checks it
     * for null first.
     */
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logins);
        Window window = getWindow();
        // From API 21 the status bar is made transparent with content laid out beneath it; older
        // versions only get the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginAuth(false);
    }

    private void loginAuth(final boolean isFinish) {
        // If the SDK reports that the current network cannot run verification, the user goes
        // straight to the SMS login screen and this activity closes; the return skips the spinner
        // and the SDK call.
        if (!JVerificationInterface.checkVerifyEnable(OneKeyLoginActivity.this)) {
            Toast.makeText(OneKeyLoginActivity.this, "[2016],msg = 当前网络环境不支持认证", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(OneKeyLoginActivity.this,LoginActivity.class);//自定义登录流程
            startActivity(intent);
            finish();
            return;
        }

        // The spinner stays up until the result callback calls hideLoadingDialog. The UI config is
        // installed before the SDK call so the page that call opens is built from it.
        showLoadingDialog("正在唤起授权页");
        setUIConfig(isFinish);

        // The result listener posts its work through runOnUiThread because it touches dialogs and
        // toasts and starts or finishes activities.
        JVerificationInterface.loginAuth(this, true, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, final String operator) {
                // 成功时content为登录token，不写入日志
                Log.d(TAG, "[" + code + "]message=" + (6000 == code ? "***" : content) + ", operator=" + operator);
                OneKeyLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // Code 6000 carries the login token in content: a Showbuffer dialog is
                        // opened and stored first, then the token is sent to the server, and the
                        // server callbacks close that dialog. Code 6002 only finishes this
                        // activity; every other code opens LoginActivity instead.
                        if (6000 == code) {
                             showbuffer=new Showbuffer().showdialog(OneKeyLoginActivity.this);
                            putphonetoken(content);
                        } else if (6002 == code) {

                            finish();
                        } else {
                            Intent intent=new Intent(OneKeyLoginActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    private void setUIConfig(boolean isFinish) {
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(isFinish));
    }


    /**
     * Builds the authorization-page layout from one privacy entry, a centred SMS-login text view
     * and the SDK builder settings for the nav bar, logo, number field, login button and privacy
     * checkbox.
     */
    private JVerifyUIConfig getPortraitConfig(final boolean isFinish) {


        final List<PrivacyBean> privacyBeanList = new ArrayList<>();
        // One privacy entry whose URL comes from the privacyPolicy string resource.
        privacyBeanList.add(new PrivacyBean("《隐私协议》", getString(R.string.privacyPolicy), "和"));

        TextView mTextView = new TextView(this);
        // The 50dp height and the 400dp top margin go through AppUtils.dp2px, so the link's size
        // and position stay the same in dp whatever the screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(this, 50));
        layoutParams.setMargins(0, AppUtils.dp2px(this,400), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mTextView.setText("短信登录");
        mTextView.setTextColor(Color.BLACK);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTextView.setLayoutParams(layoutParams);


        JVerifyUIConfig.Builder builder=new JVerifyUIConfig.Builder()
            .setStatusBarColorWithNav(true)//设置自定义状态栏(默认false,以app主题颜色为状态栏颜色)
            .setStatusBarHidden(false)//设置状态栏是否隐藏
            .setNavColor(0xFF247BFE)//导航栏颜色
            .setNavText("登录")//导航栏标题文字
            .setNavTextColor(Color.WHITE)//导航栏标题文字颜色
            .setNavReturnImgPath("umcsdk_return_bg")//左侧导航按钮图片

            .setLogoWidth(70)
            .setLogoHeight(70)
            .setLogoHidden(false)
            .setLogoOffsetY(50)
            .setLogoImgPath("logo_cm")//logo图片
            .setNumberColor(0xFF333333)//手机号码颜色
            .setLogBtnImgPath("umcsdk_login_btn_bg")//登录按钮背景
            .setLogBtnText("本机号码一键登录")//登录按钮文字
            .setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
            .setNeedCloseAnim(false)//是否移除关闭之前的所有窗口动画，默认false(授权页弹出和收起的动画)
            .setNeedStartAnim(false)//是否移除启动之前的所有窗口动画，默认false，和setNeedCloseAnim配合使用
            .setPrivacyNameAndUrlBeanList(privacyBeanList)//设置条款内容与url
            .setPrivacyWithBookTitleMark(true)//是否为协议添加书名号
            .setPrivacyUnderlineText(false)//设置协议是否需要下划线
            .setPrivacyText("我已阅读并同意", " ")
            .setPrivacyNavColor(0xFFF54254)//隐私条款和协议页面导航栏颜色
            .setPrivacyVirtualButtonTransparent(true)//隐私条款和协议页面底部虚拟按键背景颜色是否透明
            .setPrivacyStatusBarColorWithNav(true)//隐私条款和协议页面状态栏是否跟随导航栏背景
            .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
            .setUncheckedImgPath("mm_check_nor")//服务条款未勾选图片
            .setCheckedImgPath("mm_check_select")//服务条款已勾选图片
            .setPrivacyCheckboxSize(20)//服务条款checkbox大小
            .setPrivacyOffsetX(30)//服务条款X坐标
            .setPrivacyOffsetY(30)//服务条款偏移底部y坐标
            .setSloganTextColor(0xFF999999)//slogan颜色
            .setNumFieldOffsetY(170)//手机号码Y轴偏移
            .setSloganOffsetY(230)//slogan y坐标
            .setLogBtnOffsetY(254)//登录按钮y坐标
            .setNumberSize(18)//手机号大小
            .setPrivacyState(false)
            .setNavTransparent(false)

        ;
        //添加短信登录按钮跳转
        builder.addCustomView(mTextView, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                JVerificationInterface.dismissLoginAuthActivity();
                Intent intent=new Intent(OneKeyLoginActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        return builder.build();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call creates a spinner-style ProgressDialog; later calls only replace its message
     * and show it again. It is cancelable, so Back can close it while the SDK loads.
     */
    public void showLoadingDialog(String messsage) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        }
        mProgressDialog.setMessage(messsage);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Does nothing if showLoadingDialog has never run.
     */
    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
//请求接口
    private void putphonetoken(String phonetoken){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("access_token",phonetoken);
        jsonObject.put("appStore",SharedUtil.getString("appStore") +  getString(R.string.app_name)+"一键登录"+ LoginActivity.getPackageInfo(this).versionName);
        String facility= Build.BRAND + Build.MODEL + LoginActivity.getPesudoUniqueID();
        jsonObject.put("facilityNum", facility);//设备号
        jsonObject.put("joinType", getString(R.string.joinType));//来源
        jsonObject.put("operatingSystem", "Android 版本:"+android.os.Build.VERSION.RELEASE);//系统版本
        jsonObject.put("networkingWay",LoginActivity.getnetwork(OneKeyLoginActivity.this)+SharedUtil.getString("city"));//当前网络
        jsonObject.put("resolutionRatio", SharedUtil.getString("widthheight"));//手机分辨率
        jsonObject.put("appversionNum", LoginActivity.getPackageInfo(this).versionName);//版本号
        jsonObject.put("laiyuan", SharedUtil.getString("appStore"));//来源大渠道
        jsonObject.put("facilityName", LoginActivity.getPesudoUniqueID());//设备号
        jsonObject.put("downloadSource", SharedUtil.getString("appStore"));//小渠道
        jsonObject.put("OAID",SharedUtil.getString("OAID"));
        jsonObject.put("serial", SharedUtil.getString("android_id"));
        jsonObject.put("type", "jiguang");//来源
        // onCompleted and onError both close the Showbuffer dialog opened before this call;
        // onError also shows a network-failure toast.
        Getmtdate.getmktdate("/Publicapi/User/quickLogin", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onError(Throwable e) {
                showbuffer.closedialog();
                System.out.println(e);
                Toast.makeText(OneKeyLoginActivity.this,"网络故障",Toast.LENGTH_SHORT).show();
                Log.d("printl", this.getClass().getSimpleName()+">>>>------一键登录------->"+e);
            }

            @Override
            public void onNext(String str) {
                // The response is parsed into Loginentity. Code 1 counts as success, -2 is ignored
                // without any message, and any other code shows the server's msg as a toast.
                Loginentity loginentity=new Gson().fromJson(str, Loginentity.class);
                Log.d("printl", this.getClass().getSimpleName()+">>>>-----一键登录-------->"+loginentity.toString());
                System.out.println(loginentity);
                if (loginentity.getCode()==1){
                    // On success the returned userToken is saved under the userID preference. A
                    // sticky FirstsEvent("permissions") is posted so that a subscriber registering
                    // later still receives it. Two flags are set, and the activity finishes only
                    // when MainActivity.getUserInfo calls onOk.
                    SharedUtil.putString("userID",loginentity.getInfo().getUserToken());
                    EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
                    SharedUtil.putBoolean("showOnekeylook",true);
                    SharedUtil.putBoolean("isaddlocation",true);
                    MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    });
                }else if (loginentity.getCode()==-2){
                }else { Toast.makeText(OneKeyLoginActivity.this,loginentity.getMsg(),Toast.LENGTH_SHORT).show();}
            }
        });
    }


}
