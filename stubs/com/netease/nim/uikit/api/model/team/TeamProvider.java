package com.netease.nim.uikit.api.model.team;

import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the chat UI kit's team cache: knows a team once it is fetched from the in-memory server. */
public class TeamProvider {
    private final Map<String, Team> teams = new HashMap<>();

    public Team getTeamById(String tid) {
        return teams.get(tid);
    }

    /** Answers on the main thread; fails with 404 for an unknown team. */
    public void fetchTeamById(String tid, SimpleCallback<Team> callback) {
        Team team = StandInServer.getTeam(tid);
        if (team != null) {
            teams.put(tid, team);
        }
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onResult(team != null, team, team != null ? 200 : 404));
    }
}
