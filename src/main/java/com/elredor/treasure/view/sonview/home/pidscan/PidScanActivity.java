/*
 * Lets the user pick one of seven document types to scan and then starts the capture flow for that
 * type. The chosen type lives in mScanType. refreshView keeps it and the images in step by
 * resetting every icon to its plain form, then swapping in the preview and checked icon for that
 * type. The initial type comes from the PARAM_SCAN_TYPE extra and defaults to Constant.PID_SFZ.
 * The make button hands mScanType to CameraCommonActivity after login and membership checks. The
 * permission helpers return at once and, when a permission is missing, ask through a dialog first.
 */
package com.elredor.treasure.view.sonview.home.pidscan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elredor.treasure.R;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showdiog;
import com.elredor.treasure.view.main.fragment.CameraCommonActivity;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.treasure.view.sonview.my.login.Constant;

public class PidScanActivity extends AppCompatActivity {
    /**
     * Intent key read in onCreate for the initial type. Its value is matched against the
     * Constant.PID_* ids in refreshView.
     */
    public static String PARAM_SCAN_TYPE = "scanType";
    private String TAG = PidScanActivity.class.getName();

    ImageView imgvPreview;
    ImageView imgvSfz,imgvHz,imgvHkb,imgvHkbpj,imgvYhk,imgvYyzz,imgvFcz;

    /**
     * Currently selected type. It stays at 0 until refreshView first changes it, and it is the
     * value the make button passes on.
     */
    public int mScanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pid_scan);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This call replaces the flags set just above, so on Android M and later both
                // flags are listed here together.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//布局内容填充状态栏
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏浅色模式


            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            //默认
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtvTitle = findViewById(R.id.tv_sign_in);
        imgvPreview = findViewById(R.id.imgv_big_size);
        imgvSfz = findViewById(R.id.imgv_sfz);
        imgvHz = findViewById(R.id.imgv_hz);
        imgvHkb = findViewById(R.id.imgv_hkb);
        imgvHkbpj = findViewById(R.id.imgv_hkbpj);
        imgvYhk = findViewById(R.id.imgv_yhk);
        imgvYyzz = findViewById(R.id.imgv_yyzz);
        imgvFcz = findViewById(R.id.imgv_fcz);

        txtvTitle.setText("证件扫描");

        Intent intent = getIntent();
        // refreshView is called with the extra, or with the default when the extra is absent,
        // which highlights that type in the grid.
        refreshView(intent.getIntExtra(PARAM_SCAN_TYPE, Constant.PID_SFZ));

    }

    /**
     * 所有图片控件的点击事件
     */
    public void onViewClick(View v) {
        Log.i(TAG, "onViewClick ...");
        // Each lly_* container maps to one type; the make button is the only case that leaves this
        // screen.
        switch (v.getId()){
            case R.id.lly_sfz:
                refreshView(Constant.PID_SFZ);
                break;
            case R.id.lly_hz:
                refreshView(Constant.PID_HZ);
                break;
            // 户口簿
            case R.id.lly_hkb:
                refreshView(Constant.PID_HKB);
                break;
            case R.id.lly_hkbpj:
                refreshView(Constant.PID_HKBPJ);
                break;
            case R.id.lly_fcz:
                refreshView(Constant.PID_FCZ);
                break;
            case R.id.lly_yhk:
                refreshView(Constant.PID_YHK);
                break;

            case R.id.lly_yyzz:
                refreshView(Constant.PID_YYZZ);
                break;
            case R.id.txtv_make:    // 立即制作
                // 登录检测
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(PidScanActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (! AppUtils.checkLoginAndMember(this)) {
                    return;
                }

                // The action type tells CameraCommonActivity this is a document scan, and
                // PARAM_PID_TYPE carries the selected type.
                Intent intentTxtvMake = new Intent(this, CameraCommonActivity.class);
                intentTxtvMake.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_PID_SCAN);
                // 选择的类型
                intentTxtvMake.putExtra(CameraCommonActivity.PARAM_PID_TYPE, mScanType);
                startActivity(intentTxtvMake);
                break;
        }
    }

    public void refreshView(int scanType) {
        // Selecting the already-selected type does nothing. On the first call mScanType is still
        // 0, so a requested type equal to 0 returns here and leaves the layout's own images in
        // place.
        if (mScanType == scanType)
            return;

        mScanType = scanType;
        // Every icon is reset to its unselected image first, so only one ends up checked after the
        // branch below.
        imgvPreview.setImageResource(R.drawable.ps_prev_sfz);
        imgvSfz.setImageResource(R.drawable.ps_icon_sfz);
        imgvHz.setImageResource(R.drawable.ps_icon_hz);
        imgvHkb.setImageResource(R.drawable.ps_icon_hkb);
        imgvHkbpj.setImageResource(R.drawable.ps_icon_hkbpj);
        imgvYhk.setImageResource(R.drawable.ps_icon_yhk);
        imgvYyzz.setImageResource(R.drawable.ps_icon_yyzz);
        imgvFcz.setImageResource(R.drawable.ps_icon_fcz);

        if (mScanType == Constant.PID_SFZ) {
            imgvPreview.setImageResource(R.drawable.ps_prev_sfz);
            imgvSfz.setImageResource(R.drawable.ps_icon_sfz_chk);
        } else if (mScanType == Constant.PID_HZ) {
            imgvPreview.setImageResource(R.drawable.ps_prev_hz);
            imgvHz.setImageResource(R.drawable.ps_icon_hz_chk);
        } else if (mScanType == Constant.PID_HKB) {
            imgvPreview.setImageResource(R.drawable.ps_prev_hkb);
            imgvHkb.setImageResource(R.drawable.ps_icon_hkb_chk);
        } else if (mScanType == Constant.PID_HKBPJ) {
            imgvPreview.setImageResource(R.drawable.ps_prev_hkbpj);
            imgvHkbpj.setImageResource(R.drawable.ps_icon_hkbpj_chk);
        } else if (mScanType == Constant.PID_YHK) {
            imgvPreview.setImageResource(R.drawable.ps_prev_yhk);
            imgvYhk.setImageResource(R.drawable.ps_icon_yhk_chk);
        } else if (mScanType == Constant.PID_YYZZ) {
            imgvPreview.setImageResource(R.drawable.ps_prev_yyzz);
            imgvYyzz.setImageResource(R.drawable.ps_icon_yyzz_chk);
        } else {
            // Any value not matched above, including unknown ones, shows the last option as
            // selected.
            imgvPreview.setImageResource(R.drawable.ps_prev_fcz);
            imgvFcz.setImageResource(R.drawable.ps_icon_fcz_chk);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns true below Android M or when every permission is already granted. Otherwise it shows
     * an explanation dialog and returns false at once. The request runs only if the user confirms,
     * and its outcome arrives later through the activity's permission-result callback under
     * request code 112.
     */
    public boolean checkDangerousPermissionscamera(final String[] permissions){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean isSuccess = checkDangerousPermission(this, permissions);
        if (!isSuccess) {
            new Showdiog().showpermissioncamera(PidScanActivity.this, new Showdiog.OnClickListeners() {
                @Override
                public void onCancel() {

                }

                @Override
                public void determine() {
                    // requestPermissions asks for the whole array, once, when a permission is still
                    // missing.
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(PidScanActivity.this,permission) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PidScanActivity.this,permissions,112);
                            break;
                        }
                    }
                }
            });
        } else {
            return true;
        }
        return false;
    }
    /**
     * Same flow as checkDangerousPermissionscamera, but with showpermissionexternal's dialog and
     * request code 111, which lets the result callback tell the two requests apart.
     */
    public boolean checkDangerousPermissionsexternal(final String[] permissions){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean isSuccess = checkDangerousPermission(this, permissions);
        if (!isSuccess) {
            new Showdiog().showpermissionexternal(PidScanActivity.this, new Showdiog.OnClickListeners() {
                @Override
                public void onCancel() {

                }

                @Override
                public void determine() {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(PidScanActivity.this,permission)!= PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PidScanActivity.this,permissions,111);
                            break;
                        }
                    }
                }
            });
        } else {
            return true;
        }
        return false;
    }



    /**
     * Static check with no UI: it returns false on the first ungranted permission and true
     * otherwise, so an empty array counts as granted.
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                //有权限未授予
                return false;
            }

        }
        return true;
    }


}
