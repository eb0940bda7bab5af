/*
 * Logs the pupil in before the test, waits until the class list shows a class, and taps the first
 * row. It then builds the report screen from the intent the list started and waits until the
 * pupil's scores appear.
 */
package com.telradex.cuotiben.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports: the pupil's classes, and a class's learning report with the pupil's exam score. */
@RunWith(RobolectricTestRunner.class)
public class ReportClassListActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
    }

    @Test
    public void classReportShowsThePupilsScores() throws Exception {
        ReportClassListActivity classes = Robolectric.buildActivity(ReportClassListActivity.class).setup().get();
        View root = classes.getWindow().getDecorView();
        // The class list fills in after setup returns, so the row is tapped only once its text is
        // on screen.
        await(() -> texts(root).contains("初二(1)班"));
        ((RecyclerView) classes.findViewById(R.id.recycler_view)).getChildAt(0).performClick();

        // Robolectric does not launch started activities, so the intent is taken from the list's
        // shadow and the report screen is built from it by hand.
        LearnReportActivity report = Robolectric.buildActivity(LearnReportActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        // Only the first score is awaited; once it shows, the report has loaded and the second can
        // be asserted directly.
        await(() -> texts(report.getWindow().getDecorView()).contains("87.5"));
        assertTrue(texts(report.getWindow().getDecorView()).contains("85"));
    }
}
