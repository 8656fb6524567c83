/*
 * Classifies the active connection and reads the wifi network name from platform managers.
 * getNetworkType checks connectivity first, then wifi, and only then maps the cellular subtype to
 * a generation label. getWifiName normalises the raw SSID that the wifi manager reports. Both
 * return a string in every case, either empty or one of the fixed labels, so callers can compare
 * results directly.
 */
package bar.foo.hjl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * "disconnect", "wifi", or the mobile kind: "2G", "3G", "4G", "5G" or "mobile".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network and one that exists but is not yet connected both count as
        // disconnected.
        if (info == null || !info.isConnected()) {
            return "disconnect";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Every connected non-wifi network reaches this switch, so any subtype not listed here,
        // including an unknown one, falls to the generic mobile label.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "mobile";
        }
    }

    /**
     * The connected wifi's SSID without quotes, or "" when unknown.
     */
    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info != null ? info.getSSID() : null;
        // The platform reports this placeholder instead of a name when the SSID can't be read, so
        // it is mapped to the empty string just like a missing one.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // getSSID may wrap the name in double quotes, so "Home" becomes Home. The length check
        // keeps a lone quote character from reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
