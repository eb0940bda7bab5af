/*
 * Opens the day's question screen with dataType 257 after logging in and storing math ahead of
 * english. The first test waits until the list has two rows, and await's own assertion is the
 * check. The second lays the list out, opens row 0's answer and then row 1's, and expects row 1's
 * answer to show after a single tap.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;

/** The micro-course questions of the day: the grade's questions of the first subject, from the server. */
@RunWith(RobolectricTestRunner.class)
public class TodayTopicOrMicroCourseActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        // Math is stored first, and it is the subject whose questions are expected.
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
    }

    @Test
    public void gradesQuestionsOfTheSubjectAreListed() throws Exception {
        TodayTopicOrMicroCourseActivity screen = Robolectric.buildActivity(TodayTopicOrMicroCourseActivity.class,
                new Intent().putExtra("dataType", 257)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lsv_topic_or_mic);
        // If the count never reaches 2, the timeout assertion inside await fails the test.
        await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void answerOfASecondRowOpensOnItsFirstTap() throws Exception {
        TodayTopicOrMicroCourseActivity screen = Robolectric.buildActivity(TodayTopicOrMicroCourseActivity.class,
                new Intent().putExtra("dataType", 257)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lsv_topic_or_mic);
        await(() -> list.getAdapter().getCount() == 2);
        // Measuring and laying out with a fixed size makes the ListView create its row views,
        // which getChildAt needs. A height of 4000 fits both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).findViewById(R.id.item_look_answer).performClick();
        // Opening row 0 first must not change how row 1's toggle responds.
        list.getChildAt(1).findViewById(R.id.item_look_answer).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ll_answer_layout).getVisibility());
    }
}
