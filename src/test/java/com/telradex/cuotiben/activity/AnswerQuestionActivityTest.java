package com.telradex.cuotiben.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.request.ReqAddQuestion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static com.telradex.cuotiben.activity.HomeworkActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pupil's questions to teachers: the list of one subject, and a question's answer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AnswerQuestionActivityTest {

    private static BackendServer server;

    /** A fresh server each test, since one of them adds a question. */
    @Before
    public void setUp() throws Exception {
        // User 1's maths card expires at 4102444800000 ms after the epoch, which is the day
        // openFirstQuestion expects as the closing date.
        server = BackendServer.start(80, 443);
        server.grantCard(1, "数学", 10, 4102444800000L);
        HomeworkActivityTest.logIn();
    }

    /** Also lets ButterKnife's click debouncer re-enable itself before the looper is reset for the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
        // Stopping here pairs with the start in setUp, so a question added by one test is gone in
        // the next, which again starts with one row.
        server.stop();
    }

    /** Opens the maths questions, as the study tools do for a pupil with answer cards, and taps the first. */
    static AnswerQuestionActivity openQuestions() throws Exception {
        // subjectList gives the subjects the screen can switch between; the first, maths, is the
        // one shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerQuestionActivity.class)
                .putStringArrayListExtra("subjectList", new ArrayList<>(Arrays.asList("数学", "英语")));
        AnswerQuestionActivity questions = Robolectric.buildActivity(AnswerQuestionActivity.class, intent).setup().visible().get();
        final ListView rows = (ListView) questions.findViewById(R.id.lsv_answer_mic_list);
        final TextView closingDate = (TextView) questions.findViewById(R.id.tv_closing_date);
        // Rows and the closing date arrive with separate replies, so the wait needs both before
        // any test reads them.
        await(() -> rows.getChildCount() > 0 && closingDate.length() > 0);
        return questions;
    }

    static Intent openFirstQuestion() throws Exception {
        AnswerQuestionActivity questions = openQuestions();
        ListView rows = (ListView) questions.findViewById(R.id.lsv_answer_mic_list);
        assertEquals("数学答疑课", ((TextView) questions.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("截止日期：2100-01-01", ((TextView) questions.findViewById(R.id.tv_closing_date)).getText().toString());
        assertEquals("一元二次方程", ((TextView) rows.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
        // The click goes to the row's ll_topic_container view, and the result of next(questions)
        // for that start is returned.
        rows.getChildAt(0).findViewById(R.id.ll_topic_container).performClick();
        return next(questions);
    }

    @Test
    public void tappingAQuestionOpensItsAnswer() throws Exception {
        Intent detail = openFirstQuestion();
        assertEquals(AnswerDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(61, ((CreateTopicInfo) detail.getSerializableExtra("topicInfo")).questionId);
    }

    @Test
    public void theAnswerShowsTheQuestionsMessageAndItsStages() throws Exception {
        // Built from the very intent the list started, so the answer screen loads the same
        // question.
        AnswerDetailActivityNew detail = Robolectric.buildActivity(AnswerDetailActivityNew.class, openFirstQuestion()).setup().visible().get();
        final RecyclerView messages = (RecyclerView) detail.findViewById(R.id.rv_mic_message_list);
        await(() -> messages.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter rows = messages.getAdapter();
        // A holder for row 0 is created and bound by hand, so the check does not depend on the
        // RecyclerView having laid out a child.
        RecyclerView.ViewHolder first = rows.createViewHolder(messages, rows.getItemViewType(0));
        rows.bindViewHolder(first, 0);
        assertEquals("这题的判别式怎么算？", ((TextView) first.itemView.findViewById(R.id.tv_answer_message)).getText().toString());
        ViewGroup stages = (ViewGroup) detail.findViewById(R.id.answer_status_view);
        // Three stage views are expected, and the second one's text ends with the teacher's
        // progress and time estimate.
        assertEquals(3, stages.getChildCount());
        assertTrue(((TextView) stages.getChildAt(1)).getText().toString().endsWith("老师正在解答，预计20分钟完成"));
    }

    @Test
    public void aQuestionWithAPictureFromTheGalleryIsSentAndListed() throws Exception {
        AnswerQuestionActivity questions = openQuestions();
        final ListView rows = (ListView) questions.findViewById(R.id.lsv_answer_mic_list);
        // The create button starts CreateAnswerTopicActivity; the test builds that screen from the
        // started intent itself.
        questions.findViewById(R.id.iv_create_question).performClick();
        Intent create = shadowOf(questions).getNextStartedActivity();
        CreateAnswerTopicActivity ask = Robolectric.buildActivity(CreateAnswerTopicActivity.class, create).setup().get();
        // Read-storage permission is granted before the picture source is chosen, so the gallery
        // path can open the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ask.findViewById(R.id.tv_create_answer_topic).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_dialog_listview)).performItemClick(null, 1, 1);
        // A real 40 by 30 JPEG is written to a temp file, so the picture handed back is one that
        // can be decoded.
        File picture = File.createTempFile("question", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        PictureListActivityTest.pickThroughTheMosaicEditor(ask, Uri.fromFile(picture));
        ((TextView) ask.findViewById(R.id.et_message)).setText("这道题怎么做？");
        ask.findViewById(R.id.btn_submit).performClick();
        // The asking screen finishes once it has submitted. Its result code is then delivered to
        // the list screen as Android would deliver it, and the list grows to two rows.
        await(ask::isFinishing);
        shadowOf(questions).receiveResult(create, shadowOf(ask).getResultCode(), null);
        await(() -> rows.getAdapter().getCount() == 2);
    }

    @Test
    public void aSubjectWithoutQuestionsShowsNoneOfThePreviousSubjectsRows() throws Exception {
        AnswerQuestionActivity questions = openQuestions();
        final ListView rows = (ListView) questions.findViewById(R.id.lsv_answer_mic_list);
        questions.findViewById(R.id.btn_message).performClick();
        // The popup from btn_message holds one view per subject, tagged with its name; tapping the
        // English one switches subject.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("英语").performClick();
        final TextView title = (TextView) questions.findViewById(R.id.txt_title);
        // The title comes with the card's reply and the empty view with the questions', in either order.
        await(() -> questions.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE && title.getText().toString().startsWith("英语"));
        assertEquals("英语答疑课", title.getText().toString());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void aRowTickedForPrintingIsDroppedWhenARefreshEmptiesTheList() throws Exception {
        AnswerQuestionActivity questions = openQuestions();
        final ListView rows = (ListView) questions.findViewById(R.id.lsv_answer_mic_list);
        // iv_print turns on print selection, in which tapping a row's container ticks that row.
        questions.findViewById(R.id.iv_print).performClick();
        rows.getChildAt(0).findViewById(R.id.ll_topic_container).performClick();
        // With the server stopped the refresh gets no rows and the list empties, so the earlier
        // tick must no longer count and printing asks for a selection.
        server.stop();
        questions.onRefresh();
        await(() -> rows.getAdapter().getCount() == 0);
        questions.findViewById(R.id.btn_print_topic).performClick();
        assertEquals("请选择打印的错题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListReloadsWhenARatingIsLeft() throws Exception {
        final ListView rows = (ListView) openQuestions().findViewById(R.id.lsv_answer_mic_list);
        assertEquals(1, rows.getAdapter().getCount());
        // Adds a second question on the server through the app's own request, with the open list
        // not told of it.
        new ReqAddQuestion("204", "为什么要开方？", 0).run();
        // Backing out of the complaint-success screen must make the open list reload, which shows
        // as the count reaching two.
        Robolectric.buildActivity(ComplaintSuccessActivity.class).setup().get().onBackPressed();
        await(() -> rows.getAdapter().getCount() == 2);
    }
}
