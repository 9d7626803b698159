/*
 * Checks runtime permissions and, when any is missing, asks the user through a Showdiog prompt
 * before requesting them. checkDangerousPermission returns false at the first permission that is
 * not granted. checkDangerousPermissionsexternal returns false at once, while the prompt's
 * determine callback later requests the whole array with request code 111. The outcome of that
 * request therefore arrives in the activity's onRequestPermissionsResult, not as a return value.
 */
package com.elredor.treasure.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限判断工具
 */
public class PermissionUtils {

    /**
     * 检查传入的权限名称是否有没有被授予的
     */
    public static boolean checkDangerousPermissionsexternal(Activity at, String[] permissions) {
        //既然是6.0以下版本，我们就直接认为是授权了，不需要做后续的权限赋予操作
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (checkDangerousPermission(at, permissions)) {
            //有权限
            return true;
        }

        // onCancel does nothing, so a declined prompt leaves the caller with only the false
        // returned below.
        new Showdiog().showpermissionexternal(at, new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {

            }

            @Override
            public void determine() {
                for (String permission : permissions) {
                    int granResult = ContextCompat.checkSelfPermission(at, permission);
                    if (granResult != PackageManager.PERMISSION_GRANTED) {
                        // Requests the full array, not only the missing permission, and breaks
                        // after the first gap so the request is made once.
                        ActivityCompat.requestPermissions(at, permissions, 111);
                        break;
                    }

                }
            }
        });
        return false;
    }

    /**
     * 检查是否有没有被授权的
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        //既然是6.0以下版本，我们就直接认为是授权了，不需要做后续的权限赋予操作
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            int granResult = ContextCompat.checkSelfPermission(context, permission);
            if (granResult != PackageManager.PERMISSION_GRANTED) {
                //被拒绝的权限
                return false;
            }
        }

        return true;
    }
}
