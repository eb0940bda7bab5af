/*
 * Drives the class page in Robolectric against a local backend that each test starts, with the
 * pupil logged in, and stops afterwards. The first test reaches the page as a pupil does: it taps
 * the first row of the class list, builds the activity from the intent that tap started, and
 * checks each tab by the texts it puts on screen. The other two open the page straight from a
 * class id. One recreates the page and counts its fragments; the other sends a reply and then a
 * second message from the same input box.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class opened from the pupil's classes: its micro courses first, then its class courses and its message board by tab. */
@RunWith(RobolectricTestRunner.class)
public class MyClassActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        // The login runs before any test builds an activity, so the pages in these tests load as
        // the logged-in pupil.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheClassByTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClassListActivity.class).putExtra("action", "from_class");
        MyClassListActivity list = Robolectric.buildActivity(MyClassListActivity.class, intent).setup().visible().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_class_list);
        // The list fills from the server, so the test waits for both rows before clicking. Child
        // views exist only once the visible activity has laid the list out.
        await(() -> rows.getChildCount() == 2);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));

        MyClassActivity page = Robolectric.buildActivity(MyClassActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        View shown = page.getWindow().getDecorView();
        // The screen's texts are split on '|' and the second piece is taken as the class title, so
        // a text view added above it would shift this index.
        assertEquals("初二(1)班", texts(shown).split("\\|")[1]);
        // The trailing '|' ties each expected title to the end of a whole text rather than to part
        // of a longer one.
        await(() -> texts(shown).contains("一元二次方程的解法|") && texts(shown).contains("勾股定理的应用|"));

        // Each tab tap changes what is shown, so each wait below looks for a text that belongs to
        // the tab just opened.
        page.findViewById(R.id.class_mic_list).performClick();
        await(() -> texts(shown).contains("wanglaoshi|"));
        page.findViewById(R.id.message_box).performClick();
        await(() -> texts(shown).contains("明天数学测验，请复习第三章。|"));
    }

    @Test
    public void aRecreatedPageKeepsOneCopyOfItsTab() {
        ActivityController<MyClassActivity> page = Robolectric.buildActivity(MyClassActivity.class, new Intent().putExtra("classId", 1)).setup();
        page.recreate();
        // Recreation restores the tab fragment from saved state; a page that added its tab again
        // in onCreate would report two here.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aMessageTypedAfterAReplyIsANewMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClassActivity.class).putExtra("classId", 1);
        MyClassActivity page = Robolectric.buildActivity(MyClassActivity.class, intent).setup().visible().get();
        page.findViewById(R.id.message_box).performClick();
        await(() -> texts(page.getWindow().getDecorView()).contains("明天数学测验，请复习第三章。|"));
        ListView messages = (ListView) page.findViewById(R.id.message_board_listview);
        // Clicking the first message picks it as the one to reply to before anything is typed.
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        EditText input = (EditText) page.findViewById(R.id.edit_tag_et);
        input.append("收到");
        page.findViewById(R.id.btn_send_message).performClick();
        // The emptied box marks the first send as done, so the second text is typed only after the
        // reply went through.
        await(() -> input.getText().length() == 0);
        input.setText("明天见");
        page.findViewById(R.id.btn_send_message).performClick();
        await(() -> input.getText().length() == 0);
        // Bounded by '|' on both sides, the text must be a whole entry in the message list, so the
        // second message has to appear as its own row.
        assertTrue(texts(messages).contains("|明天见|"));
    }
}
