/*
 * Logs in, opens the matched-answer screen for a hand-built auto-matched topic, backs out and
 * confirms the dialog, then checks that the screen finishes and that the answer detail it starts
 * carries the same question.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An automatically matched answer the pupil is not satisfied with: asking a teacher to explain it again. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RelevantAnswerActivityTest extends BackendTestBase {

    /**
     * Runs whatever main-looper tasks are still queued when a test ends.
     */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void leavingTheMatchedAnswersAsksATeacherAndShowsTheNewQuestion() throws Exception {
        HomeworkActivityTest.logIn();
        CreateTopicInfo topic = new CreateTopicInfo();
        // The topic id and the question id differ, so the last assertion shows that it is
        // questionId that travels to the detail screen.
        topic.id = 201;
        topic.questionId = 61;
        // The test depends on this flag: the topic must count as automatically matched.
        topic.isAutoMatch = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelevantAnswerActivity.class).putExtra("topicInfo", topic);
        final RelevantAnswerActivity screen = Robolectric.buildActivity(RelevantAnswerActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_back).performClick();
        // The confirm button is looked up in whichever dialog the back button opened last.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Finishing follows work that does not complete within the click, so the test awaits it
        // rather than asserting it at once.
        await(screen::isFinishing);
        // getNextStartedActivity removes the intent from the shadow's queue, so it is read only
        // once.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(61, ((CreateTopicInfo) detail.getSerializableExtra("topicInfo")).questionId);
    }
}
