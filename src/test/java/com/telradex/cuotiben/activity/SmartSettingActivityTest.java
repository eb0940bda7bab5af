/*
 * Opens the smart assistant for math and checks two things. The knowledge-point list must show one
 * point with its topic count. Tapping the first matched topic must open the topic view for that
 * point. The server behind the requests comes from BackendTestBase.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The smart assistant: the server's topics matched to the pupil for a subject, counted by knowledge point; one opens. */
@RunWith(RobolectricTestRunner.class)
public class SmartSettingActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        // Logs in before each test, since the matched topics depend on the pupil.
        PersonalPageActivityTest.logIn();
    }

    @Test
    public void matchedTopicsAreCountedAndOpen() throws Exception {
        SmartSettingActivity smart = Robolectric.buildActivity(SmartSettingActivity.class,
                new Intent().putExtra("subjectType", "math")).setup().get();
        ListView points = (ListView) smart.findViewById(R.id.topic_knowledge_item);
        // Waits for the server reply that fills the knowledge-point adapter.
        await(() -> points.getAdapter().getCount() == 1);
        // The texts helper joins the texts of one row's views; the point shows its name and its
        // count of two topics.
        assertEquals("一元二次方程(共2题)|", texts(points.getAdapter().getView(0, null, points)));

        RecyclerView topics = (RecyclerView) smart.findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it is measured and laid out, so the test sizes
        // it by hand to 480 by 800 before taking child 0.
        topics.measure(0, 0);
        topics.layout(0, 0, 480, 800);
        topics.getChildAt(0).performClick();
        Intent open = shadowOf(smart).getNextStartedActivity();
        assertEquals(TopicViewActivityNew.class.getName(), open.getComponent().getClassName());
        // The opened topic carries the knowledge point it was matched to.
        assertEquals("一元二次方程", ((CreateTopicInfo) open.getSerializableExtra("topicInfo")).adaptedKnowledgePoint);
    }
}
