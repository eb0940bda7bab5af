package com.telradex.cuotiben.activity;

import android.support.v7.widget.RecyclerView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Browse by subject: the pupil's subjects, one tapped shows its wrong questions from the server. */
@RunWith(RobolectricTestRunner.class)
public class TopicSubjectActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        BasePreference.getInstance().setSubjectsInfos("english/英语,math/数学");
    }

    @Test
    public void subjectShowsItsQuestions() throws Exception {
        TopicSubjectActivity subjects = Robolectric.buildActivity(TopicSubjectActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) subjects.findViewById(R.id.recycleView_Topic_Subject);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(1).performClick();

        TopicListWithSubjectActivity list = Robolectric.buildActivity(TopicListWithSubjectActivity.class,
                shadowOf(subjects).getNextStartedActivity()).setup().get();
        await(() -> texts(list.getWindow().getDecorView()).contains("一元二次方程"));
        assertFalse(texts(list.getWindow().getDecorView()).contains("现在完成时"));
    }
}
