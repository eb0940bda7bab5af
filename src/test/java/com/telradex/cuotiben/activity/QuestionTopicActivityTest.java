/*
 * Sends a question about a wrong-answer topic to a teacher through QuestionTopicActivity, against
 * one backend shared by the whole class. ask builds the screen as a topic page would, types a
 * message and taps submit. The tests then check what follows: a success toast and a detail screen,
 * a recharge dialog for an uncovered subject, or a refusal for a topic already asked.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.view.CustomAlertDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking a teacher about one of the pupil's wrong questions. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QuestionTopicActivityTest {

    /**
     * Started once per class, so anything the first test writes, such as a newly asked question,
     * is still there for the next.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        // Seeds a card for 数学 only, which is why a math topic can be asked while a physics one
        // draws the recharge dialog.
        server.grantCard(1, "数学", 10, 4102444800000L);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets ButterKnife's click debouncer re-enable itself before the looper is reset for the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() {
        HomeworkActivityTest.logIn();
        // Clearing earlier dialogs and toasts makes getLatestDialog and getTextOfLatestToast
        // reflect only this test, and the awaits on them depend on that.
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    /** The ask screen for a seeded topic, as the topic's page opens it, with a message typed and sent. */
    private static QuestionTopicActivity ask(int topicId, String subjectType) {
        CreateTopicInfo topic = new CreateTopicInfo();
        topic.id = topicId;
        topic.mSubjectType = subjectType;
        // For example, topic 204 gets the key topic_204.jpg.
        topic.mTopUrlKey = "topic_" + topicId + ".jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionTopicActivity.class).putExtra("topicInfo", topic);
        QuestionTopicActivity screen = Robolectric.buildActivity(QuestionTopicActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.et_message)).setText("这一步为什么要开方？");
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void askingAboutATopicSendsItToTheTeacherAndShowsTheQuestion() throws Exception {
        final QuestionTopicActivity screen = ask(204, "math");
        await(screen::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        CreateTopicInfo asked = (CreateTopicInfo) detail.getSerializableExtra("topicInfo");
        // The detail screen receives the topic with the id the server gave the new question and
        // the typed message.
        assertTrue(asked.questionId > 61);
        assertEquals("这一步为什么要开方？", asked.message);
    }

    @Test
    public void aSubjectWithoutAnswersOffersARechargeAndATopicAskedAlreadyIsRefused() throws Exception {
        ask(203, "physics");
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertEquals("未开通此学科答疑服务，是否充值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        ask(201, "math");
        // Topic 201 is already in the ask list, so the screen answers with a toast instead of a
        // dialog.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经在答疑列表中，不能重复添加", ShadowToast.getTextOfLatestToast());
    }
}
