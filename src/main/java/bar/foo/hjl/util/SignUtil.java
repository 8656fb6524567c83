/*
 * Signs a parameter map. It joins the map's values in ascending key order, appends a fixed suffix
 * and returns the MD5 digest as 32 lowercase hex characters.
 */
package bar.foo.hjl.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    public static String sign(Map<String, String> values) {
        // The TreeMap sorts the keys, so the signature does not depend on the input map's
        // iteration order; only values, not keys, enter the signed text.
        TreeMap<String, String> paramMap = new TreeMap<>(values);
        StringBuilder signText = new StringBuilder();
        for (String key : paramMap.keySet())
            signText.append(paramMap.get(key));
        // The appended suffix makes the text non-empty, so md5 never takes its empty-input branch
        // from here.
        signText.append("SIGN_SALT_PLACEHOLDER").append("Android");
        return md5(signText.toString());
    }

    private static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps signed bytes to 0-255, and one-digit results get a
                // leading zero, so byte 0x0a becomes "0a" and each byte adds exactly two
                // characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    result.append("0");
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
