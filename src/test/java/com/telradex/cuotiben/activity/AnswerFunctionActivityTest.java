package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening answers for a subject with an answer card's password. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AnswerFunctionActivityTest {

    /**
     * Shared by every test in the class, so the card stock added in startServer is in place before
     * the first test runs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        // CARD20260001 matches the English screen the tests open, and CARD20260002, for physics,
        // drives the mismatch case.
        server.addCardStock("CARD20260001", "英语", 10, 365);
        server.addCardStock("CARD20260002", "物理", 10, 365);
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
    }

    /** The screen for English, as a question's subject opens it, with the password typed and confirmed. */
    private static AnswerFunctionActivity confirm(String password) {
        // With subjectName set, confirming goes straight to the dialog; the third test shows the
        // pick needed without it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerFunctionActivity.class).putExtra("subjectName", "英语");
        AnswerFunctionActivity screen = Robolectric.buildActivity(AnswerFunctionActivity.class, intent).setup().visible().get();
        ((TextView) screen.findViewById(R.id.et_input_answer_pwd)).setText(password);
        // Returns right after the click without waiting for the server, so the caller reads the
        // toast or dialog that follows.
        screen.findViewById(R.id.btn_confirm).performClick();
        return screen;
    }

    @Test
    public void aValidCardOpensAnswersForTheSubject() throws Exception {
        final AnswerFunctionActivity screen = confirm("CARD20260001");
        // Pressing button1 leads to a server round trip, so the test polls until a screen has
        // started before reading which one.
        assertEquals("本次充值科目为英语", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingPasswordOrAnotherSubjectsCardIsRefused() throws Exception {
        // Spaces alone count as no password, and the toast shows at once.
        confirm("  ");
        assertEquals("请输入答疑卡密码", ShadowToast.getTextOfLatestToast());

        // The physics card still gets the confirmation dialog; the refusal comes only after the
        // server replies. That is why the test waits for the toast to differ from the earlier one
        // before checking its text.
        confirm("CARD20260002");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> !"请输入答疑卡密码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("卡密与科目不符", ShadowToast.getTextOfLatestToast());
    }

    /** Opened with no subject, as the study tools open it: the pupil picks one from the supported subjects first. */
    @Test
    public void withoutASubjectThePupilPicksOneFirst() throws Exception {
        // Built with no extras, so no subject is set when the password is confirmed.
        final AnswerFunctionActivity screen = Robolectric.buildActivity(AnswerFunctionActivity.class).setup().visible().get();
        ((TextView) screen.findViewById(R.id.et_input_answer_pwd)).setText("CARD20260001");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择学科", ShadowToast.getTextOfLatestToast());
        // Each poll that finds no popup showing taps the subject field again, until the subject
        // popup opens.
        await(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) return true;
            screen.findViewById(R.id.tv_select_subject).performClick();
            return false;
        });
        // The popup's content view is itself the ListView. Row 0 is maths and row 1 is English,
        // which is clicked with position and id 1.
        ListView subjects = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("数学", subjects.getAdapter().getItem(0));
        subjects.performItemClick(subjects.getChildAt(1), 1, 1);
        assertEquals("英语", ((TextView) screen.findViewById(R.id.tv_select_subject)).getText().toString());
        // Drains the looper so the earlier click's work is done before confirm is pressed again.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("本次充值科目为英语", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }
}
