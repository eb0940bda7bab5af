// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.bean;

import java.util.ArrayList;

// Whether roll calls are allowed, and the ids of the users who answered.
public class NamedResult {
    private final boolean allowRollcall;
    private final ArrayList<String> userIds;

    public NamedResult(boolean allowRollcall, ArrayList<String> userIds) {
        this.allowRollcall = allowRollcall;
        this.userIds = userIds;
    }

    public boolean isAllowRollcall() {
        return allowRollcall;
    }

}
