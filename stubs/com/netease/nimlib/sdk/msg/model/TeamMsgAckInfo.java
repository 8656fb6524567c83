package com.netease.nimlib.sdk.msg.model;

import java.util.List;

/** Stand-in for the chat SDK: which team members have read a team message and which have not. */
public class TeamMsgAckInfo {
    private final List<String> ackAccounts;
    private final List<String> unAckAccounts;

    /**
     * No getters here, unlike the SDK class.
     */
    public TeamMsgAckInfo(List<String> ackAccounts, List<String> unAckAccounts) {
        this.ackAccounts = ackAccounts;
        this.unAckAccounts = unAckAccounts;
    }
}
