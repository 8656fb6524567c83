/*
 * Reads an integer businessType from the JSON in a team's server extension or a user's extension
 * and turns it into one of two large negative codes. It returns -1 when the text is empty, parses
 * to null, or the value falls outside the accepted ranges.
 */
package com.netease.nim.uikit.business.contact.core.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class BusinessHelper {
    // 根据扩展字段中businessType所在的范围返回业务类型，不匹配时返回-1
    public static int getBusiness(Team team) {
        String extServer = team.getExtServer();
        if (TextUtils.isEmpty(extServer)) {
            return -1;
        }
        JSONObject object = JSON.parseObject(extServer);
        if (object == null) {
            return -1;
        }
        // A missing key gives 0, which is outside both ranges and yields -1. For example 14400
        // gives -2147483647, 14550 gives -2147483646, and 14500 falls between the ranges and gives
        // -1.
        int businessType = object.getIntValue("businessType");
        if (businessType < 14340 || businessType > 14499) {
            if (businessType < 14501 || businessType > 14599) {
                return -1;
            } else {
                return -2147483646;
            }
        } else {
            return -2147483647;
        }
    }

    public static int getBusiness(NimUserInfo userInfo) {
        String extension = userInfo.getExtension();
        if (TextUtils.isEmpty(extension)) {
            return -1;
        }
        JSONObject object = JSON.parseObject(extension);
        if (object == null) {
            return -1;
        }
        // For users any value from 1 upward gives -2147483646, the same code as the team's upper
        // range. Zero, a missing key or a negative value gives -1.
        int businessType = object.getIntValue("businessType");
        if (businessType < 1) {
            return -1;
        } else {
            return -2147483646;
        }
    }
}
