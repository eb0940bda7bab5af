package com.telradex.cuotiben.activity;

import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;

/** The analysis report: its figures are the server's counts for the pupil (four questions seeded). */
@RunWith(RobolectricTestRunner.class)
public class AnalyseReportActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
    }

    @Test
    public void reportCountsThePupilsQuestions() throws Exception {
        AnalyseReportActivity report = Robolectric.buildActivity(AnalyseReportActivity.class).setup().get();
        TextView questions = (TextView) report.findViewById(R.id.tv_comprehensive_score);
        // The comprehensive score, not the question count: the server gives four questions plus one learned.
        await(() -> "5".equals(questions.getText().toString()));
    }
}
