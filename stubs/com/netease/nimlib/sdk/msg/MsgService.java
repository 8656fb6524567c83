package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** Stand-in for the chat SDK messages: the signed-in account's conversations on the in-memory server. */
public class MsgService {

    public int getTotalUnreadCount() {
        return StandInServer.getTotalUnreadCount(account());
    }

    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return StandInServer.getRecentContact(account(), contactId, sessionType);
    }

    private static String account() {
        return NIMClient.getService(AuthService.class).getAccount();
    }
}
