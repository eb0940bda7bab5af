/*
 * Opens teacher 11's page on a server started per test, with a synchronous login in setUp. It
 * waits for the name, taps the intro video and confirms the mobile-network prompt. It then checks
 * the video id in the player's intent and that the player shows its cannot-play tip.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.player.MediaPlayActivity;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A teacher's page: the profile from the server, and the intro video, which only CC's video service holds and the player reports it can't open. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDetailActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Ports 80 and 443 are bound here, and stopServer frees them.
        server = BackendServer.start(80, 443);
        // The login runs to completion before the test so that the page's requests are logged in.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void playsTheTeachersIntroVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("teacherId", 11);
        TeacherDetailActivity teacher = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
        TextView name = (TextView) teacher.findViewById(R.id.tv_title);
        // The title is filled only once the profile arrives from the server.
        await(() -> "王老师".equals(name.getText().toString()));

        teacher.findViewById(R.id.iv_video_decribe).performClick();
        // On a mobile connection the page asks first.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The player is started from the dialog's click handling, so the main looper is idled
        // before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(teacher).getNextStartedActivity();
        // The video id comes from the teacher's profile on the server.
        assertEquals("cc-intro-11", play.getStringExtra("videoId"));
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, play).setup().get();
        assertEquals("视频无法播放", ((TextView) player.findViewById(R.id.tv_play_tip)).getText().toString());
    }
}
