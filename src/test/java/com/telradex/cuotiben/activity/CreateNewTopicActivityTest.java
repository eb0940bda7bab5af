package com.telradex.cuotiben.activity;

import android.content.Intent;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recording a question in full: a draft needs the question's photo; the tags come from the server. */
@RunWith(RobolectricTestRunner.class)
public class CreateNewTopicActivityTest {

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
        ShadowToast.reset();
    }

    @Test
    public void draftWithoutPhotoIsRefusedAndTagsComeFromTheServer() throws Exception {
        CreateNewTopicActivity create = Robolectric.buildActivity(CreateNewTopicActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        create.findViewById(R.id.btn_cancel_create).performClick();
        assertEquals("你还没有拍摄题干", toast());

        create.findViewById(R.id.rl_select_topic_tag).performClick();
        Intent tags = shadowOf(create).getNextStartedActivity();
        assertEquals("math", tags.getStringExtra("subject"));
        TagActivity tagScreen = Robolectric.buildActivity(TagActivity.class, tags).setup().get();
        await(() -> texts(tagScreen.getWindow().getDecorView()).contains("计算错误"));
    }
}
