package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat server, in memory: accounts with tokens, teams with members and each
 * account's conversations. Runs and tests fill it with addAccount, addTeam and deliver.
 */
public final class StandInServer {
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Team> TEAMS = new HashMap<>();
    private static final Map<String, Map<String, RecentContact>> CONTACTS = new HashMap<>();

    public static void addAccount(String account, String token) {
        TOKENS.put(account, token);
    }

    public static void addTeam(String tid, String extServer, String... members) {
        TEAMS.put(tid, new Team(tid, extServer, Arrays.asList(members)));
    }

    /** Gives account the message: its conversation with the message's session gets one more unread. */
    public static void deliver(String account, IMMessage message) {
        String key = message.getSessionType() + "/" + message.getSessionId();
        RecentContact old = contactsOf(account).get(key);
        contactsOf(account).put(key, new RecentContact(old == null ? 1 : old.getUnreadCount() + 1));
    }

    /** 200 for the right token, 302 for a wrong one, 404 for an unknown account. */
    public static int checkToken(String account, String token) {
        if (!TOKENS.containsKey(account)) {
            return 404;
        }
        return TOKENS.get(account).equals(token) ? 200 : 302;
    }

    public static Team getTeam(String tid) {
        return TEAMS.get(tid);
    }

    public static RecentContact getRecentContact(String account, String sessionId, SessionTypeEnum type) {
        return contactsOf(account).get(type + "/" + sessionId);
    }

    public static int getTotalUnreadCount(String account) {
        int total = 0;
        for (RecentContact c : contactsOf(account).values()) {
            total += c.getUnreadCount();
        }
        return total;
    }

    private static Map<String, RecentContact> contactsOf(String account) {
        Map<String, RecentContact> contacts = CONTACTS.get(account);
        if (contacts == null) {
            contacts = new HashMap<>();
            CONTACTS.put(account, contacts);
        }
        return contacts;
    }
}
