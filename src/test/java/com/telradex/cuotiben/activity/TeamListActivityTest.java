/*
 * Exercises team screens against the backend from BackendTestBase with Conscrypt off, and each
 * test logs in as a numbered user through logIn. One test finds the first contact row in the team
 * list and checks that it opens the chat for team 10001. Another rebuilds the chat and expects one
 * message view. A third opens a second team's chat on top of an open one: it is delivered through
 * newIntent to the same activity, and the title, message target, member screen and stored intent
 * must all follow the new team. The last leaves team 10001 and checks the toast and the local team
 * list.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.session.activity.TeamMessageActivity;
import com.vallavo.team.activity.AdvancedTeamMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The class team the server keeps the pupil in: listed, opened as a chat, and left. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TeamListActivityTest extends BackendTestBase {

    @Test
    public void teamListOpensTheTeamsChat() {
        logIn(2);
        TeamListActivity screen = Robolectric.buildActivity(TeamListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.group_list);
        // Rows that are not ContactItem, such as section headers, are skipped. The loop relies on
        // the list holding a contact row.
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof ContactItem)) {
            row++;
        }
        assertEquals("初二(1)班数学群", ((ContactItem) list.getAdapter().getItem(row)).getContact().getDisplayName());

        // With no view, both the position and the id are the row index.
        list.performItemClick(null, row, row);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The team id travels in the "account" extra.
        assertEquals("10001", chat.getStringExtra("account"));
    }

    @Test
    public void teamChatRecreatedShowsOneMessageList() {
        logIn(2);
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class,
                new Intent().putExtra("account", "10001")).setup().recreate().get();
        // Exactly one child in the fragment container means the rebuild did not stack a second
        // message view.
        assertEquals(1, ((android.view.ViewGroup) chat.findViewById(R.id.ll_message_fragment)).getChildCount());
    }

    @Test
    public void teamChatOnTopOpensAnotherTeamsChat() {
        logIn(2);
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "讨论组");
        // A normal team named 讨论组 is created with no members. Its id is then found by name in the
        // blocking team query, and the last match wins.
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, "", new ArrayList<String>());
        String other = null;
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            other = "讨论组".equals(team.getName()) ? team.getId() : other;
        }
        ActivityController<TeamMessageActivity> controller = Robolectric.buildActivity(TeamMessageActivity.class,
                new Intent().putExtra("account", "10001")).setup();
        // The start comes from the open chat, and the captured intent is handed to the same
        // controller through newIntent instead of building a new activity.
        TeamMessageActivity.start(controller.get(), other, null, null);
        TeamMessageActivity chat = controller.newIntent(shadowOf(controller.get()).getNextStartedActivity()).get();

        assertEquals("讨论组", ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("你好");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.messageListView);
        // The last adapter item is the message just sent, and it must belong to the other team's
        // session.
        assertEquals(other, ((IMMessage) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1)).getSessionId());
        chat.findViewById(R.id.btn_message).performClick();
        // The member screen must open for the new team's id, not for 10001.
        assertEquals(other, shadowOf(chat).getNextStartedActivityForResult().intent.getStringExtra("EXTRA_ID"));
        assertEquals(other, chat.getIntent().getStringExtra("account")); // what a relaunch (rotation) reads again
    }

    @Test
    public void leavingATeamTellsTheServer() throws Exception {
        logIn(3);
        final AdvancedTeamMemberActivity screen = Robolectric.buildActivity(AdvancedTeamMemberActivity.class,
                new Intent().putExtra("EXTRA_ID", "10001")).setup().get();
        screen.findViewById(R.id.tv_quit_team).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The screen finishes once the server has accepted the leave.
        await(screen::isFinishing);
        assertEquals("退群成功", ShadowToast.getTextOfLatestToast());
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            // No team with id 10001 may remain locally.
            assertEquals(false, team.getId().equals("10001"));
        }
    }
}
