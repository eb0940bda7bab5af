/*
 * Follows a marked homework from the submitted tab to its marking screen and the summary after it.
 * HomeworkActivityTest helpers log in, open the named homework and press its main button. The
 * resulting intent carries the topic list that the marking screen is built from. The test waits
 * until the marking pager has an adapter and a first page, then uses the topic picker to start the
 * summary, whose statuses give the accuracy shown.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static com.telradex.cuotiben.activity.HomeworkActivityTest.await;
import static com.telradex.cuotiben.activity.HomeworkActivityTest.next;
import static org.junit.Assert.assertEquals;

/** Reading the teacher's marking of a handed-in homework. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CorrectHwDetailActivityTest extends BackendTestBase {

    /** Lets ButterKnife's click debouncer re-enable itself before the looper is reset for the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMarkedHomeworkShowsTheAnswersAndItsScore() throws Exception {
        HomeworkActivityTest.logIn();
        Intent details = HomeworkActivityTest.openFirst(HomeworkActivity.TAB_SUBMITTED, "第二章练习");
        // getIntExtra falls back to 0, so reading 1 proves that the submitted tab set the extra.
        assertEquals(1, details.getIntExtra("dataType", 0));
        Intent intent = HomeworkActivityTest.pressMainButton(details);
        // The extra is cast from its serializable form without a check. The first topic's status
        // is 2.
        List<HomeworkCorrectInfo> topics = (List<HomeworkCorrectInfo>) intent.getSerializableExtra("hwTopicList");
        assertEquals(2, topics.get(0).getAnswerStatus());

        CorrectHwDetailActivity marking = Robolectric.buildActivity(CorrectHwDetailActivity.class, intent).setup().visible().get();
        final ViewPager pager = (ViewPager) marking.findViewById(R.id.view_pager);
        // An adapter alone is not enough; its first page must be laid out before a child can be
        // read.
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals("B", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_choice_answer)).getText().toString());

        marking.findViewById(R.id.btn_select_topic).performClick();
        Intent summary = next(marking);
        // One status for each of the two topics, in order; the first matches the 2 checked above.
        assertEquals(Arrays.asList(2, 1), summary.getSerializableExtra("hwStatusList"));
        CheckAnswerActivity check = Robolectric.buildActivity(CheckAnswerActivity.class, summary).setup().get();
        // With statuses 2 and 1, the screen shows 1 of 2, which is 50%.
        assertEquals("正确率：50%", ((TextView) check.findViewById(R.id.tv_answer_title)).getText().toString());
    }
}
