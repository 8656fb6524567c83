package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.List;

/** Stand-in for the chat SDK: a team, its server-side extension JSON and its members. */
public class Team {
    private final String id;
    private final String extServer;
    private final List<String> members;

    public Team(String id, String extServer, List<String> members) {
        this.id = id;
        this.extServer = extServer;
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public String getExtServer() {
        return extServer;
    }

    public List<String> getMembers() {
        return members;
    }

    public boolean isMyTeam() {
        return members.contains(NIMClient.getService(AuthService.class).getAccount());
    }
}
