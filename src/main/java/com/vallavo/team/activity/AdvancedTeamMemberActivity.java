/*
 * Shows a discussion group's info screen: its name, announcement, a mute switch, a grid of members
 * and a quit button. onCreate fixes the call order: views first, then the group id from the
 * intent, cached team info, the member lists and adapter, the grid bound to that adapter, the
 * user-info observer, and an asynchronous member fetch. When the fetch returns, the members are
 * sorted and the owner and manager roles are worked out again, and the adapter's item list is
 * rebuilt in place. Quitting goes through a confirmation dialog and a server request whose reply
 * codes reach onUpdate and are then handled on the handler.
 */
package com.vallavo.team.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.IMStudentDetailActivity;
import com.telradex.cuotiben.activity.IMTeacherDetailActivity;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqQuitTeam;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.vallavo.common.adapter.TAdapterDelegate;
import com.vallavo.common.adapter.TViewHolder;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.datacache.SimpleCallback;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.team.adapter.TeamMemberAdapter;
import com.vallavo.team.helper.AnnouncementHelper;
import com.vallavo.team.helper.TeamHelper;
import com.vallavo.team.model.Announcement;
import com.vallavo.team.ui.TeamInfoGridView;
import com.vallavo.team.viewholder.TeamMemberHolder;
import com.vallavo.ui.widget.SwitchButton;
import com.vallavo.uinfo.UserInfoHelper;
import com.vallavo.uinfo.UserInfoObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 讨论组成员列表
 */
public class AdvancedTeamMemberActivity extends BaseActivity implements TAdapterDelegate, TeamMemberAdapter.AddMemberCallback, TeamMemberAdapter.RemoveMemberCallback, TeamMemberHolder.TeamMemberHolderEventListener {

    /**
     * Intent key for the group id; start writes it and parseIntentData reads it back.
     */
    private static final String EXTRA_ID = "EXTRA_ID";

    public static final String EXTRA_DATA = "EXTRA_DATA";

    private TextView titleView;
    private TextView backView;

    // data
    private String teamId; // 讨论组id
    /**
     * Built in initMemberList and passed to the grid in initMemberGrid, so onCreate must create it
     * first.
     */
    private TeamMemberAdapter memberAdapter;
    /**
     * Accounts of the members list in the same sorted order; rebuilt on each refresh and used both
     * to skip duplicate accounts and to build the grid items.
     */
    private List<String> memberAccounts;
    private List<TeamMember> members;
    /**
     * The same list instance the adapter holds, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the grid.
     */
    private List<TeamMemberAdapter.TeamMemberItem> memberItems;
    /**
     * Starts as the team creator from the cache, and is replaced by the current account if the
     * member list reports this user as Owner.
     */
    private String ownerAccount; // 群主帐号
    private List<String> managerAccounts; // 所有管理员帐号
    /**
     * Only assigned in initData, the last step of onCreate; the quit dialog reads pupilId from it.
     */
    private UserInfo userInfo;

    // state
    private boolean isOwner = false; // 是否是群主
    /**
     * Only ever set to true, during a refresh when the current account has the Manager type;
     * nothing here resets it.
     */
    private boolean isManager = false;

    // modify
    private boolean membersChanged = false;  // 成员或管理员有变更

    @Override
    public void initView() {
        // Must run before loadTeamInfo, which writes to teamNameView and muteSwitch.
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("讨论组信息");

        backView = (TextView) findViewById(R.id.btn_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        teamNameView = (TextView) findViewById(R.id.team_name);//讨论组名称
        quitTeamView = (TextView) findViewById(R.id.tv_quit_team);//退出按钮
        quitTeamView.setOnClickListener(this);
        findViewById(R.id.team_announce_layout).setOnClickListener(this);

        announcementView = (TextView) findViewById(R.id.team_announce_tv);//讨论组公告

        muteSwitch = (SwitchButton) findViewById(R.id.setting_item_toggle);
        // muteChangedListener is a field initializer, so it is already set when initView runs
        // during onCreate.
        muteSwitch.setOnChangedListener(muteChangedListener);

    }

    @Override
    public void initData() {
        // Runs after requestMembers, so userInfo stays null until the end of onCreate.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
    }

    /**
     * Opened for a result: the caller gets RESULT_OK after a successful quit, and its requestCode
     * comes back with it.
     */
    public static void start(Activity context, String teamId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ID, teamId);
        intent.setClass(context, AdvancedTeamMemberActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_member_grid_layout);
        // initMemberList must come before initMemberGrid, which calls setAdapter on memberAdapter.
        // Both must come before requestMembers, whose callback writes into those lists.
        initView();
        parseIntentData();//从intent解析讨论组id
        loadTeamInfo();//加载讨论组信息
        initMemberList();//初始化讨论组成员列表
        initMemberGrid();//动态创建讨论组成员列表
        toggleUserInfoObserver(true);//设置用户资料的监听
        requestMembers();//请求讨论组成员
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same observer instance that onCreate registered.
        toggleUserInfoObserver(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * ************************************* 初始化 **********************************
     */
    private void parseIntentData() {
        this.teamId = getIntent().getStringExtra(EXTRA_ID); // 讨论组id
    }

    private void loadTeamInfo() {
        Log.debug("AdvancedTeamMemberActivity--loadTeamInfo--teamId=" + teamId);
        // With no group id, the name and mute switch keep their layout defaults.
        if (!TextUtils.isEmpty(teamId)) {
            Team team = TeamDataCache.getInstance().getTeamById(teamId);
            if (team != null) {
                ownerAccount = team.getCreator();
                teamNameView.setText(team.getName());

                Log.debug("------team.mute() 1 = " + team.mute());
                muteSwitch.setChecked(team.mute());
            }
            // Runs even when the team is not cached, so the cache's name lookup replaces the name
            // set just above.
            teamNameView.setText(TeamDataCache.getInstance().getTeamName(teamId));
        }
    }

    private TextView teamNameView; // 讨论组名字


    private TextView quitTeamView; // 退出讨论组按钮
    private TextView announcementView; // 讨论组公告

    private SwitchButton muteSwitch; // 讨论组消息提醒开关

    private void initMemberGrid() {
        TeamInfoGridView teamInfoGridView = (TeamInfoGridView) findViewById(R.id.team_member_grid);
        teamInfoGridView.setSelector(R.color.transparent);
        teamInfoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is refreshed once scrolling stops, so item views are updated after
                // each scroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        teamInfoGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts in delete mode, the grid goes back to normal mode and the
                // event is consumed. In every other case false is returned and the grid handles
                // the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && memberAdapter.getMode() == TeamMemberAdapter.Mode.DELETE) {
                    // 在删除群成员模式时，点击空白处退出删除模式
                    memberAdapter.setMode(TeamMemberAdapter.Mode.NORMAL);
                    memberAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        teamInfoGridView.setAdapter(memberAdapter);
    }

    private void initMemberList() {
        memberAccounts = new ArrayList<String>();
        members = new ArrayList<TeamMember>();
        memberItems = new ArrayList<TeamMemberAdapter.TeamMemberItem>();
        managerAccounts = new ArrayList<String>();
        // This activity is passed as the view-type delegate and as both the add and remove
        // callbacks.
        memberAdapter = new TeamMemberAdapter(this, memberItems, this, this, this);
        memberAdapter.setEventListener(this);
    }

    /**
     * Ignores null or empty results so a bad fetch does not clear the grid. Otherwise the current
     * members are replaced (notify is true).
     */
    private void updateMembers(List<TeamMember> members) {
        if (members == null) {
            return;
        }

        if (members.isEmpty()) {
            return;
        }

        refreshMembers(members, true);
    }

    /**
     * With notify true the old members and accounts are cleared first, so m replaces them. With
     * notify false and members already present, only accounts missing from memberAccounts are
     * added: existing [a, b] with incoming [b, c] gives [a, b, c] before sorting. On an empty
     * members list, m is added whole, so duplicates inside m itself are kept.
     */
    private void refreshMembers(List<TeamMember> m, boolean notify) {
        if (m == null || m.isEmpty()) {
            return;
        }

        if (notify) {
            members.clear();
            memberAccounts.clear();
        }

        if (members.isEmpty()) {
            members.addAll(m);
        } else {
            for (TeamMember member : m) {
                if (!memberAccounts.contains(member.getAccount())) {
                    members.add(member);
                }
            }
        }
        // Sorting comes before the rebuild below, so memberAccounts, and with it the grid order,
        // follows the comparator.
        Collections.sort(members, TeamHelper.teamMemberComparator);

        // Both lists are rebuilt from scratch so that accounts and managers removed from the
        // member list do not linger.
        memberAccounts.clear();
        managerAccounts.clear();
        for (TeamMember member : members) {
            recordManager(member);
            // Compares each member with the logged-in account to set this user's own role flags.
            if (member.getAccount().equals(NimUIKit.getAccount())) {
                if (member.getType() == TeamMemberType.Manager) {
                    isManager = true;
                } else if (member.getType() == TeamMemberType.Owner) {
                    isOwner = true;
                    ownerAccount = NimUIKit.getAccount();
                }
            }

            memberAccounts.add(member.getAccount());
        }

        refreshMemberItems();
    }

    private void recordManager(TeamMember m) {
        if (m.getType() == TeamMemberType.Manager) {
            managerAccounts.add(m.getAccount());
        }
    }

    /**
     * When members is empty the existing items are left untouched. Otherwise there is one NORMAL
     * item per account, in the sorted order of memberAccounts.
     */
    private void refreshMemberItems() {
        if (members.size() > 0) {
            memberItems.clear();
            for (String a : memberAccounts) {
                memberItems.add(new TeamMemberAdapter.TeamMemberItem(
                        TeamMemberAdapter.TeamMemberItemTag.NORMAL, teamId, a, getMemberTag(a)));
            }

            memberAdapter.notifyDataSetChanged();
        }
    }

    private String getMemberTag(String account) {
        // The owner check wins: an account that is both owner and in managerAccounts gets "owner".
        // Plain members get null.
        return TextUtils.equals(ownerAccount, account) ? "owner" : managerAccounts
                .contains(account) ? "admin" : null;
    }

    @Override
    public void onAddMember() {
    }

    @Override
    public void onRemoveMember(String account) {
    }

    // 讨论组公告
    private void updateAnnouncement(String a) {
        // Picks the latest announcement from the team's raw announcement string. When none is
        // found the text is cleared rather than left stale.
        Announcement item = AnnouncementHelper.getLastAnnouncement(teamId, a);
        if (item == null) {
            announcementView.setText("");
        } else {
            announcementView.setText(item.getContent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // update announcement from cache
        Team t = TeamDataCache.getInstance().getTeamById(teamId);
        // Re-reads the cached team on every resume, so returning from the announcement screen
        // shows the cache's current text.
        if (t != null) {
            updateAnnouncement(t.getAnnouncement());
        }
    }

    /**
     * Only a successful, non-empty result reaches updateMembers. A failure only logs and leaves
     * the grid as it was.
     */
    private void requestMembers() {
        // 请求群成员
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {

            @Override
            public void onResult(boolean success, List<TeamMember> members) {
                Log.debug("AdvancedTeamMemberActivity--requestData--success=" + success + ",members=" + members);
                if (success && members != null) {
                    if (!members.isEmpty()) {
                        for (TeamMember m : members) {
                            Log.debug("AdvancedTeamMemberActivity--requestData--getTeamNick=" + m.getTeamNick() + ",getAccount=" + m.getAccount());
                        }
                        updateMembers(members);
                    }
                }
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        // A single view type, matching the holder class returned for every position.
        return 1; // TeamMemberHolder
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return TeamMemberHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        // No grid item is enabled as a list item. Taps reach this activity through
        // onHeadImageViewClick instead.
        return false;
    }

    @Override
    public void onHeadImageViewClick(String account) {
        Log.debug("onHeadImageViewClick account=" + account);
        if (!TextUtils.isEmpty(account)) {
            // The account prefix picks the screen: accounts starting with "student" open the
            // student detail screen, and all others open the teacher detail screen.
            if (account.startsWith("student")) {
                IMStudentDetailActivity.start(this, account);
            } else {
                IMTeacherDetailActivity.start(this, account);

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void removeMemberItem(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        for (TeamMemberAdapter.TeamMemberItem item : memberItems) {
            if (item.getAccount() != null && item.getAccount().equals(account)) {
                memberItems.remove(item);
                membersChanged = true;
                break;
            }
        }
        memberAdapter.notifyDataSetChanged();
    }

    private void setManagerState(boolean isManager, String account) {
        if (isManager) {
            if (!managerAccounts.contains(account)) {
                managerAccounts.add(account);
                membersChanged = true;
                refreshMemberItems();
            }
        } else {
            if (managerAccounts.contains(account)) {
                managerAccounts.remove(account);
                membersChanged = true;
                refreshMemberItems();
            }
        }
    }

    private UserInfoObservable.UserInfoObserver userInfoObserver;

    private void toggleUserInfoObserver(boolean on) {
        if (on) {
            // The observer is created once and reused, so unregistering in onDestroy passes the
            // same instance that was registered.
            if (userInfoObserver == null) {
                userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                    @Override
                    public void onUserInfoChanged(List<String> accounts) {
                        // Redraws the whole grid whichever accounts changed, so names and avatars
                        // show the new user info.
                        memberAdapter.notifyDataSetChanged();
                    }
                };
            }
            UserInfoHelper.registerObserver(userInfoObserver);
        } else {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    /**
     * Copies the new state onto the switch and sends it to the messaging SDK's muteTeam for this
     * group.
     */
    private SwitchButton.OnChangedListener muteChangedListener =
            new SwitchButton.OnChangedListener() {
                @Override
                public void onChanged(View v, boolean checkState) {
                    muteSwitch.setChecked(checkState);
                    NIMClient.getService(TeamService.class).muteTeam(teamId, checkState);
                }
            };

    @Override
    public void onClick(View v) {
        // The back and quit buttons and the announcement row all use this activity as their click
        // listener.
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.team_announce_layout) {
            AdvancedTeamAnnounceActivity.start(this, teamId);
        } else if (i == R.id.tv_quit_team) {
            showQuitDialog();
        }
    }

    /**
     * ************************** 退群 ******************************
     */
    private void showQuitDialog() {
        // Cancel does nothing. OK sends the quit request, and the result arrives later through
        // onUpdate.
        new CustomAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定退出该讨论组？")
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Disabled to stop repeat requests; only the failure path (code 244)
                        // re-enables it.
                        quitTeamView.setClickable(false);
                        // Sends the user's pupilId, the role "student", an empty string and the
                        // group id. addReqListenser registers this activity for the reply.
                        ReqQuitTeam der = new ReqQuitTeam(userInfo.pupilId, "student", "", teamId);
                        AdvancedTeamMemberActivity.this.addReqListenser(der, AdvancedTeamMemberActivity.this);
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }


    private void quitTeam() {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                onTeamQueried(team);
            }

            public void onTeamQueried(Team team) {
                setResult(RESULT_OK);
                finish();
                Toast.makeText(AdvancedTeamMemberActivity.this, R.string.quit_team_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code) {
                quitTeamView.setClickable(true);
                Toast.makeText(AdvancedTeamMemberActivity.this, String.format(getString(R.string.quit_team_failed), code), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {
                quitTeamView.setClickable(true);
                Toast.makeText(AdvancedTeamMemberActivity.this, R.string.quit_team_exception, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // MessageHandler for Server API
    @Override
    public void onUpdate(int code, Request baseRq) {
        // Forwards codes 243 to 246 to the handler as message codes; all other codes are dropped.
        switch (code) {
            case 243:
                handler.sendEmptyMessage(243);
                break;
            case 244:
                handler.sendEmptyMessage(244);
                break;
            case 245:
                handler.sendEmptyMessage(245);
                break;
            case 246:
                handler.sendEmptyMessage(246);
                break;
            default:
                break;
        }
    }

    /**
     * Created without a Looper argument during construction, so it runs on the thread that built
     * the activity. Only 243 (treated as success) and 244 (treated as failure) are acted on; 245
     * and 246 reach default and do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 243:
                    // RESULT_OK tells the caller of start that the user has left the group.
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(AdvancedTeamMemberActivity.this, "退群成功", Toast.LENGTH_SHORT).show();
                    break;
                case 244:
                    quitTeamView.setClickable(true);
                    Toast.makeText(AdvancedTeamMemberActivity.this, "退群失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
