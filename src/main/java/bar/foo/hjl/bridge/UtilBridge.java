/*
 * Passes page preference calls straight to PreferenceUtils; getPref asks for an empty string as
 * the default for a missing key.
 */
package bar.foo.hjl.bridge;

import bar.foo.hjl.util.PreferenceUtils;

class UtilBridge {

    UtilBridge(BridgeHost host) {
    }

    void putPref(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    String getPref(String key) {
        return PreferenceUtils.getString(key, "");
    }

    void removePref(String key) {
        PreferenceUtils.remove(key);
    }
}
