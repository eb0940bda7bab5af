/*
 * Orders team members by role through one shared comparator.
 */
package com.vallavo.team.helper;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Comparator;

public class TeamHelper {

    /** The owner first, then the managers, then the other members. */
    public static final Comparator<TeamMember> teamMemberComparator = new Comparator<TeamMember>() {
        @Override
        public int compare(TeamMember a, TeamMember b) {
            return Integer.compare(rank(a), rank(b));
        }

        private int rank(TeamMember m) {
            // Owner ranks 0, Manager 1 and any other type 2. Members of equal role compare as
            // ties, so a stable sort keeps their order.
            return m.getType() == TeamMemberType.Owner ? 0 : m.getType() == TeamMemberType.Manager ? 1 : 2;
        }
    };
}
