/*
 * Shows an intro screen for one of two photo-repair modes and starts the camera screen for that
 * mode. onCreate reads the mode from the launching Intent and stores it in mProgressType. The mode
 * picks the preview image and titles, and onViewClick later reads the same field to tag the camera
 * Intent. The two permission helpers share checkDangerousPermission. Each returns true at once
 * below API 23 or when every permission is granted; otherwise it shows a dialog whose confirm
 * button requests the whole array, and it returns false, so the caller must wait for the
 * permission result.
 */
package com.elredor.treasure.view.sonview.home.imageprocess;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elredor.treasure.R;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.Showdiog;
import com.elredor.treasure.view.main.fragment.CameraCommonActivity;

public class OldPictureRepaireActivity extends AppCompatActivity {

    private String TAG = OldPictureRepaireActivity.class.getName();
    ImageView imgvPreview ;
    TextView txtvTitle;
    TextView txtvSubTitle;
    /**
     * Intent extra key read in onCreate; callers put VALUE_OLD_PIC_REPAIR or
     * VALUE_BLURED_PIC_REPAIR under it.
     */
    public static String PARAM_PROGRESS_TYPE ="progress_type";
    /**
     * Only this exact value selects the old-photo branch; any other value, including a missing
     * extra, takes the blurred-photo branch in both onCreate and onViewClick.
     */
    public static int VALUE_OLD_PIC_REPAIR=10001;
    public static int VALUE_BLURED_PIC_REPAIR=10002;
    /**
     * Set in onCreate and read again in onViewClick. It is not kept in the Bundle, but onCreate
     * rereads it from the same Intent when the activity is recreated.
     */
    private int mProgressType ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_pic_repaire);

        Window window = getWindow();
        // From API 21 the status bar is transparent and content is laid out under it. On API 23
        // and up the flags are replaced to also ask for dark status icons. Older versions only get
        // the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
              finish();
           }
        });
        TextView tvSignIn = findViewById(R.id.tv_sign_in);
        imgvPreview = findViewById(R.id.imgv_big_size);
        txtvTitle = findViewById(R.id.txtv_title);
        txtvSubTitle = findViewById(R.id.txtv_sub_title);

        // The default is the blurred mode, so a launch without the extra shows the blurred-photo
        // image and texts.
        mProgressType = getIntent().getIntExtra(PARAM_PROGRESS_TYPE,VALUE_BLURED_PIC_REPAIR);
        if(mProgressType == VALUE_OLD_PIC_REPAIR ){
            imgvPreview.setImageDrawable(getResources().getDrawable(R.drawable.pic_old_repaire_pre));
            tvSignIn.setText("老照片修复");
            txtvTitle.setText("老照片上色恢复");
            txtvSubTitle.setText("一键上色,恢复老照片光彩");
        }else{
            tvSignIn.setText("模糊照片修复");
            imgvPreview .setImageDrawable(getResources().getDrawable(R.drawable.pic_blurred_repaire_pre));
            txtvTitle.setText("模糊照片高清恢复");
            txtvSubTitle.setText("一键提升画质,修复模糊照片");
        }

    }

    /**
     * Only txtv_make is handled; a click on any other view is logged and ignored.
     */
    public void onViewClick(View view){
        Log.i(TAG,"onViewClick ...");

        switch (view.getId()){
            case R.id.txtv_make:
                // 判断是否登录，是否有会员
                if( !AppUtils.checkLoginAndMember(this) ) break;

                // 跳转到对应的拍照界面
                Intent  intent1 = new Intent(this,CameraCommonActivity.class);
                // Both branches set the same action type; only PARAM_PID_TYPE differs, carrying
                // this screen's mode value on to the camera screen.
                if(mProgressType == VALUE_OLD_PIC_REPAIR ){
                    intent1.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_PIC_PROGRESS);
                    intent1.putExtra(CameraCommonActivity.PARAM_PID_TYPE, VALUE_OLD_PIC_REPAIR);
                }else{
                    intent1.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_PIC_PROGRESS);
                    intent1.putExtra(CameraCommonActivity.PARAM_PID_TYPE, VALUE_BLURED_PIC_REPAIR);
                }
                startActivity(intent1);
                break;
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
     * 检查相机权限，并检查是否授予了
     */
    public boolean checkDangerousPermissionscamera(final String[] permissions) {

        // Android 6.0以下不用动态授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // 检查权限，都授权了，直接返回 true
        if (checkDangerousPermission(this, permissions)) {
            return true;
        }
        // Reached only on API 23 and up with at least one permission missing. The dialog does not
        // block, so the method returns false before the user answers. Any grant result arrives
        // later in onRequestPermissionsResult under request code 112.
        new Showdiog().showpermissioncamera(this, new Showdiog.OnClickListeners() {
            @Override
            public void determine() {
                // requestPermissions is called with the whole array once, when the first
                // permission that is not yet granted is found.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(OldPictureRepaireActivity.this, permission) != PackageManager.PERMISSION_GRANTED){
                        //请求权限
                        ActivityCompat.requestPermissions(OldPictureRepaireActivity.this, permissions, 112);
                        break;
                    }
                }
            }

            @Override
            public void onCancel() {
                //拒绝授权
            }
        });
        return false;
    }

    /**
     * Same flow as checkDangerousPermissionscamera, but it shows Showdiog's external-permission
     * dialog and requests with code 111, so a result handler can tell the two requests apart.
     */
    public boolean checkDangerousPermissionsexternal(final String[] permissions) {

        // Android 6.0以下不用动态授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // 检查权限，都授权了，直接返回 true
        if (checkDangerousPermission(this, permissions)) {
            return true;
        }
        new Showdiog().showpermissionexternal(this, new Showdiog.OnClickListeners() {
            @Override
            public void determine() {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(OldPictureRepaireActivity.this, permission) != PackageManager.PERMISSION_GRANTED){
                        //请求权限
                        ActivityCompat.requestPermissions(OldPictureRepaireActivity.this, permissions, 111);
                        break;
                    }
                }
            }

            @Override
            public void onCancel() {
                //拒绝授权
            }
        });
        return false;
    }



    /**
     * Static, so it works with any Context. It returns false at the first permission not granted.
     * An empty array returns true because the loop never runs, and a null array throws when the
     * loop starts.
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }


        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
