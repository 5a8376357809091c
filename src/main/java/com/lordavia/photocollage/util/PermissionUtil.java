/*
 * Reports whether a runtime permission is granted, choosing the check by device API level and by
 * the app's target SDK.
 */
package com.lordavia.photocollage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

/**
 * 用来检测对应权限的状态，便于后续的相关操作
 * 6.0之前不需要合适的调用该方法，6.0之后需要判断是否拥有Manifest注册的权限，以免报错
 */
public class PermissionUtil {
    /**
     * 检测是否拥有对应权限
     *
     * @param context    Context
     * @param permission 权限
     * @return true/false true表示拥有该对应权限，false表示没有
     */
    public static final boolean hasPermission(Context context, String permission) {
        boolean pass = true;

        // Stays 0 if the package lookup fails, which sends the Android 6.0+ path to
        // PermissionChecker.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Below Android 6.0 permissions are granted at install, so pass keeps its true default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23
                pass = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // For apps targeting below 23, PermissionChecker is used because it also reflects
                // app-op state the user may have switched off.
                pass = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return pass;
    }
}
