/*
 * Runs the account page. It fills its labels from values cached in SharedUtil, then refreshes them
 * from the server whenever the page resumes, the user pulls to refresh, or a "MyFragment" EventBus
 * message arrives. getUserInfo writes the returned profile back into SharedUtil and switches the
 * page between its logged-in and logged-out panels and its membership badge. Most menu rows go
 * ahead only when "userID" is stored; otherwise they open the one-key login screen. The version
 * row compares the server's version number with the installed versionCode, downloads the new
 * package, and launches the installer only when the APK's signatures match the installed app.
 */
package com.elredor.treasure.view.main.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elredor.treasure.R;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.entity.UserInfoentity;
import com.elredor.treasure.entity.Versionentity;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.NetWorkUtils;
import com.elredor.treasure.utils.ShareArticle;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.StringUtil;
import com.elredor.treasure.view.main.activity.WelcomeActivity;
import com.elredor.treasure.view.sonview.my.ContactmeActivity;
import com.elredor.treasure.view.sonview.my.FeedbackActivity;
import com.elredor.treasure.view.sonview.my.MembersActivity;
import com.elredor.treasure.view.sonview.my.SetcentreActivity;
import com.elredor.treasure.view.sonview.my.login.LoginActivity;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.treasure.wxapi.WXEntryActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

/**
 * The view fields are looked up once in onCreateView. onResume, the EventBus handler and the
 * network callbacks all use them directly, so they rely on onCreateView having run first.
 */
public class MyFragment extends Fragment {

    private View mView;
    /**
     * Tag used for every Log call in this class.
     */
    private String TAG="print";
    private ImageView imgvOpenPrivilege,imagemyheard;
    private TextView membertitle,membertext,versiontext,mynumber,mynametext,myphone;
    /**
     * A new instance is created on every wxLogin call and kept only in this field.
     */
    private IWXAPI api;
    private LinearLayout nologin,myphonely;
    private Button btnLogin;
    /**
     * Assigned each time an update dialog is built. The confirm button dismisses the dialog
     * through this field at click time, so it always refers to the most recently shown dialog.
     */
    private AlertDialog alertDialog;
    /**
     * Set by wxLogin when the authorization request is sent. onResume closes it once a "userID" is
     * stored, which covers the user returning from the authorization screen.
     */
    private Showbuffer showbuffer;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment adds the returned view to the container
        // itself.
        mView = inflater.inflate(R.layout.fragment_my, container, false);

        imgvOpenPrivilege = mView.findViewById(R.id.imgv_open_privilege);
        membertext = mView.findViewById(R.id.txtv_mm_time);
        membertitle = mView.findViewById(R.id.txtv_mm_title);
        btnLogin = mView.findViewById(R.id.btn_login);
        versiontext = mView.findViewById(R.id.txtv_version);
        imgvOpenPrivilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null "userID" is the login test that every gated row here uses. Without
                // it, the row opens one-key login and shows a "please log in" toast.
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        imagemyheard = mView.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Login state is read from the visibility of the nologin panel, not from stored
                 // values. onResume and getUserInfo set that visibility, so before the first
                 // resume the panel's layout visibility decides.
                 if (nologin.getVisibility()==View.VISIBLE){
                     //用户未登录
                     startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                 }else {
                    //用户登录了 判断是否使用微信登录  微信则调用微信接口去拿微信头像
                    if (SharedUtil.getString("username")!=null && SharedUtil.getString("username").contains("绑定微信")){
                       //用户微信登录 获取微信头像信息
                        wxLogin();
                    }
                 }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnLogin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        mynumber = mView.findViewById(R.id.mynumber);
        // The cached account, name and phone are shown straight away, so the page has content
        // before the server reply replaces them in getUserInfo.
        if (SharedUtil.getString("artifact")!=null){
            mynumber.setText("账号："+SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username")!=null){
            // "绑定微信" is the placeholder username that getUserInfo stores when the server nickname
            // contains "普通用户". In that case a generic label is shown instead of the placeholder.
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("普通用户");
            }else {
                mynametext.setText("昵称："+SharedUtil.getString("username"));
            }
        }
        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber")!=null){
            myphone.setText(SharedUtil.getString("phonenumber"));
        }
        nologin = mView.findViewById(R.id.nologin);
        myphonely = mView.findViewById(R.id.myphonely);
        // The header area behaves the same as the avatar: it opens login when logged out, or
        // starts WeChat authorization when the stored username is the placeholder.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nologin.getVisibility()==View.VISIBLE){
                    //用户未登录
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                }else {
                    //用户登录了 判断是否使用微信登录  微信则调用微信接口去拿微信头像
                    if (SharedUtil.getString("username")!=null && SharedUtil.getString("username").contains("绑定微信")){
                        //用户微信登录 获取微信头像信息
                        wxLogin();
                    }
                }
            }
        });
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        //设置小圆圈的背景色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置小圆圈位置
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getUserInfo stops the spinner itself when the token is empty, when the request
                // completes and when it fails.
                getUserInfo();
            }
        });
        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getContext(), ContactmeActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")!=null){
                    // The update check runs only for a logged-in user. Its result is shown as a
                    // dialog or a toast from getversion.
                    getversion();
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")!=null){
                    new ShareArticle().showDialog(getActivity());//URL地址分享
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")!=null){
                    // Feedback opens only when a network is available; otherwise a toast asks the
                    // user to check the connection.
                    if (NetWorkUtils.isNetworkAvailable(getContext())) {
                        startActivity(new Intent(getContext(), FeedbackActivity.class));
                    } else {
                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), SetcentreActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //版本号
        TextView versionnametext = mView.findViewById(R.id.versionnametext);
        // The stored store name picks a short prefix that goes in front of versionName. For
        // example, "OSS" with versionName "2.1" shows "oss2.1". A value that matches no case
        // leaves the label as the layout defines it.
        String appStore = SharedUtil.getString("appStore");
        switch (appStore) {
            case "vivo":
                versionnametext.setText("v"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "华为":
                versionnametext.setText("h"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "百度":
                versionnametext.setText("b"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "应用宝":
                versionnametext.setText("y"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "三星":
                versionnametext.setText("s"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "OSS":
                versionnametext.setText("oss"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "oppo":
                versionnametext.setText("o"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "小米":
                versionnametext.setText("x"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "酷派":
                versionnametext.setText("kou" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "联想":
                versionnametext.setText("lx" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "魅族":
                versionnametext.setText("mei" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "荣耀":
                versionnametext.setText("rong" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "MKT-BAIDU":
                versionnametext.setText("MKT" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "豌豆荚":
                versionnametext.setText("w" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
        }
        // The bottom label shows the plain versionName from LoginActivity.getPackageInfo, with no
        // store prefix.
        String s = LoginActivity.getPackageInfo(getActivity()).versionName;
        versiontext.setText("当前版本: "+s);
        return mView;
    }
    //微信登录
    public void wxLogin() {
        // The API object is created and registered with WXEntryActivity.WX_APP_ID on every call.
        // The authorization result goes to WXEntryActivity, not back to this fragment.
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // The auth request is sent only when the WeChat app is installed; otherwise a toast
        // reports that it is missing.
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for the user's profile. The SDK returns the state
            // value with the response, so the receiver can match the reply to this request.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            // The waiting dialog stays open until onResume finds a stored "userID" and closes it.
            showbuffer =new Showbuffer().showdialog(getContext());
        }else{
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //会员信息
        Log.d(TAG, "onResume.ismember : "+SharedUtil.getBoolean("ismember"));
        // Only the not-a-member case is handled here, by hiding the badge text. The member visuals
        // come from getUserInfo, which also rewrites "ismember" from the due time.
        if (SharedUtil.getBoolean("ismember")==false) {
            membertext.setVisibility(View.INVISIBLE);
            membertitle.setVisibility(View.INVISIBLE);
            imgvOpenPrivilege.setImageResource(R.drawable.my_open_privilege);
            Log.d(TAG, "onResume.imgvOpenPrivilege.setBackgroundResource.my_open_privilege");
        }
        if (SharedUtil.getString("userID") != null) {
            // When the user comes back from authorization with a token stored, the waiting dialog
            // from wxLogin is dismissed before the refresh.
            if (showbuffer!=null){
                showbuffer.closedialog();
            }
            //有用户ID  检测用户登录信息是否过期，弹出登录整个app推出登录
            getUserInfo();

        } else {
            //未正常登录
            Glide.with(getContext()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            Log.d(TAG, "onResume.nologin.setVisibility.VISIBLE");

        }
        // Registering here and unregistering in onPause pairs the two calls, so events arrive only
        // while the page is resumed and the fragment is never registered twice.
        EventBus.getDefault().register(this);
        // The page-start and page-end calls mark the time this page is visible for the statistics
        // library.
        StatService.onPageStart(getContext(), "MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        StatService.onPageEnd(getContext(), "MyFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {

        Log.d(TAG, "event.msg : "+event.getMsg());
        // Only two messages are acted on. "MyFragment" re-queries the profile, and "action_logout"
        // resets the badge and stores "member" as false. Any other message is only logged.
        if (event.getMsg().equals("MyFragment")) {
            //刷新用户信息
            getUserInfo();
        } else if (event.getMsg().equals("action_logout")){
            membertext.setVisibility(View.INVISIBLE);
            imgvOpenPrivilege.setImageResource(R.drawable.my_open_privilege);
            SharedUtil.putBoolean("member", false);
            Log.d(TAG, "action_logout.imgvOpenPrivilege.setBackgroundResource.my_open_privilege");

        }
    }

    //查询用户信息
    public void getUserInfo() {
        // The stored "userID" value is sent to the server as the user token.
        String userToekn = SharedUtil.getString("userID");
        Log.d(TAG, "getUserInfo.userToekn present : "+!TextUtils.isEmpty(userToekn));

        // Without a token there is no request, so the pull-to-refresh spinner is stopped here.
        if (StringUtil.isEmpty(userToekn)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The request body is a JSON object with the token and the joinType string resource.
        JSONObject object = new JSONObject();
        object.put("userToken", userToekn);
        object.put("joinType", getString(R.string.joinType));

        // The response arrives as a raw JSON string in onNext and is parsed with Gson into
        // UserInfoentity.
        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo",object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onNext(String s) {
                Log.d(TAG, ">>>>---个人信息---我的页面--查询余额----->"+s);
                Gson gson = new Gson();
                UserInfoentity response = gson.fromJson(s, UserInfoentity.class);
                Log.d(TAG, getClass().getSimpleName()+">>>>---个人信息---我的页面--查询余额----->"+response.toString());
                // Code 1 refreshes the whole page, and codes -1 and -2 end the stored session. Any
                // other code changes nothing, apart from the spinner being stopped.
                if (response.getCode() == 1) {
                    // A successful reply counts as logged in, so the phone row is shown and the
                    // logged-out panel and login button are hidden.
                    myphonely.setVisibility(View.VISIBLE);
                    nologin.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.GONE);
                        Log.d(TAG, "getUserInfo.onNext.nologin.setVisibility.GONE");


                    if (!TextUtils.isEmpty(response.getInfo().getNickname())) {
                        // A nickname containing "普通用户" is stored as the placeholder "绑定微信". The
                        // click handlers then offer WeChat authorization to fetch a real avatar,
                        // and the label invites the user to tap.
                        if (!response.getInfo().getNickname().contains("普通用户")) {
                            SharedUtil.putString("username", response.getInfo().getNickname());
                            mynametext.setText("昵称："+ response.getInfo().getNickname());
                        }else {
                            SharedUtil.putString("username", "绑定微信");
                            mynametext.setText("点击获取微信头像");
                        }
                    }
                    // The avatar URL is always cached, but a URL containing "icon_groupsendheard"
                    // is not loaded, so the current image stays.
                    if (!TextUtils.isEmpty(response.getInfo().getHeadTmg())) {
                        SharedUtil.putString("headimgurl", response.getInfo().getHeadTmg());
                        //头像不等于群发助手图标
                        if (!response.getInfo().getHeadTmg().contains("icon_groupsendheard")){
                            Glide.with(getContext()).load(response.getInfo().getHeadTmg()).into(imagemyheard);
                        }
                    }
                    // The integer from getCishu is stored under "vpnnumber" without any check.
                    SharedUtil.putInt("vpnnumber", response.getInfo().getCishu());
                    if (!TextUtils.isEmpty(response.getInfo().getTesting())) {
                        //含1-内测 否则不内测
                        if (response.getInfo().getTesting().contains("1")) {
                            SharedUtil.putBoolean("test",true);
                        }else {
                            SharedUtil.putBoolean("test",false);
                        }
                    }else {
                        SharedUtil.putBoolean("test",false);
                    }
                    if (!TextUtils.isEmpty(response.getInfo().getInvitationUrl())) {
                        // For a store name containing "oppo", the shareurl string resource is
                        // stored as the invitation URL instead of the server's value. That
                        // replacement happens only when the server sent a non-empty URL.
                        if (SharedUtil.getString("appStore").contains("oppo")) {
                            SharedUtil.putString("InvitationUrl", getString(R.string.shareurl));
                        } else {
                            SharedUtil.putString("InvitationUrl", response.getInfo().getInvitationUrl());
                        }
                    }
                    if (!TextUtils.isEmpty(response.getInfo().getAccount())) {
                        SharedUtil.putString("artifact", response.getInfo().getAccount());
                        mynumber.setText("账号："+response.getInfo().getAccount());
                    }
                    if (!TextUtils.isEmpty(response.getInfo().getId())) {
                        SharedUtil.putString("userIDS", response.getInfo().getId());
                    }
                    if (!TextUtils.isEmpty(response.getInfo().getPhone())) {
                        // The phone number arrives Base64-encoded. It is decoded to bytes and
                        // turned into a String with the platform default charset before it is
                        // cached and shown.
                        String phone = new String(Base64.decode(response.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                        SharedUtil.putString("phonenumber", phone);
                        myphone.setText(phone);
                    }
                    SharedUtil.putInt("memberstate", response.getInfo().getVtype());
                    if (!TextUtils.isEmpty(response.getInfo().getDueTime())){
                        SharedUtil.putString("membershipduetime", response.getInfo().getDueTime());
                        // The due time is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default
                        // time zone. If it cannot be parsed, "ismember" keeps its previous value.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = formatter.parse(SharedUtil.getString("membershipduetime"));
                            // This is the milliseconds left until expiry. For example, a due time
                            // one hour ahead gives 3,600,000, which is above zero, so "ismember"
                            // becomes true.
                            long time = date.getTime() - new Date().getTime();
                            if (time>0) {
                                SharedUtil.putBoolean("ismember", true);
                            }else {
                                SharedUtil.putBoolean("ismember", false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(response.getInfo().getRegTime())) {
                        SharedUtil.putString("registertime", response.getInfo().getRegTime());
                        //注册时间小于一天
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = formatter.parse(SharedUtil.getString("registertime"));
                            // "Discount" is true while the account is less than 24 hours old. For
                            // example, registering 10 hours ago leaves 14 hours, which is
                            // positive, so it is true; 30 hours ago gives a negative value, so it
                            // is false.
                            long time = date.getTime() + 24 * 60 * 60 * 1000 - new Date().getTime();
                            if (time>0) {
                                SharedUtil.putBoolean("Discount", true);
                            }else {
                                SharedUtil.putBoolean("Discount", false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    //判断用户是否为会员，小于1天，计算剩余时间以天小时为单位显示
                    //大于712天，显示永久会员文字

                    if (!TextUtils.isEmpty(response.getInfo().getDueTime())){
                        Log.d(TAG, "response.getInfo().getDueTime : "+response.getInfo().getDueTime() );
                        SharedUtil.putString("membershipduetime", response.getInfo().getDueTime());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = formatter.parse(SharedUtil.getString("membershipduetime"));
                            long time = date.getTime() - new Date().getTime();
                            Log.d(TAG, "response.getInfo().times : "+time);
                            if (time>0) {
                                Log.d(TAG, "times > 0 imgvOpenPrivilege.my_open_privilege");
                                // Integer division truncates. For example, 30 hours left gives day
                                // 1, shown as "2天"; 5.5 hours left gives day 0 and hours 5, so the
                                // text becomes "6小时".
                                int day = (int) (time / 1000 / 60 / 60 / 24);
                                int hours = (int) (time / 1000 / 60 / 60);
                                membertext.setText(day+1+"天");
                                if (day==0){
                                    membertext.setText(hours+1 + "小时");
                                }
                                // While the due time is in the future the due-time image replaces
                                // the "open privilege" image. The lifetime check below may then
                                // replace it again.
                                imgvOpenPrivilege.setImageResource(R.drawable.my_mm_due_time);
                                Log.d(TAG, "action_logout.imgvOpenPrivilege.setBackgroundResource.my_open_privilege 333");


                                // More than 712 whole days left counts as a lifetime membership.
                                // For example, a due time 800 days out shows the lifetime greeting
                                // and the "forever" image.
                                if (day>712){
                                    membertext.setText("尊敬的永久版会员，您好~");
                                    imgvOpenPrivilege.setImageResource(R.drawable.my_mm_forver);
                                }
                                // The title becomes visible only on this path. The expiry branch
                                // hides just the text, and onResume hides both when "ismember" is
                                // false.
                                membertext.setVisibility(View.VISIBLE);
                                membertitle.setVisibility(View.VISIBLE);

                                SharedUtil.putBoolean("member", true);

                            }else {
                                // An expired or current-moment due time hides the remaining-time
                                // text and goes back to the "open privilege" image.
                                membertext.setVisibility(View.INVISIBLE);
                                imgvOpenPrivilege.setImageResource(R.drawable.my_open_privilege);
                                SharedUtil.putBoolean("member", false);
                                Log.d(TAG, "action_logout.imgvOpenPrivilege.setBackgroundResource.my_open_privilege 1111");

                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        //无会员到期时间
                        Log.d(TAG, "else.imgvOpenPrivilege.my_open_privilege");
                        // With no due time from the server, the user is treated as a non-member
                        // and any remaining-time text is left as it was.
                        imgvOpenPrivilege.setImageResource(R.drawable.my_open_privilege);
                        SharedUtil.putBoolean("member", false);
                    }


                }else if (response.getCode() ==-2 || response.getCode()==-1) {
                    // Clearing these keys to null makes every gated row and onResume treat the
                    // user as logged out. The server's message is then shown and one-key login
                    // opens.
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                    SharedUtil.putBoolean("member", false);
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }

            }
        });
    }

    //下载的安装包须与当前应用使用相同签名
    private boolean hasSameSignature(File apk) {
        // The result is false when the archive cannot be read, carries no signatures, belongs to
        // another package name, or the installed app's signatures cannot be read.
        PackageManager pm = getActivity().getPackageManager();
        // getPackageArchiveInfo returns null for a missing or unparsable file, which the next
        // check turns into false.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            // The archive must declare this app's own package name, so a correctly signed APK of a
            // different package is refused.
            if (installed.signatures == null || !getActivity().getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Comparing the signatures as sets ignores their order and any duplicates. The two
            // sets must be equal, so an extra or missing signature on either side fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //获取版本信息
    public void getversion() {

        // The request runs on the io scheduler and the result is delivered on the main thread,
        // which the dialog and toasts need.
        ApiRetrofit.getInstance().getApiService().getversion(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Versionentity>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "getversion.onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.d(TAG, "getversion.onError.err :" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Versionentity version) {
                        Log.d(TAG, "getversion.version : " + version.toString());

                        Log.d(TAG, "versionCode : " + LoginActivity.getPackageInfo(getActivity()).versionCode);
                        //1代表成功
                        if (version.getCode() == 1 && version.getInfo()!=null) {
                            // Only a non-empty all-digit version string is compared. Any other
                            // value skips the update prompt with no message.
                            if (Pattern.compile("[0-9]+").matcher(version.getInfo().getVersionNumber()).matches()){
                                // Both sides are plain integers. For example, a server value of
                                // "120" against an installed versionCode of 118 shows the update
                                // dialog, and 118 against 118 shows the up-to-date toast.
                                int newversion = Integer.parseInt(version.getInfo().getVersionNumber());
                                int vCode = LoginActivity.getPackageInfo(getActivity()).versionCode;
                                Log.d(TAG, "getversion.versionCode : " + vCode);

                                if (newversion > vCode) //接口数字大于当前版本
                                {
                                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_version, null);
                                    TextView versiontext = view.findViewById(R.id.versiontext);
                                    versiontext.setText(version.getInfo().getUpdateContent());
                                    // Confirm is the only way to close the dialog, because it is
                                    // not cancelable. It dismisses the dialog and starts the
                                    // download.
                                    view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                            Toast.makeText(getActivity(), "正在下载", Toast.LENGTH_SHORT).show();

                                            File file=new File(getActivity().getExternalCacheDir(), "/.cache");
                                            if (!file.exists())
                                                file.mkdirs();

                                            // The file is saved as "treasureBox.apk" directly in
                                            // the external cache directory. Progress updates in
                                            // onNext are ignored, and the install step runs from
                                            // onCompleted.
                                            RxDownload.getInstance()
                                                    .download(HostUtil.url("https://apk-storage.example/apkpath/treasureBox-release.apk"), "treasureBox.apk", getActivity().getExternalCacheDir().getAbsolutePath())
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber<DownloadStatus>() {
                                                        @Override
                                                        public void onCompleted() {

                                                            // This path matches the download target, so the
                                                            // signature check reads the file that was just
                                                            // written.
                                                            File apkFile = new File(getActivity().getExternalCacheDir() + "/treasureBox.apk");
                                                            // On a signature mismatch the file is deleted and no
                                                            // installer opens; only a log line records it.
                                                            if (!hasSameSignature(apkFile)) {
                                                                Log.d(TAG, "getversion.download signature mismatch");
                                                                apkFile.delete();
                                                                return;
                                                            }

                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            //apk 7.0之上都不加会crash
                                                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", apkFile);
                                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                            } else {
                                                                // Below Android 7.0 a plain file URI is still
                                                                // accepted by the installer.
                                                                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                                            }
                                                            // FLAG_ACTIVITY_NEW_TASK is set above, so the
                                                            // installer starts in its own task.
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            // A failed download only shows a toast; any partial
                                                            // file is not removed here.
                                                            Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onNext(DownloadStatus status) {
                                                        }
                                                    });
                                        }
                                    });

                                    // The dialog is created after the listener is attached. This
                                    // works because the listener reads alertDialog only when
                                    // clicked, and by then the field is set.
                                    alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                                            .setView(view)
                                            .create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();

                                }else {
                                    // When the app is up to date, "showinvitation" is also set to
                                    // true; it is written only when it is still false.
                                    Toast.makeText(getActivity(),"已经是最新版本", Toast.LENGTH_SHORT).show();
                                    if (!SharedUtil.getBoolean("showinvitation")){
                                        SharedUtil.putBoolean("showinvitation",true);
                                    }
                                }
                            }

                        }
                    }
                });

    }

}
