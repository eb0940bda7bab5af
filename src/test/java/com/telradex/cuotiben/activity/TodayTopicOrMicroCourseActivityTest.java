package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.ListView;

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

/** The micro-course questions of the day: the grade's questions of the first subject, from the server. */
@RunWith(RobolectricTestRunner.class)
public class TodayTopicOrMicroCourseActivityTest {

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
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
    }

    @Test
    public void gradesQuestionsOfTheSubjectAreListed() throws Exception {
        TodayTopicOrMicroCourseActivity screen = Robolectric.buildActivity(TodayTopicOrMicroCourseActivity.class,
                new Intent().putExtra("dataType", 257)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lsv_topic_or_mic);
        await(() -> list.getAdapter().getCount() == 2);
    }
}
