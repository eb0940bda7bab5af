/*
 * Checks the class message board against a fresh test server: the seeded message loads first, an
 * empty send is refused with a toast, a new message comes first in the list, and a reopened board
 * still shows it. The pupil is logged in by running the login request directly, then the board is
 * built for class 1.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;

/** A class message: sent to the server and listed first on the class's board; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoardActivityTest {

    private BackendServer server;

    /** Started fresh for each test, since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        // Listens on ports 80 and 443 for the app's requests.
        server = BackendServer.start(80, 443);
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next one can start a fresh server on the same ports.
        server.stop();
    }

    /** Waits until the board's first message is the given one. */
    private static void awaitFirst(ListView list, String content) throws InterruptedException {
        // Reads the adapter rather than the drawn rows, so no layout is needed; position 0 holds
        // the newest message.
        await(() -> list.getAdapter().getCount() > 0 && content.equals(((MessageInfo) list.getAdapter().getItem(0)).content));
    }

    @Test
    public void sendsAClassMessage() throws Exception {
        // run() performs the login on this thread, so the user is stored before the board is
        // built.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageBoardActivity.class).putExtra("classId", 1);
        MessageBoardActivity board = Robolectric.buildActivity(MessageBoardActivity.class, intent).setup().get();
        ListView list = (ListView) board.findViewById(R.id.message_board_listview);
        awaitFirst(list, "明天数学测验，请复习第三章。");

        board.findViewById(R.id.btn_send_message).performClick();
        // An empty message is refused on the screen, so the toast is checked without waiting.
        assertEquals("请输入留言信息", ShadowToast.getTextOfLatestToast());

        ((EditText) board.findViewById(R.id.edit_tag_et)).setText("大家好");
        board.findViewById(R.id.btn_send_message).performClick();
        awaitFirst(list, "大家好");

        // A new board for the same class loads its list from the server again, so the message must
        // have been saved there.
        MessageBoardActivity reopened = Robolectric.buildActivity(MessageBoardActivity.class, intent).setup().get();
        awaitFirst((ListView) reopened.findViewById(R.id.message_board_listview), "大家好");
    }
}
