/*
 * Hosts a bottom navigation bar of four buttons that swap fragments inside R.id.frameLayout by
 * hiding the visible fragment and then showing or adding the target in one transaction. Fragments
 * are tagged with their class name, so each tab keeps one reused instance. The visible fragment is
 * tracked in showFragment, which all three show methods read and update. The tapped button id is
 * stored in SharedUtil under "Fragmentid", saved into the instance state, and used to restore the
 * button selection on recreation. Each resume with a stored user id refreshes cached profile data
 * through the static getUserInfo and checks the server version, which can lead to an update
 * dialog, an APK download and an install intent. Each resume can also jump to the word tab when
 * the stored show_page value is 101 or 102.
 */
package com.elredor.treasure.view.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.elredor.treasure.R;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.entity.UserInfoentity;
import com.elredor.treasure.entity.Versionentity;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.NetWorkUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showdiog;
import com.elredor.treasure.utils.StringUtil;
import com.elredor.treasure.view.main.fragment.HomeFragment;
import com.elredor.treasure.view.main.fragment.MyFragment;
import com.elredor.treasure.view.main.fragment.ToolFragment;
import com.elredor.treasure.view.main.fragment.WordTabFragment;
import com.elredor.treasure.view.sonview.my.login.LoginActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for the show_page key; onResume switches to the word tab only for VALUE_SHOW_WORD
     * (102) or VALUE_SHOW_IMAGE (101).
     */
    public static int VALUE_SHOW_NONE = -1;
    public static int VALUE_SHOW_WORD = 102;
    public static int VALUE_SHOW_IMAGE = 101;

    /**
     * Used both as the intent extra name in onNewIntent and as the SharedUtil key read in
     * onResume.
     */
    public static String PARAM_SHOW_PAGE = "show_page";
    private static String TAG = "print";

    /**
     * Assigned in initView, which onCreate runs first, so every show method below can rely on it
     * being non-null.
     */
    private FragmentManager fragmentManager;

    /**
     * The fragment currently visible in frameLayout; the next show call hides it. It stays null
     * until initView finds a restored fragment or adds HomeFragment.
     */
    private Fragment showFragment;

    /**
     * The four bottom navigation buttons; each gets this activity as its click listener, and
     * exactly the one matching the chosen id is marked selected.
     */
    private int[] rids = {R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_3, R.id.bottom_navigation_bar_5};
    private WindowManager wm;

    /**
     * The current update dialog; the confirm button's listener dismisses whatever instance this
     * field holds when it is clicked.
     */
    private AlertDialog alertDialog;
    private WindowManager.LayoutParams params;
    /**
     * Holds only the most recent version request so onDestroy can unsubscribe it; each getversion
     * call overwrites it.
     */
    private Subscription versionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化界面
        setContentView(R.layout.activity_main);
        Log.d(TAG, "MainActivity.onCreate...");

        // From Lollipop on, the translucent flag is cleared and the status bar is drawn
        // transparent with content laid out beneath it; older versions fall back to the
        // translucent status flag.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个   flag 才能调用setStatusBarColor来设置状态栏的颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(Color.TRANSPARENT);

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView must come before bindEvent and the restore loop, because it sets
        // fragmentManager and may add HomeFragment, which also selects its button.
        initView();
        bindEvent();
        // On recreation, initView finds the restored fragment and never calls showFragment, so no
        // button is selected; this loop restores the selection from the saved id. getInt returns 0
        // when the key is missing, and that case is skipped.
        if(savedInstanceState != null){
            int fragmentId = savedInstanceState.getInt("fragments");
            if(fragmentId!=0){
                for (int rid : rids) {
                    findViewById(rid).setSelected(fragmentId == rid);
                }
            }
        }

        LoginActivity.addOpenAPP("启动APP",this);
    }


    /**
     * After recreation the fragment manager already holds the earlier fragments; the loop takes
     * the one in frameLayout that is not hidden, and if several qualify, the last one listed wins.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        // A recreated activity gets its fragments back; the one left visible stays shown.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == R.id.frameLayout && !fragment.isHidden()) {
                showFragment = fragment;
            }
        }

        //页面默认显示主页Fragment
        HomeFragment homeFragment = new HomeFragment();

        // The HomeFragment built above is used only when nothing was restored; otherwise it is
        // dropped without being added.
        if (showFragment == null) {
            showFragment(R.id.bottom_navigation_bar_1, homeFragment);
        }
    }

    /**
     * All four buttons share this activity's onClick, which switches on the view id.
     */
    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }

    /**
     * Each tab builds a new fragment, but showFragment reuses any existing one with the same
     * class-name tag, so the new instance is added only the first time. Tabs 1, 2 and 5 post a
     * FirstEvent named after their fragment, and tab 3 posts none. Because this activity is
     * registered while resumed, it also receives these events in onMsgEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_navigation_bar_1:
                //显示HomeFragment
                HomeFragment homeFragment = new HomeFragment();
                showFragment(R.id.bottom_navigation_bar_1, homeFragment);
                // 创建消息
                FirstEvent messageData = new FirstEvent("HomeFragment");
                // 发送消息
                EventBus.getDefault().post(messageData);

                break;
            case R.id.bottom_navigation_bar_2:
                //显示WordTabFragment
                WordTabFragment wordTabFragment = new WordTabFragment();
                showFragment(R.id.bottom_navigation_bar_2, wordTabFragment);

                // 创建消息
                FirstEvent wordTabFragment1 = new FirstEvent("WordTabFragment");
                // 发送消息
                EventBus.getDefault().post(wordTabFragment1);
                break;
            case R.id.bottom_navigation_bar_3:
                //显示ToolFragment
                ToolFragment toolFragment = new ToolFragment();
                showFragment(R.id.bottom_navigation_bar_3, toolFragment);
                break;
            case R.id.bottom_navigation_bar_5:
                //显示MyFragment
                MyFragment myFragment = new MyFragment();
                showFragment(R.id.bottom_navigation_bar_5, myFragment);
                // 创建消息
                FirstEvent messageData3 = new FirstEvent("MyFragment");
                // 发送消息
                EventBus.getDefault().post(messageData3);
        }
    }

    /**
     * A missing extra reads as VALUE_SHOW_IMAGE (101). The value is only logged here; the tab
     * switch in onResume reads show_page from SharedUtil, not from this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int showPage = intent.getIntExtra(PARAM_SHOW_PAGE, VALUE_SHOW_IMAGE);
        Log.d(TAG, "MainActivity.onNewIntent.showPage : " + showPage);
    }

    /**
     * 加入Fragment 一定要带有Tag
     *
     * @param fragmentId     id
     * @param targetFragment .
     */
    protected void showWordFragment(int fragmentId, WordTabFragment targetFragment, int showPage) {
        // Always adds the given instance without checking its tag, so the caller must know no
        // WordTabFragment is already attached; onResume checks this first. showPage is called on
        // the new instance before the transaction is committed.
        Log.d(TAG, "MainActivity.showWordFragment 2 ");
        // The saved id is what onSaveInstanceState writes into the bundle.
        SharedUtil.putInt("Fragmentid", fragmentId);
        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        if (showFragment != null) {
            localFragmentTransaction.hide(showFragment);
            Log.d(TAG, "MainActivity.showFragment.localFragmentTransaction.hide 111");
        }

        // Tagging with the class name is what lets the other show methods find this fragment later
        // with findFragmentByTag.
        localFragmentTransaction.add(R.id.frameLayout, targetFragment, targetFragment.getClass().getName());
        showFragment = targetFragment;
        targetFragment.showPage(showPage);
        Log.d(TAG, "MainActivity.showFragment.localFragmentTransaction.add :" + targetFragment.getClass().getName());
        localFragmentTransaction.commit();

        // Marks only the button whose id equals fragmentId as selected and clears the other three.
        for (int rid : rids) {
            findViewById(rid).setSelected(fragmentId == rid);
        }
        // From Marshmallow on, requests dark status bar icons while keeping the fullscreen layout;
        // all three show methods repeat this after switching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 显示已添加的指定Fragment
     *
     * @param fragmentId       MainActivity.R
     * @param fragmentToSwitch showFragment
     * @param showPage         页面索引
     */
    protected void showWordFragment(int fragmentId, String fragmentToSwitch, int showPage) {
        // Shows an already added fragment found by its tag and passes it the page index.
        Log.d(TAG, "MainActivity.showFragment : " + showPage + ", className : " + fragmentToSwitch);
        SharedUtil.putInt("Fragmentid", fragmentId);
        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        if (showFragment != null) {

            Log.d(TAG, "MainActivity.localFragmentTransaction.hide : " + showFragment);
            localFragmentTransaction.hide(showFragment);
        }


        // The tag must be the class name used when the fragment was added.
        Fragment localFragment = fragmentManager.findFragmentByTag(fragmentToSwitch);

        Log.d(TAG, "MainActivity.localFragmentTransaction.localFragment : " + localFragment);

        // When no fragment has the tag, the transaction only hides the current one, and
        // showFragment keeps pointing at that hidden fragment. A found fragment is cast to
        // WordTabFragment, so the tag must name that class.
        if (localFragment != null) {
            localFragmentTransaction.show(localFragment);
            ((WordTabFragment) localFragment).showPage(showPage);
            showFragment = localFragment;
        }
        localFragmentTransaction.commit();

        for (int rid : rids) {
            View localView = findViewById(rid);

            boolean set = fragmentId == rid;
            Log.d(TAG, "MainActivity.localFragmentTransaction.localView.setSelected : " + localView);
            localView.setSelected(set);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 加入Fragment 一定要带有Tag
     *
     * @param fragmentId     id
     * @param targetFragment .
     */
    protected void showFragment(int fragmentId, Fragment targetFragment) {
        // Reuses the attached instance tagged with the target's class name, or adds targetFragment
        // under that tag when none exists. Tapping the tab that is already visible queues hide and
        // then show on the same fragment in one transaction, with show applied last.
        Log.d(TAG, "MainActivity.showFragment 2 ");
        SharedUtil.putInt("Fragmentid", fragmentId);

        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        if (showFragment != null) {
            localFragmentTransaction.hide(showFragment);
            Log.d(TAG, "MainActivity.showFragment.localFragmentTransaction.hide 111");
        }


        // The lookup uses the class of the passed instance, so any new instance of an already
        // shown type resolves to the existing one.
        Fragment localFragment = fragmentManager.findFragmentByTag(targetFragment.getClass().getName());
        if (localFragment != null) {
            localFragmentTransaction.show(localFragment);
            showFragment = localFragment;
            Log.d(TAG, "MainActivity.showFragment.localFragmentTransaction.show 111");
        } else {
            localFragmentTransaction.add(R.id.frameLayout, targetFragment, targetFragment.getClass().getName());
            showFragment = targetFragment;
            Log.d(TAG, "MainActivity.showFragment.localFragmentTransaction.add :" + targetFragment.getClass().getName());
        }
        // commit() schedules the transaction rather than running it at once, so fragment
        // visibility changes after this method returns, while the button states below change
        // immediately.
        localFragmentTransaction.commit();
        for (int rid : rids) {
            findViewById(rid).setSelected(fragmentId == rid);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    //接收广播消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent messageVal) {
        // 收到消息
        if (messageVal.getMsg().equals("Resources")) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "MainActivity.onResume...");

        // Runs on every resume when a user id is stored. getUserInfo still returns early on an
        // empty id, and its callback does nothing here. Each resume also starts a new version
        // request.
        if (SharedUtil.getString("userID") != null) {
            MainActivity.getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                @Override
                public void onOk() {

                }
            });
            getversion();
        }
        // Only reports a missing connection through the Showdiog dialog; the requests above have
        // already been started.
        if (!NetWorkUtils.isNetworkAvailable(MainActivity.this)) {
            Showdiog mShowdiog = new Showdiog();
            mShowdiog.showNetworkError(MainActivity.this);
        }
        // The stored value is not cleared here, so every resume repeats the switch while it stays
        // 101 or 102. Example: 102 with a WordTabFragment already attached uses the tag overload;
        // with none attached, a new one is added and a FirstEvent is posted.
        int showPage = SharedUtil.getInt(PARAM_SHOW_PAGE);
        Log.d(TAG, "MainActivity.onResume.showPage : " + showPage);
        if (showPage == VALUE_SHOW_WORD || showPage == VALUE_SHOW_IMAGE) {
            Fragment wordFragment = fragmentManager.findFragmentByTag(WordTabFragment.class.getName());
            if (wordFragment != null) {
                showWordFragment(R.id.bottom_navigation_bar_2, WordTabFragment.class.getName(), showPage);
                Log.d(TAG, "MainActivity.showFragment.localFragmentTransaction.show 111");

            } else {
                showWordFragment(R.id.bottom_navigation_bar_2, new WordTabFragment(), showPage);
                // 创建消息
                FirstEvent wordTabFragment1 = new FirstEvent("WordTabFragment");
                // 发送消息
                EventBus.getDefault().post(wordTabFragment1);
            }

        }
        // Registering in onResume and unregistering in onPause keeps the calls paired across every
        // pause and resume cycle.
        EventBus.getDefault().register(this); //注册广播
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last chosen button id so that onCreate can restore the button selection after
        // recreation.
        outState.putInt("fragments",SharedUtil.getInt("Fragmentid") );
        Log.d(TAG, "MainActivity.onSaveInstanceState...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "MainActivity.onRestart...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActivity.onStop...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "MainActivity.onPause...");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MainActivity.onDestroy...");
        // Stops the latest version request so its callbacks cannot touch the activity after
        // destruction.
        if (versionSubscription != null) {
            versionSubscription.unsubscribe();
        }
    }

    //获取新版本版本
    public void getversion() {
        // The request runs on the IO scheduler, and the result is delivered on the main thread,
        // where it may build the dialog.
        versionSubscription = ApiRetrofit.getInstance().getApiService().getversion(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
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
                        Log.d("print", "getversion.version : " + version.toString());
                        Log.d("print", "versionCode : " + LoginActivity.getPackageInfo(MainActivity.this).versionCode);

                        // The version string must be entirely digits, because matches() tests the
                        // whole string, before it is parsed as an int. Example: "25" passes, while
                        // "2.5" is ignored.
                        if (version.getCode() == 1 && version.getInfo() != null && Pattern.compile("[0-9]+").matcher(version.getInfo().getVersionNumber()).matches()) {
                            //服务器上的版本号
                            int VERSION = Integer.parseInt(version.getInfo().getVersionNumber());
                            //获取当前版本
                            int versionCode = LoginActivity.getPackageInfo(MainActivity.this).versionCode;

                            Log.d(TAG, "getversion.versionCode : " + versionCode);
                            // Only a strictly larger server number shows the dialog. Example:
                            // server 25 against installed 24 shows it, and 24 against 24 falls
                            // through to the showinvitation branch.
                            if (VERSION > versionCode) {
                                //跟新版本
                                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_version, null);
                                TextView newcontent = view.findViewById(R.id.versiontext);
                                newcontent.setText(version.getInfo().getUpdateContent());
                                View confirm = view.findViewById(R.id.confirm);
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        Toast.makeText(MainActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                                        // The download itself is written to the root of the
                                        // external cache directory as treasureBox.apk, not into
                                        // this subdirectory.
                                        File file = new File(getExternalCacheDir(), "/.cache");
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }

                                        // The APK address passes through HostUtil.url, and the
                                        // file name and directory given here must match the path
                                        // rebuilt in onCompleted.
                                        RxDownload.getInstance().download(
                                                HostUtil.url("https://downloads.example/apkpath/treasureBox-release.apk"),
                                                "treasureBox.apk", getExternalCacheDir().getAbsolutePath())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<DownloadStatus>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        // Rebuilds the path from the same directory and file
                                                        // name handed to the download above.
                                                        File file = new File(getExternalCacheDir() + "/treasureBox.apk");
                                                        Intent install = new Intent(Intent.ACTION_VIEW);
                                                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        // From Nougat on, a content URI from FileProvider
                                                        // with the authority packageName plus ".provider" is
                                                        // required, together with a read grant. Earlier
                                                        // versions accept a plain file URI. NEW_TASK is set
                                                        // on the intent for the installer.
                                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                                            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName()+".provider", file);
                                                            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                                                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                                        }else{
                                                            install.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                                                        }
                                                        startActivity(install);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // A failed download only shows a toast; the dialog
                                                        // has already been dismissed.
                                                        Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                    // Progress updates are ignored; only completion or
                                                    // failure matter.
                                                    @Override
                                                    public void onNext(DownloadStatus downloadStatus) {


                                                    }
                                                });
                                    }
                                });

                                // Dismissing any earlier dialog before replacing the field keeps
                                // at most one update dialog open when several responses arrive.
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme).setView(view).create();
                                // Not cancelable, so the back key cannot close it; only the
                                // confirm button dismisses it.
                                alertDialog.setCancelable(false);
                                alertDialog.show();


                            } else if (SharedUtil.getBoolean("showinvitation") == false) {
                                // Reached only when the server version is not newer, and it sets
                                // the flag the first time it is found false.
                                SharedUtil.putBoolean("showinvitation", true);
                            }
                        }

                    }
                });
    }

    //获取个人信息
    public static void getUserInfo(String joinType, final OnClickListeners onClickListeners) {
        // Static, so it reads everything from SharedUtil rather than from an activity. An empty
        // token returns without calling onOk.
        String userToekn = SharedUtil.getString("userID");
        Log.d("print", "getUserInfo.userToekn : " + (StringUtil.isEmpty(userToekn) ? "empty" : "***"));
        if (StringUtil.isEmpty(userToekn)) return;

        // The request body is a JSON string with userToken and joinType, sent through Getmtdate to
        // the user info path.
        final JSONObject jObject = new JSONObject();
        jObject.put("userToken", userToekn);
        jObject.put("joinType", joinType);

        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);

                // Errors still call onOk, so the caller's continuation runs whether or not the
                // request succeeded.
                onClickListeners.onOk();
            }

            @Override
            public void onNext(String str) {

                // A code of 1 caches the profile fields, and -2 clears the stored login fields.
                // Other codes change nothing but still reach onOk.
                UserInfoentity mUserInfoentity = new Gson().fromJson(str, UserInfoentity.class);
                Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + mUserInfoentity.toString());
                if (mUserInfoentity.getCode() == 1) {
                    if (!TextUtils.isEmpty(mUserInfoentity.getInfo().getInvitationUrl())) {
                        //用户邀请链接
                        SharedUtil.putString("InvitationUrl", mUserInfoentity.getInfo().getInvitationUrl());
                    }
                    if (!TextUtils.isEmpty(mUserInfoentity.getInfo().getPhone())) {
                        // The phone field arrives Base64 encoded and is stored decoded; the bytes
                        // become a String in the platform default charset.
                        SharedUtil.putString("phonenumber", new String(Base64.decode(mUserInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT)));
                    }
                    if (!TextUtils.isEmpty(mUserInfoentity.getInfo().getId())) {
                        SharedUtil.putString("userIDS", mUserInfoentity.getInfo().getId());
                    }
                    // Stored even when the other fields are empty.
                    SharedUtil.putInt("memberstate", mUserInfoentity.getInfo().getVtype());
                    if (!TextUtils.isEmpty(mUserInfoentity.getInfo().getDueTime())) {
                        SharedUtil.putString("membershipduetime", mUserInfoentity.getInfo().getDueTime());
                        // Parsed in the device's default time zone. member is true only while the
                        // due time lies ahead. Example: due one hour from now gives a diff of
                        // 3,600,000 > 0, so member is true. A parse failure leaves the earlier
                        // member value as it was.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        //会员到期时间
                        Date dueDate = null;
                        try {
                            dueDate = sdf.parse(SharedUtil.getString("membershipduetime"));
                            long dueTime = dueDate.getTime();

                            Date nowtime = new Date();
                            long nowTime = nowtime.getTime();

                            //間隔
                            long diff = dueTime - nowTime;
                            if (diff > 0) {
                                SharedUtil.putBoolean("member", true);
                            } else {
                                SharedUtil.putBoolean("member", false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(mUserInfoentity.getInfo().getRegTime())) {
                        SharedUtil.putString("registertime", mUserInfoentity.getInfo().getRegTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        //注册时间
                        Date regDate = null;
                        try {
                            regDate = sdf.parse(SharedUtil.getString("registertime"));
                            long regTime = regDate.getTime();
                            Date nowtime = new Date();
                            long nowTime = nowtime.getTime();

                            //間隔 立即添加24小时
                            long diff = regTime + 24 * 60 * 60 * 1000 - nowTime;
                            if (diff > 0) {
                                SharedUtil.putBoolean("Discount", true);
                            } else {
                                SharedUtil.putBoolean("Discount", false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    if (!TextUtils.isEmpty(mUserInfoentity.getInfo().getDueTime())) {
                        SharedUtil.putString("membershipduetime", mUserInfoentity.getInfo().getDueTime());
                    }

                    // The count is stored on every successful response.
                    SharedUtil.putInt("vpnnumber", mUserInfoentity.getInfo().getCishu());
                    // Uses a month-day stamp; the first successful response whose stamp differs
                    // from the stored newdates saves the new stamp and resets feedback to 1.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
                    String gettime = sdf.format(new Date());
                    if (!gettime.equals(SharedUtil.getString("newdates"))) {
                        SharedUtil.putString("newdates", gettime);
                        SharedUtil.putInt("feedback", 1);
                    }

                } else if (mUserInfoentity.getCode() == -2) {
                    // Clears the cached login fields stored by this and other screens.
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                }


                // Called after every parsed response, whatever its code.
                onClickListeners.onOk();
            }


        });
    }

    /**
     * A single callback, used by getUserInfo to signal that the request has finished or failed.
     */
    public interface OnClickListeners {
        public void onOk();
    }
}
