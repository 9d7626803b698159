/*
 * Lets the user pick one of four photo sizes, showing a preview and a checked icon for the current
 * choice. The make button then passes that size, along with the item received from the previous
 * screen, on to SizedetailSecActivity. The starting size comes from the "sizeType" extra, and
 * refreshView keeps mSizeType and the icons in step. The permission helpers return true at once
 * when every permission is held or the platform is below Marshmallow. Otherwise they show a dialog
 * and request the permissions only if the user confirms.
 */
package com.elredor.treasure.view.sonview.home;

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
import com.elredor.treasure.utils.Showdiog;
import com.elredor.treasure.view.sonview.my.login.Constant;

//证件照选择尺寸的页面
public class SizedetailsActivity extends AppCompatActivity {

    private String TAG = SizedetailsActivity.class.getName();
    /**
     * Currently selected size constant; it holds 0 until refreshView first sets it, and it is the
     * value the make button sends on.
     */
    public int mSizeType;
    ImageView imgvPreview;
    //大一寸
    ImageView imgvBigOne, imgvSmallOne;
    //    一寸
    ImageView imgvOneSize;
    //    二寸
    ImageView imgvTwoSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sizedetails);

        // On Marshmallow and later the light-status-bar flag is added, so status bar icons draw
        // dark over the transparent bar.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_sign_in);
        imgvPreview = findViewById(R.id.imgv_big_size);
        imgvBigOne = findViewById(R.id.imgv_big_one);
        imgvSmallOne = findViewById(R.id.imgv_small_one);
        imgvOneSize = findViewById(R.id.imgv_one_size);
        imgvTwoSize = findViewById(R.id.imgv_two_size);

        tvTitle.setText("拍证件照");

        // A missing extra selects PID_ONE_SIZE.
        refreshView(getIntent().getIntExtra("sizeType", Constant.PID_ONE_SIZE));
    }


    /**
     * Dispatches on the clicked view's id: the four size rows change the selection, and the make
     * button starts the next screen.
     */
    public void onViewClick(View view) {
        Log.i(TAG, "onViewClick ...");
        switch (view.getId()) {
            case R.id.lly_big_one_size:
                refreshView(Constant.PID_BIG_ONE_SIZE);
                break;
            case R.id.lly_one_size:
                refreshView(Constant.PID_ONE_SIZE);
                break;
            case R.id.lly_small_one_size:
                refreshView(Constant.PID_SMALL_ONE_SIZE);
                break;
            case R.id.lly_two_size:
                refreshView(Constant.PID_TWO_SIZE);
                break;
            case R.id.txtv_make:
                Intent intent = new Intent(this, SizedetailSecActivity.class);
                intent.putExtra("sizeType", mSizeType);
                // The item is forwarded as received; if the extra was absent, getSerializableExtra
                // yields null and null is passed on.
                intent.putExtra("date", getIntent().getSerializableExtra("date"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Selecting the current size returns without redrawing. Otherwise all four icons are reset to
     * unchecked before one is checked, so only the new choice is highlighted. Any value other than
     * the three named constants falls into the small-size branch.
     */
    public void refreshView(int i) {
        if (this.mSizeType == i) {
            return;
        }
        this.mSizeType = i;
        imgvBigOne.setImageResource(R.drawable.pid_icon_big_one);
        imgvSmallOne.setImageResource(R.drawable.pid_icon_small_one);
        imgvOneSize.setImageResource(R.drawable.pid_icon_one);
        imgvTwoSize.setImageResource(R.drawable.pid_icon_two);
        if (this.mSizeType == Constant.PID_ONE_SIZE) {
            imgvPreview.setImageResource(R.drawable.pid_pre_one);
            imgvOneSize.setImageResource(R.drawable.pid_icon_one_checked);
        } else if (this.mSizeType == Constant.PID_TWO_SIZE) {
            imgvPreview.setImageResource(R.drawable.pid_pre_two);
            imgvTwoSize.setImageResource(R.drawable.pid_icon_two_checked);
        } else if (this.mSizeType == Constant.PID_BIG_ONE_SIZE) {
            imgvPreview.setImageResource(R.drawable.pid_pre_big_one);
            imgvBigOne.setImageResource(R.drawable.pid_icon_big_one_checked);
        } else {
            imgvPreview.setImageResource(R.drawable.pid_pre_small_one);
            imgvSmallOne.setImageResource(R.drawable.pid_icon_small_one_checked);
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
     * Returns true when the camera permissions can be used right away; otherwise it shows the
     * camera dialog and returns false, and any request result arrives later, only if the user
     * confirms.
     */
    public boolean checkDangerousPermissionscamera(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(this, permissions)) {
            return true;
        } else {
            new Showdiog().showpermissioncamera(this, new Showdiog.OnClickListeners() {
                @Override
                public void determine() {
                    // The loop only checks whether anything is still missing; on the first missing
                    // permission the whole array is requested and the loop stops.
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(SizedetailsActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            // All permissions are requested together, once, under code 112 for
                            // camera and 111 for storage, so the result can be told apart.
                            ActivityCompat.requestPermissions(SizedetailsActivity.this, permissions, 112);
                            break;
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            return false;
        }
    }

    /**
     * Same flow as the camera check, using the storage dialog and request code 111.
     */
    public boolean checkDangerousPermissionsexternal(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(this, permissions)) {
            return true;
        } else {
            new Showdiog().showpermissionexternal(this, new Showdiog.OnClickListeners() {
                @Override
                public void determine() {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(SizedetailsActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SizedetailsActivity.this, permissions, 111);
                            break;
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            return false;
        }
    }

    /**
     * Static so it works with any Context; it returns false at the first permission not granted,
     * and an empty array counts as all granted.
     */
    public static boolean checkDangerousPermission(Context context, String[] perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
