package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat server, in memory: accounts with tokens, teams with members and each
 * account's conversations with their messages. Runs and tests fill it with addAccount, addTeam and deliver.
 */
public final class StandInServer {
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Team> TEAMS = new HashMap<>();
    private static final Map<String, Map<String, RecentContact>> CONTACTS = new HashMap<>();
    private static final Map<String, List<IMMessage>> MESSAGES = new HashMap<>();
    private static MsgAttachmentParser attachmentParser;

    public static void addAccount(String account, String token) {
        TOKENS.put(account, token);
    }

    public static void addTeam(String tid, String extServer, String... members) {
        TEAMS.put(tid, new Team(tid, extServer, Arrays.asList(members)));
    }

    public static void setAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /** Gives account a message whose attachment is JSON, read by the app's registered parser. */
    public static void deliver(String account, String sessionId, SessionTypeEnum type, String attachJson) {
        deliver(account, new IMMessage(sessionId, type, attachmentParser.parse(attachJson)));
    }

    /** Gives account the message: its conversation with the message's session keeps it and gets one more unread. */
    public static void deliver(String account, IMMessage message) {
        String key = message.getSessionType() + "/" + message.getSessionId();
        RecentContact old = contactsOf(account).get(key);
        contactsOf(account).put(key, new RecentContact(old == null ? 1 : old.getUnreadCount() + 1));
        getMessages(account, message.getSessionId(), message.getSessionType()).add(message);
    }

    /** Keeps the message in the sender's conversation and delivers it to the friend or the team's other members. */
    public static void send(String account, IMMessage message) {
        getMessages(account, message.getSessionId(), message.getSessionType()).add(message);
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            deliver(message.getSessionId(), new IMMessage(account, SessionTypeEnum.P2P, message.getContent(), message.getAttachment()));
            return;
        }
        for (String member : TEAMS.get(message.getSessionId()).getMembers()) {
            if (!member.equals(account)) {
                deliver(member, message);
            }
        }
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

    /** The conversation's messages, oldest first. */
    public static List<IMMessage> getMessages(String account, String sessionId, SessionTypeEnum type) {
        String key = account + "/" + type + "/" + sessionId;
        if (!MESSAGES.containsKey(key)) {
            MESSAGES.put(key, new ArrayList<>());
        }
        return MESSAGES.get(key);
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
