/*
 * Opens the new small-class detail page for one room and checks what it shows. The page is started
 * with a course that carries only the room id. The class name and the list of parts then come from
 * separate server replies, so the test waits for both before checking. Tapping enter must start
 * the meeting client with the room id as the intent's data.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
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

import backend.BackendServer;

import static com.telradex.cuotiben.activity.CourseActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A small class's new detail page: the class, its parts, and entering it (the meeting client). */
@RunWith(RobolectricTestRunner.class)
public class SmallClassDetailNewActivityTest {

    /**
     * Started and stopped around each test, so each test gets fresh server data.
     */
    private BackendServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = BackendServer.start(80, 443);
        // Logs in before any screen is built, so the detail requests are made as this pupil.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", -1).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void detailShowsTheClassAndItsPartsAndEnteringOpensTheMeeting() throws Exception {
        SmallCourse course = new SmallCourse();
        // The room id is the only course field set; everything the page shows is fetched from the
        // server for this room.
        course.setIp("room701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallClassDetailNewActivity.class).putExtra("smallCourse", course);
        SmallClassDetailNewActivity detail = Robolectric.buildActivity(SmallClassDetailNewActivity.class, intent).setup().visible().get();
        // The class's row is there at once, its name comes with the detail's reply and the parts with theirs.
        waitUntil(() -> detail.findViewById(R.id.class_name) != null && ((TextView) detail.findViewById(R.id.class_name)).length() > 0
                && detail.findViewById(android.R.id.text1) != null);
        assertEquals("初二数学小班", ((TextView) detail.findViewById(R.id.class_name)).getText().toString());
        // The first part's row uses the platform's simple list item, hence android.R.id.text1.
        assertEquals("课程1", ((TextView) detail.findViewById(android.R.id.text1)).getText().toString());

        detail.findViewById(R.id.to_small_class).performClick();
        // The meeting start is looked up on the application's shadow rather than the detail
        // page's.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent meeting = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), meeting.getComponent().getClassName());
        // The room id reaches the meeting client as the intent's data string, not as an extra.
        assertEquals("room701", meeting.getDataString());
    }
}
