package com.netease.nimlib.analyze.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the chat SDK's analytics helpers: whether the app holds a permission. */
public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
