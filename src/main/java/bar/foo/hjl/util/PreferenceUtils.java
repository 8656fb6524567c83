/*
 * Static helpers that store, read and remove string values; each call fetches the default
 * preferences of App.getContext() again.
 */
package bar.foo.hjl.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import bar.foo.hjl.App;

/**
 * String values in the app's default shared preferences.
 */
public class PreferenceUtils {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background but updates memory at once, so a following
        // getString sees the value.
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
