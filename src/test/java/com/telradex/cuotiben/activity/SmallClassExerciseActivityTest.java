/*
 * Goes through small-class exercises from list to result. It taps the first row in the
 * open-exercises tab, picks the second option of the first question on the detail page, and
 * confirms the send in a dialog. Then it opens the finished page with the same exercise data the
 * detail page got. That page must show the chosen answer, with a right mark on the first question
 * and a wrong mark on the second.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SmallCalssExerciseData;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.CourseActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small-class exercises: the open list, answering one, and the finished page showing the answer sent, marked right or wrong. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassExerciseActivityTest {

    /**
     * Replaced before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = BackendServer.start(80, 443);
        // Logs in first, so the exercise list is loaded for this pupil.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", -1).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void answeringAnExerciseSendsTheChoiceAndTheFinishedPageShowsIt() throws Exception {
        SmallClassExerciseActivity exercises = Robolectric.buildActivity(SmallClassExerciseActivity.class).setup().visible().get();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the first tab's fragment.
        Fragment open = exercises.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.exercise_viewpager + ":0");
        RecyclerView list = (RecyclerView) open.getView().findViewById(R.id.recycleView);
        // Rows are bound only after the server reply, so the test waits until row 0 has a view
        // holder.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Tapping the row starts the detail page; its intent carries the exercise as
        // "exerciseData", which is reused below.
        Intent next = shadowOf(exercises).getNextStartedActivity();
        SmallClassExerciseDetailActivity detail = Robolectric.buildActivity(SmallClassExerciseDetailActivity.class, next).setup().visible().get();
        ListView questions = (ListView) detail.findViewById(R.id.lsv_exercise_list_data);
        waitUntil(() -> questions.getChildCount() > 0);
        RecyclerView options = (RecyclerView) questions.getChildAt(0).findViewById(R.id.item_recycler_view);
        waitUntil(() -> options.findViewHolderForAdapterPosition(1) != null);
        // Option position 1 is the second choice, which the finished page later shows as B.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        detail.findViewById(R.id.toolbar_confirm).performClick();
        // Confirming asks first; button1 is the dialog's positive button, and the detail page
        // finishes once the answer is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitUntil(detail::isFinishing);

        // The finished page is started through its own start method with the exercise data taken
        // from the detail page's intent, so both pages show the same exercise.
        SmallClassExerciseFinishedActivity.start(exercises, 1, (SmallCalssExerciseData) next.getSerializableExtra("exerciseData"));
        SmallClassExerciseFinishedActivity finished = Robolectric.buildActivity(SmallClassExerciseFinishedActivity.class,
                shadowOf(exercises).getNextStartedActivity()).setup().visible().get();
        ListView answers = (ListView) finished.findViewById(R.id.lsv_exercise_list_data);
        waitUntil(() -> answers.getChildCount() > 0);
        assertEquals("我的答案: B", ((TextView) answers.getChildAt(0).findViewById(R.id.my_choice_answer)).getText().toString());
        // B is the standard answer of the first question; the second, left unanswered, is wrong.
        assertEquals(R.drawable.exercise_ture, mark(answers, 0));
        assertEquals(R.drawable.exercise_false, mark(answers, 1));
    }

    /**
     * Returns the resource id the row's mark image was created from. Robolectric's drawable shadow
     * records it, so the right and wrong icons can be told apart.
     */
    private static int mark(ListView answers, int row) {
        return shadowOf(((ImageView) answers.getChildAt(row).findViewById(R.id.select_topic_uncorrect)).getDrawable()).getCreatedFromResId();
    }
}
