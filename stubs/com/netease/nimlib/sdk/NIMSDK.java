package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.team.TeamService;

/** Stand-in for the chat SDK: short ways to its services. */
public final class NIMSDK {

    public static TeamService getTeamService() {
        return NIMClient.getService(TeamService.class);
    }
}
