/*
 * Follows a logged-in pupil from the report's class list through a report and its detail to the
 * exam ranking. Every screen loads from the backend, and the test checks the score 87.5, the class
 * place 2 and the order of the ranking. A second test binds the detail adapter directly, checking
 * that a row reused for a section without pictures hides the picture area.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.LearnReportDetailAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A learning report's detail: the pupil's exam score and place in the class, and the exam's ranking, best first. */
@RunWith(RobolectricTestRunner.class)
public class LearnReportDetailActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
    }

    private static View firstRow(View screen) {
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // A RecyclerView built in a test has no size, so it is measured and laid out in a 480 by
        // 4000 box to create its child views. Without this, getChildAt(0) stays null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        // This is null while the list has no data yet, which the awaits rely on.
        return rows.getChildAt(0);
    }

    @Test
    public void reportShowsScorePlaceAndRanking() throws Exception {
        ReportClassListActivity classes = Robolectric.buildActivity(ReportClassListActivity.class).setup().get();
        // Each screen's data comes over the network, so the test waits for its text before
        // tapping.
        await(() -> texts(classes.getWindow().getDecorView()).contains("初二(1)班"));
        firstRow(classes.getWindow().getDecorView()).performClick();
        LearnReportActivity report = Robolectric.buildActivity(LearnReportActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        await(() -> firstRow(report.getWindow().getDecorView()) != null);
        firstRow(report.getWindow().getDecorView()).performClick();

        LearnReportDetailActivity detail = Robolectric.buildActivity(LearnReportDetailActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();
        // texts ends each text with a bar, so the score and place must be adjacent entries, each
        // with its label and value on two lines.
        await(() -> texts(root).contains("考试成绩\n87.5|班级排名\n2|") && texts(root).contains("进步明显"));
        detail.findViewById(R.id.tv_rank).performClick();

        ExamScoreRankActivity rank = Robolectric.buildActivity(ExamScoreRankActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The exam name comes first, then rows of place, name and score: 小红 with 92 above 小明 with
        // 87.5.
        assertTrue((texts(rank.findViewById(R.id.tv_exam_name)) + texts(rank.findViewById(R.id.recycler_view)))
                .startsWith("期中考试|1|小红|92|2|小明|87.5|"));
    }

    @Test
    public void aRowReusedForASectionWithoutPicturesShowsNoPictureToTap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LearnReportDetailActivity.StuReportData summary = new LearnReportDetailActivity.StuReportData();
        summary.type = LearnReportDetailActivity.StuReportData.TYPE_4;
        // The summary has content 1,2 and the homework section has empty content, the case of a
        // section without pictures.
        summary.content = "1,2";
        LearnReportDetailActivity.StuReportData homework = new LearnReportDetailActivity.StuReportData();
        homework.type = LearnReportDetailActivity.StuReportData.TYPE_5;
        homework.content = "";
        // The user returned by logIn is passed to the adapter with the two sections.
        RecyclerView.Adapter adapter = new LearnReportDetailAdapter(host, PersonalPageActivityTest.logIn(), Arrays.asList(summary, homework));
        // One holder of view type 0 is bound to both items in turn, as a recycled row would be.
        // The second bind must hide the picture container whatever the first bind did to it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.cl_image_container).getVisibility());
    }
}
