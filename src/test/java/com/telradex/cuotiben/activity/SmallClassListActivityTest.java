/*
 * Covers the ways into a small class. From the list, it taps the first of the pupil's classes,
 * waits for the detail name, and joins. From a detail page, it joins a room the server doesn't
 * know. From the login form, it checks both fields and then joins. Every successful join goes
 * through one helper. The helper waits for the meeting client to start through the application
 * with the room as the intent data, builds the client, and waits for it to finish.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qualerex.CloudMeeting.MainActivity;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.CourseActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Small classes: my classes, a class's detail, joining it (the meeting client, which can't load), by detail or by class number. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassListActivityTest {

    /**
     * Replaced before each test and stopped after it.
     */
    private BackendServer server;
    /**
     * Joins are looked up on the application's shadow instead of a screen's, because the detail
     * page and the login form both start the client.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void startServerAndLogIn() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", -1).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The meeting client opened for the class: Qt can't load here, so it closes. */
    private void meetingStartsAndClosesFor(String room) throws InterruptedException {
        // The client starts only after the join is answered, so the test waits instead of reading
        // the start at once.
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent meeting = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(room, meeting.getDataString());
        // Only create() runs; the client finishes during or soon after it, and the test waits for
        // that.
        MainActivity client = Robolectric.buildActivity(MainActivity.class, meeting).create().get();
        waitUntil(client::isFinishing);
    }

    @Test
    public void myClassShowsItsDetailAndJoiningOpensTheMeeting() throws Exception {
        SmallClassListActivity classes = Robolectric.buildActivity(SmallClassListActivity.class).setup().visible().get();
        // The first pager page, by the tag FragmentPagerAdapter gives position 0, holds the
        // pupil's own classes.
        Fragment mine = classes.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.recycleView);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(classes).getNextStartedActivity();
        SmallClassDetailActivity detail = Robolectric.buildActivity(SmallClassDetailActivity.class, next).setup().visible().get();
        TextView name = (TextView) detail.findViewById(R.id.name);
        // The name comes from the detail reply, so joining before it arrives would test a page
        // without data.
        waitUntil(() -> "初二数学小班".equals(name.getText().toString()));
        detail.findViewById(R.id.look_live).performClick();
        meetingStartsAndClosesFor("room701");
    }

    @Test
    public void joiningAClassThatIsNotThereIsRefused() throws Exception {
        SmallCourse course = new SmallCourse();
        // The server knows no room with this id, so the join must be refused.
        course.setIp("room999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallClassDetailActivity.class).putExtra("smallCourse", course);
        SmallClassDetailActivity detail = Robolectric.buildActivity(SmallClassDetailActivity.class, intent).setup().visible().get();
        detail.findViewById(R.id.look_live).performClick();
        waitUntil(() -> "加入失败".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing may have been started after a refused join.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void joiningByNameAndClassNumberChecksBothFieldsFirst() throws Exception {
        SmallClassLoginActivity login = Robolectric.buildActivity(SmallClassLoginActivity.class).setup().visible().get();
        TextView name = (TextView) login.findViewById(R.id.et_input_phone_number);
        TextView number = (TextView) login.findViewById(R.id.et_input_ver_code);
        // With both fields empty, the name is checked first; the class-number message appears only
        // once a name is entered.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "真实姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("小明");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "课程号不能为空".equals(ShadowToast.getTextOfLatestToast()));

        // The class number entered here is the room id the meeting client receives.
        number.setText("room701");
        login.findViewById(R.id.btn_login).performClick();
        meetingStartsAndClosesFor("room701");
    }
}
