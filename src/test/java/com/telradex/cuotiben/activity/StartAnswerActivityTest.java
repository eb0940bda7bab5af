/*
 * Does a two-topic homework against a local backend. The first test opens the first unsubmitted
 * homework and picks a choice on topic one. Moving on sends that answer, and the server's
 * unsubmitted list shows half done. Moving past the last topic opens the check screen with both
 * answers. The second test builds the check screen directly with one blank answer, confirms the
 * warning, and checks that the server now lists the homework as handed in. Conscrypt is turned off
 * for the whole class.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static com.telradex.cuotiben.activity.HomeworkActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Doing homework: answering its topics one by one, then handing it in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartAnswerActivityTest {

    /**
     * Static, but replaced in each setUp, because handing in changes the server's lists.
     */
    private static BackendServer server;

    /** A fresh server each test, since handing the homework in takes it off the unsubmitted list. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(80, 443);
        HomeworkActivityTest.logIn();
    }

    /** Also lets ButterKnife's click debouncer re-enable itself before the looper is reset for the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
        // Stopped after idling, so work still queued on the looper runs while the server is up.
        server.stop();
    }

    private static String handedIn() throws Exception {
        // Reads the handed-in homework list as raw JSON, synchronously, so the test can check for
        // a homework title by substring.
        return ApiClient.getInstance().getHomeworkCall(1, "true", "").execute().body().string();
    }

    @Test
    public void choosingAnAnswerSubmitsItAndTheLastTopicLeadsToTheCheck() throws Exception {
        // Reuses the homework tests' helpers to open the first unsubmitted homework and take the
        // intent its main button starts.
        Intent intent = HomeworkActivityTest.pressMainButton(HomeworkActivityTest.openFirstUnsubmitted());
        final StartAnswerActivity answering = Robolectric.buildActivity(StartAnswerActivity.class, intent).setup().visible().get();
        final TextView position = (TextView) answering.findViewById(R.id.tv_current_pos);
        // "1/2" shows the first of two topics once the homework has loaded.
        await(() -> "1/2".equals(position.getText().toString()));
        ViewPager pager = (ViewPager) answering.findViewById(R.id.view_pager);
        // The pager's first child holds topic one's choices, and they appear only after loading.
        final RecyclerView choices = (RecyclerView) pager.getChildAt(0).findViewById(R.id.item_recycler_view);
        await(() -> choices.getChildCount() > 0);
        // The first choice is recorded as "A", as the check screen's answer list shows.
        choices.getChildAt(0).performClick();
        answering.findViewById(R.id.btn_next_topic).performClick();
        await(() -> "2/2".equals(position.getText().toString()));
        String unsubmitted = ApiClient.getInstance().getHomeworkCall(1, "false", "").execute().body().string();
        // One of the two topics is answered, so the server reports a finish rate of 0.5. This
        // shows the answer was sent when the pupil moved on.
        assertTrue(unsubmitted.contains("\"finishRate\":0.5"));

        // On the last topic, the next button leads to the check screen instead of another topic.
        answering.findViewById(R.id.btn_next_topic).performClick();
        Intent check = next(answering);
        assertEquals(CheckAnswerActivity.class.getName(), check.getComponent().getClassName());
        // The blank string stands for the unanswered second topic.
        assertEquals(Arrays.asList("A", ""), check.getSerializableExtra("hwAnswerList"));
    }

    @Test
    public void handingInWithAnUnansweredTopicAsksFirstThenReachesTheServer() throws Exception {
        // Builds the check screen with homework 951 and one blank answer, without going through
        // the answering screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckAnswerActivity.class)
                .putExtra("hwId", 951).putExtra("dataType", 1)
                .putExtra("hwAnswerList", new ArrayList<>(Arrays.asList("A", "")));
        final CheckAnswerActivity check = Robolectric.buildActivity(CheckAnswerActivity.class, intent).setup().get();
        // The homework must not already be handed in; otherwise the final check would pass without
        // the submit.
        assertEquals(false, handedIn().contains("第三章练习"));
        check.findViewById(R.id.btn_submit_hw).performClick();
        // A blank answer makes the screen ask before sending; button1 is the positive button that
        // goes ahead.
        assertEquals("有未答作业 是否提交?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(check::isFinishing);
        assertEquals("作业提交成功", ShadowToast.getTextOfLatestToast());
        // Once submitted, the homework shows up in the handed-in list.
        assertTrue(handedIn().contains("第三章练习"));
    }
}
