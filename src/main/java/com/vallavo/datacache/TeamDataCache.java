/*
 * Caches the user's teams by team id and, per team, their members by account. The data comes from
 * blocking queries of the IM team service and from an asynchronous member list fetch. getAllTeams
 * rebuilds the team map, getTeamById and getTeamName read it and fill gaps, and buildCache reloads
 * it and notifies the observers. Member nicks are known only for teams whose member list has been
 * fetched.
 */
package com.vallavo.datacache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teams the user is in and their members, loaded from the team service.
 */
public class TeamDataCache {

    public interface TeamDataChangedObserver {
        void onTeamsChanged(List<Team> teams);

        void onTeamChanged(Team team);
    }

    private static final TeamDataCache instance = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return instance;
    }

    private final Map<String, Team> id2TeamMap = new HashMap<>();
    private final Map<String, Map<String, TeamMember>> teamMemberCache = new HashMap<>();
    private final List<TeamDataChangedObserver> observers = new ArrayList<>();

    void buildCache() {
        List<Team> teams = getAllTeams();
        // Iterates a copy, so an observer may unregister during its own callback without
        // disturbing the loop.
        for (TeamDataChangedObserver o : new ArrayList<>(observers)) {
            o.onTeamsChanged(teams);
        }
    }

    void clear() {
        id2TeamMap.clear();
        teamMemberCache.clear();
    }

    /** The teams the user is in now, as the team service knows them. */
    public List<Team> getAllTeams() {
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        // Cleared before refilling, so teams the service no longer returns are dropped; a null
        // result leaves the map, and so the returned list, empty.
        id2TeamMap.clear();
        if (teams != null) {
            for (Team t : teams) {
                id2TeamMap.put(t.getId(), t);
            }
        }
        // A new list in HashMap order, not in the order the service returned.
        return new ArrayList<>(id2TeamMap.values());
    }

    public Team getTeamById(String teamId) {
        Team team = id2TeamMap.get(teamId);
        if (team == null) {
            // Only ids missing from the map are queried; a null result is not cached, so an
            // unknown id is queried again on each call.
            team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
            if (team != null) {
                id2TeamMap.put(teamId, team);
            }
        }
        return team;
    }

    public String getTeamName(String teamId) {
        Team team = getTeamById(teamId);
        // Falls back to teamId when no team is found, and to the team's own id when its name is
        // null or empty.
        return team == null ? teamId : TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName();
    }

    public void fetchTeamMemberList(final String teamId, final SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                // Success needs code 200 and a non-null list; on failure the team's earlier member
                // map stays, and the callback still runs, possibly with null members.
                boolean success = code == 200 && members != null;
                if (success) {
                    Map<String, TeamMember> map = new HashMap<>();
                    for (TeamMember m : members) {
                        map.put(m.getAccount(), m);
                    }
                    // Replaces the team's whole map, so members who left disappear; with a
                    // duplicate account the later entry wins.
                    teamMemberCache.put(teamId, map);
                }
                callback.onResult(success, members);
            }
        });
    }

    /** The member's team nick, else the user's display name. */
    public String getTeamMemberDisplayName(String teamId, String account) {
        Map<String, TeamMember> members = teamMemberCache.get(teamId);
        TeamMember member = members == null ? null : members.get(account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(account);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        observers.remove(o);
    }
}
