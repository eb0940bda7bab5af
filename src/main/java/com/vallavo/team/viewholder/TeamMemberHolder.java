/*
 * Draws one grid cell from a TeamMemberItem and routes taps on its avatar. The adapter is fetched
 * at bind time, but its mode and callbacks are read only when a tap happens, so a mode change
 * takes effect without a rebind. The add cell wins over delete mode; otherwise delete mode removes
 * the account and normal mode passes it to the adapter's event listener.
 */
package com.vallavo.team.viewholder;

import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.vallavo.common.adapter.TViewHolder;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.team.adapter.TeamMemberAdapter;
import com.vallavo.ui.imageview.HeadImageView;

/**
 * A member in the team grid: avatar, name and owner/admin tag. A tap on the avatar goes to the
 * listener; in delete mode it removes the member, in add mode it adds one.
 */
public class TeamMemberHolder extends TViewHolder {

    /**
     * The adapter's event listener must implement this: a tap in NORMAL mode casts it and passes
     * the account.
     */
    public interface TeamMemberHolderEventListener {
        void onHeadImageViewClick(String account);
    }

    private HeadImageView headImageView;
    private TextView nameTextView;
    private TextView tagTextView;

    @Override
    protected int getResId() {
        return R.layout.nim_team_member_item;
    }

    @Override
    protected void inflate() {
        headImageView = findView(R.id.imageViewHeader);
        nameTextView = findView(R.id.textViewName);
        tagTextView = findView(R.id.textViewTag);
    }

    @Override
    protected void bindData(Object item) {
        final TeamMemberAdapter.TeamMemberItem member = (TeamMemberAdapter.TeamMemberItem) item;
        // The cast requires this holder to sit in a TeamMemberAdapter.
        final TeamMemberAdapter adapter = (TeamMemberAdapter) getAdapter();
        headImageView.loadBuddyAvatar(member.getAccount());
        nameTextView.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount()));
        // A null desc hides the tag. Any non-null value other than "owner", e.g. "admin", shows
        // 管理员.
        tagTextView.setVisibility(member.getDesc() == null ? View.GONE : View.VISIBLE);
        tagTextView.setText("owner".equals(member.getDesc()) ? "群主" : "管理员");
        // Each bind sets a new listener that replaces the one from the member this view showed
        // before, so a recycled view acts on its current member.
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ADD check comes first, so the add cell calls onAddMember even in DELETE mode
                // instead of removing an account.
                if (member.getTag() == TeamMemberAdapter.TeamMemberItemTag.ADD) {
                    adapter.getAddMemberCallback().onAddMember();
                } else if (adapter.getMode() == TeamMemberAdapter.Mode.DELETE) {
                    adapter.getRemoveMemberCallback().onRemoveMember(member.getAccount());
                } else {
                    ((TeamMemberHolderEventListener) adapter.getEventListener()).onHeadImageViewClick(member.getAccount());
                }
            }
        });
    }
}
