package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chat SDK team service over the in-memory server. */
public class TeamService {

    /** Members with no unread message in the team have read it; fails with 404 outside a known team. */
    public InvocationFuture<TeamMsgAckInfo> fetchTeamMessageReceiptDetail(IMMessage message) {
        // Read means no unread message in the team at all, not a receipt for this message as in
        // the SDK.
        Team team = message.getSessionType() == SessionTypeEnum.Team ? StandInServer.getTeam(message.getSessionId()) : null;
        if (team == null) {
            return InvocationFuture.failed(404);
        }
        List<String> ack = new ArrayList<>();
        List<String> unAck = new ArrayList<>();
        for (String member : team.getMembers()) {
            RecentContact c = StandInServer.getRecentContact(member, team.getId(), SessionTypeEnum.Team);
            (c != null && c.getUnreadCount() > 0 ? unAck : ack).add(member);
        }
        return InvocationFuture.success(new TeamMsgAckInfo(ack, unAck));
    }
}
