/*
 * Logs in as user 1 and drives a chat with another account, then opens a chat list screen, waits
 * for its recent list and checks the first row's summary. Tapping that row starts the chat again
 * for the same account. The last test sets an unread count directly and checks the chat list's
 * badge.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.vallavo.reminder.ReminderManager;
import com.vallavo.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A message sent in a chat shows in the recent chats (and in the chat list), and a tap there opens that chat again; the chat list counts the unread friend requests. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SessionActivityTest extends BackendTestBase {

    @Test
    public void sentTextLeadsTheRecentChats() throws Exception {
        logIn(1);
        // The chat partner is chosen by the account extra, which the reopened chat must carry
        // again.
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                new Intent().putExtra("account", "student_2")).setup().get();
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("明天见");
        // The message goes into the recent list that both list screens read.
        chat.findViewById(R.id.buttonSendMessage).performClick();

        SessionActivity sessions = Robolectric.buildActivity(SessionActivity.class).setup().get();
        final ListView recent = (ListView) sessions.findViewById(R.id.recent_list);
        // The recent list gets its adapter and rows only after loading, so both are awaited.
        await(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0);
        // The row is built straight from the adapter, which does not depend on the list having
        // laid out its children.
        View row = recent.getAdapter().getView(0, null, recent);
        assertEquals("明天见", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());

        // Clicking with the built row at position 0 goes through the list's item listener, which
        // starts the chat.
        recent.performItemClick(row, 0, 0);
        Intent opened = shadowOf(sessions).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("student_2", opened.getStringExtra("account"));
    }

    @Test
    public void chatListShowsASentMicroCourseAndOpensItsChat() throws Exception {
        logIn(1);
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                new Intent().putExtra("account", "student_2")).setup().get();
        ((GridView) chat.findViewById(R.id.actionsGrid)).performItemClick(null, 4, 4); // the micro course

        ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        final ListView recent = (ListView) chats.findViewById(R.id.recent_list);
        await(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0);
        View row = recent.getAdapter().getView(0, null, recent);
        // The first row's summary is the text the chat list shows for a micro course message.
        assertEquals("您收到一条错题会测试微课微课信息", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());

        recent.performItemClick(row, 0, 0);
        Intent opened = shadowOf(chats).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("student_2", opened.getStringExtra("account"));
    }

    @Test
    public void chatListCountsTheUnreadFriendRequests() throws Exception {
        logIn(1);
        ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        // The badge is checked without awaiting, so the screen must update it within this call.
        ReminderManager.getInstance().setSessionUnreadCount(2); // as the main screen tells the unread friend requests
        TextView badge = (TextView) chats.findViewById(R.id.tv_unread_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the count as plain text and is visible for a non-zero count.
        assertEquals("2", badge.getText().toString());
    }
}
