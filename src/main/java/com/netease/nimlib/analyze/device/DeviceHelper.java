/*
 * Gathers device and app facts. getDeviceInfo packs brand, model, IMEI, total external storage,
 * total RAM, OS level, a device uid, locale and time zone into a DeviceInfo. getAppInfo reads the
 * package id, display name and version into an AppInfo. The helpers that need a system service or
 * a permission return null when either is unavailable, and most read failures are caught and
 * logged, giving null or 0 instead of an exception. The class has no fields, and every method is
 * static.
 */
package com.netease.nimlib.analyze.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nimlib.analyze.common.log.Logger;
import com.netease.nimlib.analyze.common.utils.PermissionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

final class DeviceHelper {

    static DeviceInfo getDeviceInfo(Context context) {
        // brand
        String brand = android.os.Build.BRAND;
        // model
        String model = android.os.Build.MODEL;
        // imei
        String imei = getImei(context);
        // mac
        String macAddress = getMacAddress(context);
        // sdcard
        long[] sdcardSize = new long[2];
        // External storage is measured only when mounted, and otherwise both sizes stay 0. Total
        // is block size times block count, for example 4096 × 1,000,000 = 4,096,000,000 bytes.
        String sdcardState = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            // 获取sdcard的路径
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            // From API 18 the long getters are used. Older levels use the int getters, but block0
            // is a long, so the product is computed in long and cannot overflow int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long block0 = statFs.getBlockSizeLong();
                // 获取SDCard上BLOCK总数
                long block1 = statFs.getBlockCountLong();
                // 获取SDCard上可用的 block 数目, 即可用block数量
                long block2 = statFs.getAvailableBlocksLong();
                sdcardSize[0] = block0 * block1;
                sdcardSize[1] = block0 * block2;
            } else {
                long block0 = statFs.getBlockSize();
                // 获取SDCard上BLOCK总数
                long block1 = statFs.getBlockCount();
                // 获取SDCard上可用的 block 数目, 即可用block数量
                long block2 = statFs.getAvailableBlocks();
                sdcardSize[0] = block0 * block1;
                sdcardSize[1] = block0 * block2;
            }
        } else {
            sdcardSize[0] = 0L;
            sdcardSize[1] = 0L;
        }
        long sdcard = sdcardSize[0];
        // 总内存
        long totalMemorySize = getTotalMemory();
        // os_num
        int os_num = Build.VERSION.SDK_INT;
        // device uid
        String uid = DeviceIdProvider.getUid();
        // geo
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        // Language and country joined by an underscore, such as zh_CN. A locale with no country
        // gives a trailing underscore, such as en_.
        StringBuilder builder = new StringBuilder();
        builder.append(locale.getLanguage()).append("_").append(locale.getCountry());
        String geo = builder.toString();
        // time zone
        TimeZone timeZone = TimeZone.getDefault();
        // The short name in standard time, whether or not daylight saving is currently in effect.
        String timeZoneId = timeZone.getDisplayName(false, TimeZone.SHORT);

        return new DeviceInfo(brand, model, imei, sdcard, totalMemorySize, "android", os_num, uid, geo, timeZoneId);
    }


    /**
     * 获取 MAC 地址
     */
    private static String getMacAddress(Context context) {
        // Returns null before reading the connection if there is no Wi-Fi service, no
        // PackageManager, or ACCESS_WIFI_STATE is not granted to this package.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            Logger.log("getActiveMacAddress pm null, fuck!");
            return null;
        }
        String wifi_permission = Manifest.permission.ACCESS_WIFI_STATE;
        boolean permission_ok = (pm.checkPermission(wifi_permission, context.getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (!permission_ok) {
            Logger.log("getActiveMacAddress without permission!");
            return null;
        }
        // Throwable is caught, so any failure while reading the connection info ends in null
        // rather than an exception.
        try {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log("getActiveMacAddress error, e=" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null for a null context, a missing telephony service, or a missing READ_PHONE_STATE
     * permission. An exception from getDeviceId is printed and also gives null.
     */
    static String getImei(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            Logger.log("getIMEI tm null, fuck!");
            return null;
        }
        String permission = Manifest.permission.READ_PHONE_STATE;
        boolean permission_ok = PermissionUtils.hasPermission(context, permission);
        if (!permission_ok) {
            Logger.log("getIMEI without permission!");
            return null;
        }
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备总内存空间
     */
    private static synchronized long getTotalMemory() {
        // res stays 0 when there is no MemTotal entry or reading fails, and becomes -1 when the
        // value ends in an unknown unit.
        long res = 0;
        try {
            String value = readMemInfoValue(new File("/proc/meminfo"), "MemTotal");
            // 处理value，将value中的大小、单位信息去除，转换为byte
            if (!TextUtils.isEmpty(value)) {
                // 将value转换为大写
                value = value.toUpperCase(Locale.US);
                // A line such as "MemTotal:   2048000 kB" yields "2048000 kB", which upper-cases
                // to "2048000 KB" and becomes 2048000 × 1024 = 2,097,152,000 bytes.
                if (value.endsWith("KB")) {
                    res = parseMemorySize(value, "KB", 1024);
                } else if (value.endsWith("MB")) {
                    res = parseMemorySize(value, "MB", 1048576);
                } else if (value.endsWith("GB")) {
                    res = parseMemorySize(value, "GB", 1073741824);
                } else {
                    res = -1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log("getTotalMemory error=" + e.getMessage());
        }
        return res;
    }

    /**
     * Returns the text after the colon of the first line whose name matches ram exactly. A missing
     * file, no matching line or a read error gives null, and the reader is closed in finally
     * either way.
     */
    private static String readMemInfoValue(File meminfo, String ram) {
        BufferedReader reader = null;
        String value = null;

        if (meminfo.exists()) {
            try {
                reader = new BufferedReader(new FileReader(meminfo), 1024);

                String line = null;

                while ((line = reader.readLine()) != null) {
                    // Splits at the first colon and its surrounding spaces. A limit of 2 keeps any
                    // later colons inside the value.
                    String[] tokens = java.util.regex.Pattern.compile("\\s*:\\s*").split(line, 2);

                    if ((null != tokens) && (tokens.length > 1)) {
                        String name = tokens[0];

                        if (name.equals(ram)) {
                            value = tokens[1];
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    /**
     * Keeps the trimmed text before the unit and multiplies it in long. A non-numeric remainder
     * throws NumberFormatException, which getTotalMemory catches, leaving its result at 0.
     */
    private static long parseMemorySize(String value, String unit, int multiple){
        String tempValue = value.split(unit)[0].trim();
        return Long.parseLong(tempValue) * multiple;
    }

    static AppInfo getAppInfo(Context context) {
        // A missing PackageManager or a failed package lookup returns null.
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Logger.log("getAppInfo pm null, fuck!");
            return null;
        }
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (pi == null) {
            Logger.log("getAppInfo pi null!");
            return null;
        }
        return buildAppInfo(context, pi, pm);
    }

    /**
     * Build App info
     */
    private static AppInfo buildAppInfo(Context context, PackageInfo pi, PackageManager pm) {
        // The name falls back in three steps: the PackageManager label, then the string behind
        // labelRes, then the package name. A missing labelRes resource is caught, so the last
        // fallback still applies.
        if (context == null || pi == null) {
            return null;
        }
        String appId = pi.packageName;
        String version = pi.versionName;
        String appName = pm == null ? null : pm.getApplicationLabel(pi.applicationInfo).toString();
        if (TextUtils.isEmpty(appName)) {
            try {
                appName = context.getResources().getString(pi.applicationInfo.labelRes);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        appName = TextUtils.isEmpty(appName) ? pi.packageName : appName;
        return new AppInfo(appId, appName, version);
    }

    /**
     * Android ID
     */
    static String getAndroidId(Context context) {
        // Any failure reading ANDROID_ID from secure settings is logged and gives null.
        String androidId = null;
        try {
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log("get android id error, e=" + e.getMessage());
        }
        return androidId;
    }
}
