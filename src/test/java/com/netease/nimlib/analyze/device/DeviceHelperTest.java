/*
 * Checks DeviceHelper under Robolectric: memory, SD card size, locale, time zone and OS in
 * DeviceInfo, the IMEI only with READ_PHONE_STATE granted, and the app id and name from the
 * application.
 */
package com.netease.nimlib.analyze.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "zh-rCN")
    public void deviceInfo() throws Exception {
        // The expected total memory comes from the host's /proc/meminfo MemTotal line with all
        // non-digits stripped, giving kilobytes.
        String kb = null;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemTotal:")) {
                kb = line.replaceAll("\\D", "");
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The expected sdcardSize is the 1000 registered blocks times the shadow's 4096-byte block
        // size, 1000 * 4096.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 5);
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to GMT only around the call and restored right after, so
        // the rest of the run sees the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        DeviceInfo info = DeviceHelper.getDeviceInfo(app);
        TimeZone.setDefault(zone);
        assertEquals(Long.parseLong(kb) * 1024, info.totalMemory);
        assertEquals(1000L * 4096, info.sdcardSize);
        // The zh-rCN qualifier makes the geo field zh_CN.
        assertEquals("zh_CN", info.geo);
        assertEquals("GMT", info.timeZone);
        assertEquals("android", info.os);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed the size drops to 0.
        assertEquals(0, DeviceHelper.getDeviceInfo(app).sdcardSize);
    }

    @Test
    public void nullsAndFallbacks() {
        // A null context and a missing permission both give null.
        assertNull(DeviceHelper.getImei(null));
        assertNull(DeviceHelper.getImei(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device id set on the shadow TelephonyManager is returned once the permission is
        // granted.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("860000000000001");
        assertEquals("860000000000001", DeviceHelper.getImei(app));
        AppInfo appInfo = DeviceHelper.getAppInfo(app);
        assertEquals(app.getPackageName(), appInfo.appId);
        assertEquals(app.getString(app.getApplicationInfo().labelRes), appInfo.appName);
    }
}
