/*
 * Feeds team grid items to TAdapter and holds the state that its holders read when a tap happens:
 * the current mode and two callbacks, one for the add cell and one for removing an account.
 * TeamMemberHolder, not this adapter, picks which one to call. An item tagged ADD calls
 * onAddMember in any mode, and other items call onRemoveMember only in DELETE mode.
 */
package com.vallavo.team.adapter;

import android.content.Context;

import com.vallavo.common.adapter.TAdapter;
import com.vallavo.common.adapter.TAdapterDelegate;

import java.util.List;

/**
 * The members of a team in a grid. In DELETE mode a tap on a member removes it.
 */
public class TeamMemberAdapter extends TAdapter<TeamMemberAdapter.TeamMemberItem> {

    /**
     * Read by the holder on each tap, not when a row is bound.
     */
    public enum Mode {
        NORMAL,
        DELETE
    }

    /**
     * ADD marks the grid cell that asks for a new member; TeamMemberHolder checks it before the
     * mode.
     */
    public enum TeamMemberItemTag {
        NORMAL,
        ADD
    }

    public interface AddMemberCallback {
        void onAddMember();
    }

    public interface RemoveMemberCallback {
        void onRemoveMember(String account);
    }

    /**
     * All fields are final, so a change of role or account needs a new item in the list.
     */
    public static class TeamMemberItem {
        private final TeamMemberItemTag tag;
        private final String tid;
        private final String account;
        private final String desc;

        public TeamMemberItem(TeamMemberItemTag tag, String tid, String account, String desc) {
            this.tag = tag;
            this.tid = tid;
            this.account = account;
            this.desc = desc;
        }

        public TeamMemberItemTag getTag() {
            return tag;
        }

        public String getTid() {
            return tid;
        }

        public String getAccount() {
            return account;
        }

        /** "owner", "admin", or null for other members. */
        public String getDesc() {
            return desc;
        }
    }

    /**
     * Starts as NORMAL. setMode only stores the value, and TeamMemberHolder reads it at tap time,
     * so the change applies to the next tap without a rebind.
     */
    private Mode mode = Mode.NORMAL;
    /**
     * The holder calls both callbacks without a null check, so each must be given whenever an ADD
     * cell or DELETE mode can occur.
     */
    private final AddMemberCallback addMemberCallback;
    private final RemoveMemberCallback removeMemberCallback;

    public TeamMemberAdapter(Context context, List<TeamMemberItem> items, TAdapterDelegate delegate,
                             AddMemberCallback addMemberCallback, RemoveMemberCallback removeMemberCallback) {
        super(context, items, delegate);
        this.addMemberCallback = addMemberCallback;
        this.removeMemberCallback = removeMemberCallback;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public AddMemberCallback getAddMemberCallback() {
        return addMemberCallback;
    }

    public RemoveMemberCallback getRemoveMemberCallback() {
        return removeMemberCallback;
    }
}
