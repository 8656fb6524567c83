package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.api.NimUIKit;

/** Stand-in for the chat demo's saved sign-in: account and token in the shared preferences "nim_demo". */
public final class Preferences {
    static final String NAME = "nim_demo";

    public static void saveUserAccount(String account) {
        save("account", account);
    }

    public static void saveUserToken(String token) {
        save("token", token);
    }

    private static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    static SharedPreferences prefs() {
        return NimUIKit.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
