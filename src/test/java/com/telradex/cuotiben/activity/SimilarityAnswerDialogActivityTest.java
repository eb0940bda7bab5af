/*
 * Walks one question through the app, from asking it to the official answer square. The question
 * screen submits, finishes, and starts AnswerService. The test takes that service intent and runs
 * the service by hand. The service in turn starts the similarity dialog, which is built from the
 * started intent. Tapping "waiting" on the dialog closes it and opens the answer detail screen.
 */
package com.telradex.cuotiben.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.service.AnswerService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After asking about a question that has similar ones, the pupil may hand it to the official answer square. */
@RunWith(RobolectricTestRunner.class)
public class SimilarityAnswerDialogActivityTest {

    /**
     * Static because it is started once before all tests and stopped once after them, so the tests
     * share its data.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        // Puts a card on the server before any test runs; the asking flow below relies on it.
        server.grantCard(1, "数学", 10, 4102444800000L);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        // Logs in before each test, since every test makes requests as the pupil.
        HomeworkActivityTest.logIn();
    }

    @Test
    public void waitingHandsTheQuestionToTheAnswerSquare() throws Exception {
        // The question is described only by its id, subject and image key; the screen reads it
        // from the "topicInfo" extra.
        CreateTopicInfo topic = new CreateTopicInfo();
        topic.id = 204;
        topic.mSubjectType = "math";
        topic.mTopUrlKey = "topic_204.jpg";
        QuestionTopicActivity ask = Robolectric.buildActivity(QuestionTopicActivity.class,
                new Intent().putExtra("topicInfo", topic)).setup().get();
        ((TextView) ask.findViewById(R.id.et_message)).setText("这一步为什么要开方？");
        ask.findViewById(R.id.btn_submit).performClick();
        // The ask screen finishes once the question is submitted, which is when it has started the
        // answer service.
        await(ask::isFinishing);

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services but does not run them, so the service is built from
        // the recorded intent and given one start command (flags 0, start id 1).
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AnswerService.class, service).create().startCommand(0, 1);
        // The service starts the similarity dialog through the application, so the wait checks the
        // application's started activities.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        SimilarityAnswerDialogActivity dialog = Robolectric.buildActivity(SimilarityAnswerDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        dialog.findViewById(R.id.tv_waiting).performClick();
        // Choosing to wait finishes the dialog, and the dialog starts the next screen itself.
        await(dialog::isFinishing);
        assertEquals(AnswerDetailActivityNew.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
