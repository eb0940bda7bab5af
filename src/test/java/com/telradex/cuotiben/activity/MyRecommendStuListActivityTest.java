/*
 * Follows the recommendation screens from the list of recommended pupils down to one bought
 * class's detail. Each step is built from the intent the previous screen started. Each test gets a
 * fresh backend with order NO902 marked paid and the pupil logged in before any screen loads. The
 * lists load from the server, so each one is awaited until it has a laid-out row before it is read
 * or clicked.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.CourseActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recommended pupils: the pupils I recommended, the classes each bought, one purchase's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyRecommendStuListActivityTest {

    private BackendServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = BackendServer.start(80, 443);
        // Marking the order paid first gives the recommended pupil the bought class that the
        // second list is expected to show.
        server.markPaid("NO902");
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", -1).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void recommendedPupilListsTheClassesTheyBought() throws Exception {
        MyRecommendStuListActivity pupils = Robolectric.buildActivity(MyRecommendStuListActivity.class).setup().visible().get();
        ListView list = (ListView) pupils.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() > 0);
        // The phone number and its label share one view, so the whole string is compared.
        assertEquals("手机号：13800000002", ((TextView) list.getChildAt(0).findViewById(R.id.phone_number)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent next = shadowOf(pupils).getNextStartedActivity();
        MyRecommendStuCourseListActivity courses = Robolectric.buildActivity(MyRecommendStuCourseListActivity.class, next).setup().visible().get();
        ListView bought = (ListView) courses.findViewById(R.id.listview);
        waitUntil(() -> bought.getChildCount() > 0);
        assertEquals("初二数学小班", ((TextView) bought.getChildAt(0).findViewById(R.id.course_name)).getText().toString());

        bought.performItemClick(bought.getChildAt(0), 0, 0);
        Intent detail = shadowOf(courses).getNextStartedActivity();
        // Only the target class of the last intent is checked. Building that activity afterwards
        // shows that it starts without throwing.
        assertEquals(MyRecommendStuCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(MyRecommendStuCourseDetailActivity.class, detail).setup().visible();
    }
}
