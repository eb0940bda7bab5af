package com.telradex.cuotiben.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.SubjectInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.List;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a recorded question from its review page: the changed answer reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class EditTopicViewActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() {
        PersonalPageActivityTest.logIn();
        BasePreference.getInstance().setSubjectsInfos("math/数学,english/英语");
    }

    @Test
    public void editedAnswerReachesTheServer() throws Exception {
        CreateNewTopicActivityTest.onWifi();
        List<CreateTopicInfo> topics = CreateNewTopicActivityTest.mathTopics();
        SubjectInfo math = new SubjectInfo();
        math.subjectType = "math";
        math.subjectName = "数学";
        TopicViewActivityNew review = Robolectric.buildActivity(TopicViewActivityNew.class, new Intent()
                .putExtra("subjectInfo", math).putExtra("topicInfo", topics.get(0))
                .putExtra("topics", (Serializable) topics)).setup().get();
        review.getMoreDialog().show();
        ((android.widget.ListView) review.getMoreDialog().findViewById(R.id.bottom_select_dialog_listview)).performItemClick(null, 0, 0);

        EditTopicViewActivity edit = Robolectric.buildActivity(EditTopicViewActivity.class,
                shadowOf(review).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_input_answer)).setText("x=2");
        edit.findViewById(R.id.tv_save_edit).performClick();
        String key = topics.get(0).mTopUrlKey;
        await(() -> {
            for (CreateTopicInfo topic : CreateNewTopicActivityTest.mathTopics()) {
                if (key.equals(topic.mTopUrlKey) && "x=2".equals(topic.mTextAnswer)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aNewQuestionWithoutANetworkIsSavedOnThePhone() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditTopicViewActivity edit = Robolectric.buildActivity(EditTopicViewActivity.class, new Intent()
                .putExtra("topicSubject", "math").putExtra("topicCategory", "otherOption")).setup().get();
        CreateNewTopicActivityTest.addPhoto(edit);
        edit.findViewById(R.id.tv_save_edit).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(1, CreateNewTopicActivityTest.savedOnThePhone("math"));
    }
}
