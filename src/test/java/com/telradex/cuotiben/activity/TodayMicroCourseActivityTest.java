/*
 * Checks today's micro courses against the backend from BackendTestBase. With subjects stored, a
 * course added on the server appears while another server course stays hidden. With an empty
 * subject string, the tab pager gets an adapter with no pages.
 */
package com.telradex.cuotiben.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Today's micro courses: only the courses the pupil's teachers made today, by subject tab. */
@RunWith(RobolectricTestRunner.class)
public class TodayMicroCourseActivityTest extends BackendTestBase {

    @Test
    public void onlyTodaysCoursesAreListed() throws Exception {
        PersonalPageActivityTest.logIn();
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
        // A course is added to the server, and the screen must list it.
        server.addCourse(11, 1, "二次函数的图像", "数学", "math");
        TodayMicroCourseActivity today = Robolectric.buildActivity(TodayMicroCourseActivity.class).setup().get();
        View root = today.getWindow().getDecorView();
        await(() -> texts(root).contains("二次函数的图像"));
        // "一元二次方程的解法" is a server course that this screen must leave out.
        assertFalse(texts(root).contains("一元二次方程的解法"));
    }

    @Test
    public void noStoredSubjectsShowsNoTabs() throws Exception {
        PersonalPageActivityTest.logIn();
        BasePreference.getInstance().setSubjectsInfos("");
        TodayMicroCourseActivity today = Robolectric.buildActivity(TodayMicroCourseActivity.class).setup().get();
        ViewPager pager = (ViewPager) today.findViewById(R.id.topic_tab_pager);
        // The adapter is set only after loading, so the test waits for it before counting.
        await(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
    }
}
