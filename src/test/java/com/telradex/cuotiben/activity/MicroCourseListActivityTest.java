package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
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

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teachers' micro courses with their mean scores: a tapped one opens in the player, which reports a video it can't open, and takes comments. */
@RunWith(RobolectricTestRunner.class)
public class MicroCourseListActivityTest {

    private BackendServer server;

    /** Started fresh for each test (with the pupil logged in), since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static List<String> shown(MediaPlayActivityForMicroCourse player) {
        List<String> shown = new ArrayList<>();
        MyTeacherListActivityTest.texts(player.getWindow().getDecorView(), shown);
        return shown;
    }

    /** The player of the first course of the list, as a tap on it opens it. */
    private static MediaPlayActivityForMicroCourse playFirst() throws InterruptedException {
        MicroCourseListActivity courses = Robolectric.buildActivity(MicroCourseListActivity.class).setup().visible().get();
        ListView list = (ListView) courses.findViewById(R.id.micro_course_list);
        await(() -> list.getChildCount() > 0);
        // The row's score is the mean of the seeded votes, 5 and 3.
        assertEquals(4f, ((RatingBar) list.getChildAt(0).findViewById(R.id.item_score_bar)).getRating(), 0.01f);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent play = shadowOf(courses).getNextStartedActivity();
        assertEquals(101, play.getIntExtra("course_id", -1));
        return Robolectric.buildActivity(MediaPlayActivityForMicroCourse.class, play).setup().visible().get();
    }

    @Test
    public void opensACourseInThePlayer() throws Exception {
        MediaPlayActivityForMicroCourse player = playFirst();
        assertEquals("一元二次方程的解法", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
        TextView tip = (TextView) player.findViewById(R.id.tv_play_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("视频无法播放", tip.getText().toString());
    }

    @Test
    public void commentsOnACourse() throws Exception {
        MediaPlayActivityForMicroCourse player = playFirst();
        player.findViewById(R.id.rb_mic_message).performClick();
        ShadowLooper.idleMainLooper();
        player.findViewById(R.id.message_board_change_to_input_tv).performClick();
        ((EditText) player.findViewById(R.id.edit_tag_et)).setText("讲得很清楚");
        player.findViewById(R.id.btn_send_message).performClick();
        await(() -> shown(player).contains("讲得很清楚") && shown(player).contains("小明"));
    }
}
