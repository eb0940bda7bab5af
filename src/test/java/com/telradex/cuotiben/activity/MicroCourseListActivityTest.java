package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teachers' micro courses: a tapped one opens in the player, which reports a video it can't open. */
@RunWith(RobolectricTestRunner.class)
public class MicroCourseListActivityTest {

    private BackendServer server;

    /** Started in each test (with the pupil logged in), once Robolectric has set up its security providers. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensACourseInThePlayer() throws Exception {
        MicroCourseListActivity courses = Robolectric.buildActivity(MicroCourseListActivity.class).setup().visible().get();
        ListView list = (ListView) courses.findViewById(R.id.micro_course_list);
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent play = shadowOf(courses).getNextStartedActivity();
        assertEquals(101, play.getIntExtra("course_id", -1));

        MediaPlayActivityForMicroCourse player = Robolectric.buildActivity(MediaPlayActivityForMicroCourse.class, play).setup().get();
        assertEquals("一元二次方程的解法", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
        TextView tip = (TextView) player.findViewById(R.id.tv_play_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("视频无法播放", tip.getText().toString());
    }
}
