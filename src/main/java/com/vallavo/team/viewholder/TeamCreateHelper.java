/*
 * Creates chat teams through the NIM SDK and opens their sessions, optionally posting one
 * small-course consult card per course. openClassConsultTeam picks a team name from the consult
 * flag and looks it up in TeamDataCache. If a team is found, it sends the cards and opens that
 * session. If none is found, it collects member accounts and calls createTeamWithConsult, whose
 * success callback hands the new team to onTeamCreated to send the cards and post the session
 * opening to the main looper. createTeam2 is a separate path that creates a Normal team and
 * reports success to the caller's callback with null. Each create call shows a progress dialog
 * first, and the SDK callbacks dismiss it.
 */
package com.vallavo.team.viewholder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.UserInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.session.SessionHelper;
import com.vallavo.session.extension.SmallClassConsultAttachment;
import com.vallavo.ui.dialog.DialogMaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamCreateHelper {

    /**
     * Log tag for the create success and failure messages.
     */
    private static final String TAG = TeamCreateHelper.class.getSimpleName();
    /**
     * Not checked against the member list; it is only the format argument of the
     * over_team_member_capacity message shown when a create fails with code 801.
     */
    private static final int memberCapacity = 200;

    /**
     * The callback may be null. Only onSuccess reaches it, with null rather than the team; the
     * failure and exception paths report only through toasts and the log.
     */
    public static void createTeam2(final Context context, final List<String> members,
                                   final boolean isShowSnackBar, final RequestCallback<Void> callback) {
        DialogMaker.showProgressDialog(context, context.getString(R.string.empty), true);

        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        // Only the name field is set here; unlike createTeamWithConsult, no invite mode is given.
        fields.put(TeamFieldEnum.Name, "讨论组");
        //讨论组
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, "", members).setCallback(
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The callback is the raw RequestCallback type, so the result arrives as
                        // Object and is cast to Team.
                        Team team = (Team) o;
                        handleCreated(team);
                    }

                    public void handleCreated(Team team) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(context.getApplicationContext(), R.string.create_team_success,
                                Toast.LENGTH_SHORT).show();
                        if (isShowSnackBar) {
                        }
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        // For example, code 801 shows the capacity message formatted with 200,
                        // while any other code shows the generic failure toast and the code
                        // appears only in the log.
                        if (code == 801) {
                            String based = context.getString(R.string.over_team_member_capacity, memberCapacity);
                            Toast.makeText(context.getApplicationContext(), based, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context.getApplicationContext(), R.string.create_team_failed,
                                    Toast.LENGTH_SHORT).show();
                        }

                        Log.e(TAG, "create team error: " + code);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // An exception only closes the dialog; no toast is shown and the caller's
                        // callback is not called.
                        DialogMaker.dismissProgressDialog();
                    }
                }
        );
    }

    /**
     * 打开班级咨询/未入班咨询讨论组
     *
     * @param consult true 班级咨询， false：未入班咨询
     */
    public static void openClassConsultTeam(Context context, boolean consult, List<UserInfo> userInfoList, ArrayList<SmallCourse> courses) {
        //检测是否已经有对应的对话
        String name = consult? context.getString(R.string.text_team_name_cousult_class):context.getString(R.string.text_team_name_unjoin_class);
        // The first cached team whose name equals the chosen name is taken; TextUtils.equals
        // tolerates null names, and a null list counts as no match.
        List<Team> teamList = TeamDataCache.getInstance().getAllTeams();
        Team team = null;
        if (teamList != null) {
            for (Team t : teamList) {
                if (TextUtils.equals(name, t.getName())) {
                    team = t;
                    break;
                }
            }
        }

        // With no matching team, nothing further happens here; the session is opened only after
        // the SDK reports a successful create. If userInfoList is null, no team is created at all.
        if (team == null) {
            //没有会话
            //创建会话
            if (userInfoList != null) {
                ArrayList<String> memberList =  new ArrayList<String>();
                for (UserInfo userInfo: userInfoList) {
                    // Users with a null or empty account are skipped; duplicate accounts are kept
                    // as they are.
                    if (!TextUtils.isEmpty(userInfo.account)) {
                        memberList.add(userInfo.account);
                    }
                }

                createTeamWithConsult(context, name, memberList, courses);
            }
            // Returning here means the card sending and session opening below run only for a team
            // that already exists.
            return;
        }

        //发出小班课咨询消息
        if (courses != null && courses.size() > 0) {
            for (SmallCourse course: courses) {
                SmallClassConsultAttachment attachment = new SmallClassConsultAttachment(course);
                // One custom message per course, sent in list order to the existing team.
                IMMessage message = MessageBuilder.createCustomMessage(team.getId(), SessionTypeEnum.Team, attachment);
                message.setPushContent("小班课咨询");
                CustomMessageConfig config = new CustomMessageConfig();
                // Unread counting is turned off so these cards do not raise the unread badge.
                config.enableUnreadCount = false;
                config.enableRoute = true;
                message.setConfig(config);
                // The status is set to success before sending.
                message.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
        }
        //打开讨论组对话界面
        SessionHelper.startTeamSession(context, team.getId());
    }

    /**
     * A null or empty name is replaced by a default literal. An Advanced team is created, and on
     * success onTeamCreated dismisses the dialog and carries on with the courses.
     */
    public static void createTeamWithConsult(final Context context, String name
            , List<String> members, final ArrayList<SmallCourse> courses) {
        if (TextUtils.isEmpty(name)) {
            name = "新建讨论组";
        }

        DialogMaker.showProgressDialog(context, context.getString(R.string.empty), true);

        final String teamName = name;
        TeamTypeEnum mType = TeamTypeEnum.Advanced;
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName);
        // NoAuth invite mode lets the listed members be added without having to accept an
        // invitation.
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);

        NIMClient.getService(TeamService.class).createTeam(fields, mType, "", members).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(final Object param) {
                final Team team = (Team) param;
                Log.i(TAG, "create team success, team id =" + team.getId() + ", now begin to update property...");
                onTeamCreated(context, team, courses);
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                String based = null;
                // Three outcomes: 801 uses the member-capacity text with 200, 806 uses
                // over_team_capacity, and any other code, such as 500, shows the failure text
                // followed by ", code=500".
                if (code == 801) {
                    based = context.getString(R.string.over_team_member_capacity, memberCapacity);
                } else if (code == 806) {
                    based = context.getString(R.string.over_team_capacity);
                } else {
                    based = context.getString(R.string.create_team_failed) + ", code=" + code;
                }
                // This toast uses the given context directly, whereas the other toasts use the
                // application context.
                Toast.makeText(context, based, Toast.LENGTH_SHORT).show();

                Log.e(TAG, "create team error: " + code);
            }

            @Override
            public void onException(Throwable throwable) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * A null team is only logged; in that case it returns before any toast, message or session
     * opening.
     */
    private static void onTeamCreated(final Context context, final Team team, final ArrayList<SmallCourse> courses) {
        if (team == null) {
            Log.e(TAG, "onCreateSuccess exception: team is null");
            return;
        }

        Log.i(TAG, "create and update team success");
        DialogMaker.dismissProgressDialog();
        Toast.makeText(context.getApplicationContext(), R.string.create_team_success, Toast.LENGTH_SHORT).show();

        //发出小班课咨询消息
        if (courses != null && courses.size() > 0) {
            for (SmallCourse course: courses) {
                SmallClassConsultAttachment attachment = new SmallClassConsultAttachment(course);
                IMMessage message = MessageBuilder.createCustomMessage(team.getId(), SessionTypeEnum.Team, attachment);
                message.setPushContent("小班课咨询");
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                // Only unread counting is configured here; the existing-team path also sets
                // enableRoute.
                message.setConfig(config);
                message.setStatus(MsgStatusEnum.success);
                // In a newly created team the consult cards are sent to the other members through
                // sendMessage, as in an existing team.
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
        }

        //打开讨论组对话界面
        Handler handler = new Handler(context.getMainLooper());
        // Posted to the context's main looper 50 ms later, so the session opens after this
        // callback returns and after the consult messages above have been passed to sendMessage.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The team id is read from the final team captured when the Runnable was posted.
                SessionHelper.startTeamSession(context, team.getId());
            }
        }, 50);

    }
}
