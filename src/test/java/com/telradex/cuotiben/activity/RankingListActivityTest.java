/*
 * Checks that the ranking and high-frequency screens fill from the backend for the logged-in
 * pupil, with math and English set as subjects first. Each test only waits for one known text to
 * appear anywhere in the window; the order of rows and the other rows are not asserted.
 */
package com.telradex.cuotiben.activity;

import android.view.View;

import com.telradex.cuotiben.BackendTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;

/** Rankings and high-frequency questions, from the server's data for the pupil. */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        // Each entry pairs a code with a display name, as in math/数学, and entries are separated by
        // commas.
        com.telradex.cuotiben.common.BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
    }

    @Test
    public void rankingListsThePupilsByStudyTime() throws Exception {
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        View root = ranking.getWindow().getDecorView();
        await(() -> texts(root).contains("小明"));
    }

    @Test
    public void highFrequencyQuestionsOfTheGradeAreShown() throws Exception {
        HighFrequencyTopicActivity screen = Robolectric.buildActivity(HighFrequencyTopicActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        await(() -> texts(root).contains("一元二次方程"));
    }
}
